// Stand-in for the Tencent LiteAV player SDK (not served): the player handle SuperPlayerView passes with its play events; it plays nothing.
package com.tencent.rtmp;

import android.content.Context;

public class TXVodPlayer {

    public TXVodPlayer(Context context) {
    }
}
