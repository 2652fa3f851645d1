// Stand-in for the SuperPlayer module's R class (not served; no resources): view ids of the stand-in player, framework icons and colour.
package com.tencent.liteav.demo.play;

public final class R {

    /** Ids of SuperPlayerView's children (and of the buttons callers add); 0x7e is no package's id range. */
    public static final class id {
        public static final int record_btn = 0x7e010001;
        public static final int quality_name = 0x7e010002;
        public static final int play_start = 0x7e010003;
        public static final int play_mode_view = 0x7e010004;
        public static final int iv_back_float = 0x7e010005;
        public static final int save_view = 0x7e010006;
        public static final int download_video = 0x7e010007;
        public static final int mute_video = 0x7e010008;
    }

    public static final class mipmap {
        public static final int btn_download = android.R.drawable.stat_sys_download;
        // btn_mute is shown while sound is on (a tap mutes), btn_unmute while muted.
        public static final int btn_mute = android.R.drawable.ic_lock_silent_mode;
        public static final int btn_unmute = android.R.drawable.ic_lock_silent_mode_off;
    }

    public static final class color {
        public static final int transparent = android.R.color.transparent;
    }
}
