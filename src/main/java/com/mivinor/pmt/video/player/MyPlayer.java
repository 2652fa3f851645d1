/*
 * Video view built on SuperPlayerView that adds download and mute buttons, plays a downloaded copy
 * when DownloadHelper has one, and pauses when detached or hidden. Both download buttons pass the
 * fileId stored by playFileId to DownloadHelper.downloadVideo. The overlay button passes whatever
 * fileId holds, while save_view skips an empty one. The player-view callback keeps controlsHidden
 * in step with the hiding and showing of controls and reports each change to the PlayModeListener.
 * Playback events reach the PlayEventListener as plain ids.
 */
package com.mivinor.pmt.video.player;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.play.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXVodPlayer;
import com.sollavex.utils.DisplayUtil;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.video.download.DownloadHelper;

public class MyPlayer extends SuperPlayerView {

    /**
     * Set by playFileId and read at click time by both download buttons.
     */
    String fileId;
    ImageView downloadButton;
    /**
     * True after the callback's hideViews, false after showViews.
     */
    boolean controlsHidden = false;
    PlayModeListener playModeListener;
    PlayEventListener playEventListener;

    public MyPlayer(Context context) {
        this(context, null);
    }

    public MyPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isControlsHidden() {
        return controlsHidden;
    }

    public interface PlayEventListener {
        void onPlayEvent(int id);
    }

    public void setPlayEventListener(PlayEventListener listener) {
        this.playEventListener = listener;
    }

    public interface PlayModeListener {
        void onControlsHiddenChanged(boolean hidden);
    }

    public void setPlayModeChangeListener(PlayModeListener listener) {
        this.playModeListener = listener;
    }

    ImageView muteButton;

    /**
     * Adds a 25dp square button at the right edge, 40dp above the bottom. addMuteButton anchors to
     * its download_video id, and hideViews/showViews look it up by that id. Any setup exception is
     * printed and swallowed, leaving the player without the button.
     */
    public void addDownloadButton() {
        try {
            final Context context = getContext();
            downloadButton = new ImageView(getContext());
            downloadButton.setId(R.id.download_video);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 12, DisplayUtil.dpToPx(context, 40));
            params.width = DisplayUtil.dpToPx(context, 25);
            params.height = DisplayUtil.dpToPx(context, 25);
            addView(downloadButton, params);
            downloadButton.setImageResource(R.mipmap.btn_download);
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context must be a BasePermissionActivity or this cast throws on
                    // click; fileId is read at click time, not when the button is built.
                    DownloadHelper.downloadVideo(fileId, (BasePermissionActivity) context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a button of the same size, placed directly above the download button at the right edge.
     */
    public void addMuteButton() {
        try {
            final Context context = getContext();
            muteButton = new ImageView(getContext());
            muteButton.setId(R.id.mute_video);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ABOVE, R.id.download_video);
            params.setMargins(0, 0, 12, 18);
            params.width = DisplayUtil.dpToPx(context, 25);
            params.height = DisplayUtil.dpToPx(context, 25);
            addView(muteButton, params);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The icon shows the action a click will take, so a muted music stream shows
            // btn_unmute. This sets only the starting icon, from the stream state at creation.
            if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                muteButton.setImageResource(R.mipmap.btn_unmute);
            } else {
                muteButton.setImageResource(R.mipmap.btn_mute);
            }
            muteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mute state is read from AudioManager on each click rather than cached,
                    // so a change made elsewhere still toggles correctly. Flag 0 adjusts without
                    // showing the system volume UI.
                    if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                        muteButton.setImageResource(R.mipmap.btn_mute);
                        //恢复音量
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                    } else {
                        muteButton.setImageResource(R.mipmap.btn_unmute);
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both shorter constructors end here. The record button and quality name are hidden, and
     * addMuteButton's ABOVE rule refers to the download_video id that addDownloadButton sets.
     */
    public MyPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        findViewById(R.id.record_btn).setVisibility(GONE);
        findViewById(R.id.quality_name).setVisibility(GONE);
        addDownloadButton();//增加下载按钮
        addMuteButton();//增加静音按钮
        this.setPlayerViewCallback(new PlayerViewCallback() {
            @Override
            public void onQuit(int playType) {

            }

            @Override
            public void hideViews() {
                // Hides the two added buttons along with the record, start, play-mode and floating
                // back views. It also sets a click handler on save_view that downloads the current
                // fileId; that handler is replaced on every hide.
                findViewById(R.id.record_btn).setVisibility(GONE);
                findViewById(R.id.play_start).setVisibility(GONE);
                findViewById(R.id.play_mode_view).setVisibility(GONE);
                findViewById(R.id.iv_back_float).setVisibility(GONE);
                findViewById(R.id.download_video).setVisibility(GONE);
                findViewById(R.id.mute_video).setVisibility(GONE);
                controlsHidden = true;
                if (playModeListener != null) playModeListener.onControlsHiddenChanged(true);
                findViewById(R.id.save_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(fileId))
                            DownloadHelper.downloadVideo(fileId, (BasePermissionActivity) v.getContext());
                    }
                });
            }

            @Override
            public void showViews() {
                // Only the two added buttons are made visible here; the other views hidden in
                // hideViews are not touched.
                findViewById(R.id.download_video).setVisibility(VISIBLE);
                findViewById(R.id.mute_video).setVisibility(VISIBLE);
                controlsHidden = false;
                if (playModeListener != null) playModeListener.onControlsHiddenChanged(false);
            }

        });
        setTag(MyPlayer.class.getSimpleName());
    }

    /**
     * A non-empty path from getDownloadedPath means a downloaded copy exists on disk, and it is
     * played by URL. Otherwise the video streams by appid and fileId. Errors from playWithMode are
     * printed, not thrown.
     */
    public void playFileId(String _fileId) {
        this.fileId = _fileId;
        //播放视频前先检查本地有没有下载过，如果有，直接播放本地文件
        String path = DownloadHelper.getDownloadedPath(_fileId);
        if(!TextUtils.isEmpty(path)){
            this.playUrl(path);
            return;
        }
        try {
            SuperPlayerModel model = new SuperPlayerModel();
            model.appid = 0;//设置 appid，需填入实际值
            model.fileid = _fileId;
            playWithMode(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrl(String videoURL) {
            try {
            SuperPlayerModel model = new SuperPlayerModel();
                model.videoURL = videoURL;
            playWithMode(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback resumes each time the view is attached and pauses on detach, so removing the
        // view stops playback without an explicit call.
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // The base class handles the event first; the listener then receives only the event id,
        // not the player or the bundle.
        super.onPlayEvent(player, event, param);
        if(playEventListener != null) playEventListener.onPlayEvent(event);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible state, INVISIBLE or GONE, of this view or an ancestor pauses playback.
        // Becoming visible again does not resume it.
        if (visibility != VISIBLE) {
            onPause();
        }
    }
}
