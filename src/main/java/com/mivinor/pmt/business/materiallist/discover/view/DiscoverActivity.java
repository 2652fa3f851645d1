/*
 * Opens the discover screen by hosting a single DiscoverFragment in R.id.content and showing or
 * hiding a save-image tips view. Back presses are consumed in order: first by a video player whose
 * controls are hidden, then by an open poster pager in the fragment, and only then by the default
 * handler.
 */
package com.mivinor.pmt.business.materiallist.discover.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.video.player.MyPlayer;

public class DiscoverActivity extends BaseSaveImageActivity {
    public static final String PAGE_ID = "discover";
    /**
     * Assigned on both paths of onCreate; onBackPressed dereferences it without a null check.
     */
    DiscoverFragment discoverFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, DiscoverActivity.class);
        context.startActivity(intent);
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.rl_save_img_tips).setVisibility(View.GONE);
    }

    public void showImgSaveAuthTips() {
        findViewById(R.id.rl_save_img_tips).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The player is found anywhere in the window by a tag equal to its class's simple name.
        MyPlayer player = (MyPlayer) ((ViewGroup) getWindow().getDecorView()).findViewWithTag(MyPlayer.class.getSimpleName());
        if(player != null && player.isControlsHidden()) {
            player.requestPlayMode(1);
            return;
        }
        if (discoverFragment.closePosterIfShown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // After a restore, the fragment manager re-creates the fragment itself, so adding a new
        // one here would stack a second instance.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.content) instanceof DiscoverFragment) {
            discoverFragment = (DiscoverFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            return;
        }
        discoverFragment = new DiscoverFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, discoverFragment);
        transaction.commit();
    }

}
