// Stand-in for the SuperPlayer module's player view (not served): plays no video; it records what it is asked to play, reports "prepared" and "begin" to onPlayEvent and window/fullscreen changes to its callback.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.TXVodPlayer;

public class SuperPlayerView extends RelativeLayout {

    // 播放模式: 1 窗口, 2 全屏
    private static final int PLAYMODE_WINDOW = 1;
    private static final int PLAYMODE_FULLSCREEN = 2;
    // 播放事件码
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;

    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);
    }

    private final TXVodPlayer vodPlayer;
    // Events are posted, as a real player reports them later from its own thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerViewCallback playerViewCallback;
    private SuperPlayerModel playModel;
    private int playMode = PLAYMODE_WINDOW;
    private boolean playing;

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        vodPlayer = new TXVodPlayer(context);
        // The control views callers look up; they have no content of their own.
        int[] ids = {R.id.record_btn, R.id.quality_name, R.id.play_start, R.id.play_mode_view,
                R.id.iv_back_float, R.id.save_view};
        for (int id : ids) {
            View view = new View(context);
            view.setId(id);
            addView(view);
        }
        findViewById(R.id.play_start).setOnClickListener(v -> {
            if (playing) {
                onPause();
            } else {
                onResume();
            }
        });
        findViewById(R.id.play_mode_view).setOnClickListener(
                v -> requestPlayMode(playMode == PLAYMODE_WINDOW ? PLAYMODE_FULLSCREEN : PLAYMODE_WINDOW));
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        playerViewCallback = callback;
    }

    public void playWithMode(final SuperPlayerModel model) {
        playModel = model;
        playing = true;
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(() -> {
            onPlayEvent(vodPlayer, PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
            onPlayEvent(vodPlayer, PLAY_EVT_PLAY_BEGIN, new Bundle());
        });
    }

    public void onResume() {
        if (playModel != null) {
            playing = true;
        }
    }

    public void onPause() {
        playing = false;
    }

    /** 1 returns to the window (callback.showViews), 2 goes full screen (callback.hideViews). */
    public void requestPlayMode(int mode) {
        if (mode == playMode) {
            return;
        }
        playMode = mode;
        if (playerViewCallback != null) {
            if (mode == PLAYMODE_FULLSCREEN) {
                playerViewCallback.hideViews();
            } else {
                playerViewCallback.showViews();
            }
        }
    }

    /** Where the player's events arrive; subclasses add to it. */
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
    }
}
