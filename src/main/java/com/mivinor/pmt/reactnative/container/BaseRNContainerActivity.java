/*
 * Concrete RN container activity that inflates a layout holding a fragment container and adds one
 * RNContainerFragment under the tag "FG_TAG_NAME". The fragment is built from the bundle and
 * component names resolved by BaseRNActivity and from the launch bundle. A new intent reloads that
 * same fragment's launch options instead of creating another one. Back presses are first offered
 * to a video player inside the fragment.
 */
package com.mivinor.pmt.reactnative.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.video.player.MyPlayer;

/**
 * RN的javascript和native交互的入口容器
 * <br/>注意，它声明的componentName主要起一个路由的作用，在原生android应用看来它只是一个普通的activity。
 */
public class BaseRNContainerActivity extends BaseRNActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Subclasses override this to choose a white status bar. onCreate reads it twice: once before
     * super.onCreate and once after, to decide on transparency.
     */
    protected boolean isStatusBarWhite() {
        return false;
    }

    /**
     * React Native calls this when JavaScript did not consume the back press, so it goes through
     * the player check in onBackPressed.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        //如果RN没有消耗该事件，会调用invokeDefaultOnBackPressed接口。
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        RNContainerFragment fragment = findFragment();
        if (fragment != null && fragment.getView() != null) {
            // The player is looked up by a view tag equal to its class's simple name. While its
            // controls are hidden, back requests play mode 1 and the activity stays open.
            MyPlayer player = (MyPlayer)fragment.getView().findViewWithTag(MyPlayer.class.getSimpleName());
            if (player != null && player.isControlsHidden()) {
                player.requestPlayMode(1);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The white-status-bar choice is set before super.onCreate runs.
        setSetStatusBarWhite(isStatusBarWhite());
        super.onCreate(savedInstanceState);
        if (!isStatusBarWhite()) {
            setStatusBarTransparent();
        }

        setContentView(R.layout.activity_container_fragment);
        // This must follow setContentView, because the fragment is added into R.id.container from
        // that layout.
        addFragment();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RNContainerFragment fragment = findFragment();
        if (fragment != null) {
            // Only the launch options change; the fragment and its React root view are kept.
            fragment.reload(BaseActivity.getParams(intent));
        }
    }

    private void addFragment() {
        RNContainerFragment fragment = findFragment();
        // After recreation the fragment manager has already restored the tagged fragment, and that
        // fragment rebuilds itself from saved state. Adding a second one is therefore skipped.
        if (fragment != null) {
            return;
        }

        RNContainerFragment.Builder builder = new RNContainerFragment.Builder();
        builder.setBundleName(getRNBundleName());
        builder.setComponentName(getRNComponentName());
        builder.setLaunchOptions(getLaunchBundle());
        fragment = builder.build();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.container, fragment, "FG_TAG_NAME");
        trans.commitAllowingStateLoss();
    }

    private RNContainerFragment findFragment() {
        return (RNContainerFragment)getSupportFragmentManager().findFragmentByTag("FG_TAG_NAME");
    }

    public void showImgSaveAuthTips() {
        findViewById(R.id.img_save_tips).setVisibility(View.VISIBLE);
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.img_save_tips).setVisibility(View.GONE);
    }

}
