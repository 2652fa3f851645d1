/*
 * Exposes a native video view to React Native under the name YKRNPlayerView. The "source" prop
 * stores a file id and an auto-play flag, and when a cover URL is present it lays out a cover
 * image with a centred play button. Tapping that button, or an idle-time task when auto-play is
 * on, swaps in a loading overlay and a new MyPlayer that plays the stored file id. Player events
 * update playState, and those updates are emitted to JavaScript as "onStateChange" device events
 * carrying curState. The play, pause and resume commands act on the current player and do nothing
 * until one exists.
 */
package com.mivinor.pmt.reactnative.rnmodules.player;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.video.player.MyPlayer;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PlayerManager extends SimpleViewManager<PlayerManager.PlayerView> {

    public static final String REACT_CLASS = "YKRNPlayerView";
    private static final int PLAY = 0;
    private static final int PAUSE = 1;
    private static final int RESUME = 2;

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the JavaScript command names to the ids switched on in receiveCommand; an id
        // outside 0–2 matches no case and is ignored.
        return MapBuilder.of("play", PLAY, "pause", PAUSE, "resume", RESUME);

    }

    @ReactProp(name = "source")
    public void setSource(PlayerView playerView, ReadableMap source) {
        // Keys are read in this order so fileId and autoPlay are already set when showCover runs.
        // A source without coverUrl creates no cover, button or player, so the view stays empty
        // and later commands find no player. A key of the wrong type throws, is printed, and skips
        // the keys after it.
        if (source != null) {
            try {
                if (source.hasKey("fileId")) {
                    playerView.fileId = source.getString("fileId");
                }
                if (source.hasKey("autoPlay")) {
                    playerView.autoPlay = source.getBoolean("autoPlay");
                }
                if (source.hasKey("coverUrl")) {
                    String coverUrl = source.getString("coverUrl");
                    playerView.showCover(coverUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected PlayerView createViewInstance(ThemedReactContext reactContext) {
        return new PlayerView(reactContext);
    }

    @Override
    public void receiveCommand(PlayerView root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        try {
            switch (commandId) {
                case PLAY: {
                    if (root.player != null) {
                        // fileId is read when the command runs, so a source prop set after the
                        // player was created changes what PLAY loads.
                        root.player.playFileId(root.fileId);
                    }
                    break;
                }
                case PAUSE: {
                    if (root.player != null) {
                        root.player.onPause();
                    }
                    break;
                }
                case RESUME: {
                    if (root.player != null) {
                        root.player.onResume();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Holds the React context through a WeakReference so the view does not keep it reachable; once
     * it is collected, state events are dropped.
     */
    static class PlayerView extends RelativeLayout {

        final WeakReference<ThemedReactContext> contextRef;
        MyPlayer player;
        private String fileId;
        private boolean autoPlay;

        public PlayerView(ThemedReactContext reactContext) {
            // The Activity is the parent context when present, otherwise the React context itself.
            super(reactContext.getCurrentActivity() != null
                    ? reactContext.getCurrentActivity() : reactContext);
            contextRef = new WeakReference<>(reactContext);
        }

        /**
         * Lets the auto-play setup run later through enqueueIdle instead of inside the prop
         * setter.
         */
        private final TaskQueue taskRunner = new TaskQueue();

        /**
         * Measures and lays out the view at its current bounds so children added at runtime
         * (cover, button, overlay, player) get sized even when no ordinary layout pass reaches
         * this view.
         */
        private final Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        };

        @Override
        public void requestLayout() {
            super.requestLayout();
            // Each request queues one more manual pass after the normal one, so views added later
            // in the same frame are included.
            post(layoutRunnable);
        }

        /**
         * Carries only the delayed "playing" update; each removeCallbacksAndMessages(null) call
         * drops any update still pending.
         */
        private final Handler handler = new Handler();

        /**
         * Read by sendStateChange; setupPlayerWithCover resets it to 0 without sending an event.
         */
        private int playState = 0;

        /**
         * <pre>
         * 0   播放未开始
         * 1   开始播放
         * 2   播放中
         * 3   播放结束
         * -1  播放出错
         * </pre>
         */

        void sendStateChange() {
            // Sends a snapshot such as {curState: 2}; the payload carries no view identifier, so
            // every PlayerView reports under the same event name.
            WritableMap writableMap = Arguments.createMap();
            writableMap.putInt("curState", playState);
            ThemedReactContext reactContext = contextRef.get();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onStateChange", writableMap);
            }
        }


        void stop() {
            // Cancelling first stops a pending delayed update from replacing the ended state 3
            // with 2 afterwards.
            handler.removeCallbacksAndMessages(null);
            playState = 3;
            sendStateChange();
        }

        void postPlayingState() {
            // Each call restarts a 1500 ms timer, so state 2 is sent only after 1500 ms with no
            // further 2005 event, stop or new setup; for example, events at 0 ms and 1000 ms give
            // one update at 2500 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playState = 2;
                    sendStateChange();
                }
            }, 1500);
        }

        void setupPlayerWithCover(SimpleDraweeView coverIV, View iv) {

            LayoutParams parmsT =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            parmsT.addRule(CENTER_IN_PARENT);

            // The play button is taken out so the spinner replaces it while the player loads.
            removeView(iv);
            final View cover = new View(getContext());
            cover.setBackgroundColor(Color.parseColor("#4c000000"));
            // A translucent dark layer the size of the parent (-1 is MATCH_PARENT) dims the cover
            // under the spinner until the overlays are hidden.
            addView(cover, -1, -1);
            //加载等待动画
            ImageView waitView = new ImageView(iv.getContext());
            waitView.setImageResource(R.drawable.loading);
            addView(waitView, parmsT);
            final ObjectAnimator mRotateAnimation =
                    ObjectAnimator.ofFloat(waitView, "rotation", 0.0F, 360.0F);
            // Repeats forever, so it must be cancelled in the 2013 and error branches or it keeps
            // running behind the hidden view.
            mRotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimation.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnimation.setDuration(1000L);
            mRotateAnimation.start();
            // An earlier player is removed first, which pauses it.
            if (player != null) {
                removeView(player);
            }
            //创建播放器
            player = new MyPlayer(getContext());
            player.setId(View.generateViewId());
            player.setLayoutParams(new LayoutParams(-1, -1));
            // Index 0 puts the player beneath the cover, dim layer and spinner, which hide it
            // until event 2013 sets them to GONE.
            addView(player, 0);
            player.setPlayEventListener(new MyPlayer.PlayEventListener() {
                @Override
                public void onPlayEvent(int event) {
                    // Codes 2013, 2005 and 2006 and any negative code each get a branch; all other
                    // codes are ignored.
                    if (event == 2013) {
                        cover.setVisibility(GONE);
                        coverIV.setVisibility(GONE);
                        mRotateAnimation.cancel();
                        waitView.setVisibility(GONE);
                    } else if (event == 2005) {
                        // State 1 is sent only when it is not already 1; after the delayed state 2
                        // arrives, the next 2005 sends 1 again.
                        if (playState != 1) {
                            playState = 1;
                            sendStateChange();
                        }
                        postPlayingState();
                    } else if (event == 2006) {
                        stop();
                    } else if (event < 0) {
                        // In the error branch the spinner stops, but the dim layer, the cover and
                        // the spinner image stay visible.
                        mRotateAnimation.cancel();
                        playState = -1;
                        sendStateChange();
                    }
                }
            });
            //重置播放状态
            playState = 0;
            // Drops any delayed state 2 left from a previous player so it cannot arrive after this
            // restart.
            handler.removeCallbacksAndMessages(null);
            player.playFileId(fileId);
        }

        void showCover(String coverUrl) {
            // Each call adds a new cover and play button on top of the existing children; the
            // black background fills the space that FIT_CENTER leaves around the image.
            final SimpleDraweeView coverIV = new SimpleDraweeView(getContext());
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            coverIV.setHierarchy(builder.build());
            addView(coverIV, -1, -1);
            FrescoUtil.loadInto(coverIV, coverUrl, null);

            final ImageView iv = new ImageView(getContext());

            LayoutParams lp =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(iv, lp);

            iv.setImageResource(R.drawable.video_play);
            setBackgroundColor(Color.parseColor("#000000"));

            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the clicked button (the same iv), so it is the view that setup removes.
                    setupPlayerWithCover(coverIV, v);
                }
            });
            // With auto-play the same setup as a tap runs later, leaving the play button on screen
            // until then.
            if (autoPlay) {
                taskRunner.enqueueIdle(new Runnable() {
                    @Override
                    public void run() {
                        setupPlayerWithCover(coverIV, iv);
                    }
                });
            }
        }
    }

}
