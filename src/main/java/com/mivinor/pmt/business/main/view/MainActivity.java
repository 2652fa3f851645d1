/*
 * Hosts the app's React Native screens. On creation it sets the layout, may start an automatic
 * update check, and adds one NavigationFragment under a fixed tag. switchTab swaps tab fragments
 * by tag inside one container and tells the navigation fragment which tab is selected.
 * onHomePopupComplete starts the live popup flow in its own container, and leaving with back takes
 * two presses within 1.5 seconds.
 */
package com.mivinor.pmt.business.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.business.settings.presenter.AppUpdatePresenter;
import com.mivinor.pmt.business.settings.presenter.UpdateView;
import com.mivinor.pmt.business.settings.view.NewVersionTipActivity;
import com.mivinor.pmt.reactnative.container.BaseRNActivity;

import rx.android.schedulers.AndroidSchedulers;

public final class MainActivity extends BaseRNActivity implements DefaultHardwareBackBtnHandler {
	public static final String PAGE_ID = "main";
	/**
	 * Runs the delayed reset of backPressCount on the main thread.
	 */
	private final Handler handler = new Handler();
	private int backPressCount = 0;

	public void hideImgSaveAuthTips() {
		View viewById = this.findViewById(2131296654);
		viewById.setVisibility(View.GONE);
	}

	public void hideLocAuthTips() {
		View viewById = this.findViewById(2131296655);
		viewById.setVisibility(View.GONE);
	}

	@Override
	public void invokeDefaultOnBackPressed() {
		this.onBackPressed();
	}

	/**
	 * Adds the fragment only when none with this tag exists, so a fragment the FragmentManager
	 * restored after recreation is not added twice; commitAllowingStateLoss lets the commit go
	 * through even after state was saved.
	 */
	private void addNavigationFragment() {
		NavigationFragment navFG = this.findNavigationFragment();
		if (navFG == null) {
			NavigationFragment.Builder builder = new NavigationFragment.Builder();
			builder = builder.setBundleName(this.getRNBundleName());
			String componentName = "MainNavigation";
			builder = builder.setComponentName(componentName);
			Bundle launchBundle = this.getLaunchBundle();
			builder = builder.setArguments(launchBundle);
			NavigationFragment navigationFragment = builder.build();
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(2131296776, navigationFragment, "NAV_FG_TAG_NAME");
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Builds a new manager on each call; its showLivePopup clears an earlier popup from the
	 * container before adding one.
	 */
	public final void onHomePopupComplete(String s) {
		RelativeLayout popupContainer = this.findViewById(2131296960);
		HomeLivePopupManager popupManager = new HomeLivePopupManager(popupContainer);
		popupManager.getLivePlayConfig();
	}

	private NavigationFragment findNavigationFragment() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		String tag = "NAV_FG_TAG_NAME";
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null && fragment instanceof NavigationFragment) {
			return (NavigationFragment)fragment;
		} else {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		boolean statusBarWhite = false;
		this.setSetStatusBarWhite(statusBarWhite);
		super.onCreate(bundle);
		this.setStatusBarTransparent();
		this.setContentView(2131492908);
		checkAppUpdate(this);
		this.addNavigationFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NavigationFragment navigationFragment = this.findNavigationFragment();
		if (navigationFragment != null) {
			// A new intent reloads the existing navigation fragment with the intent's parameters
			// instead of building another; with no fragment the intent is ignored.
			navigationFragment.reload(BaseActivity.getParams(intent));
		}

	}

	@Override
	public void onBackPressed() {
		// Example: a press at 0 ms makes the count 1 and shows the hint; a press at 800 ms makes
		// it 2 and leaves. If none comes, the reset at 1500 ms sets it to 0, and the next press
		// only shows the hint again.
		int count = this.backPressCount + 1;
		this.backPressCount = count;
		int current = this.backPressCount;
		if (current >= 2) {
			super.onBackPressed();
		} else {
			String message = "再按一次退出";
			this.showMessage(message);
			Handler backHandler = this.handler;
			// Resets the counter so that a second press must come within the delay
			Runnable resetRunnable = new Runnable() {
				@Override
				public void run() {
					MainActivity.this.backPressCount = 0;
				}
			};
			backHandler.postDelayed(resetRunnable, 1500L);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected boolean shouldReadClipboard() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	public void showImgSaveAuthTips() {
		View viewById = this.findViewById(2131296654);
		viewById.setVisibility(View.VISIBLE);
	}

	public void showLocAuthTips() {
		View viewById = this.findViewById(2131296655);
		viewById.setVisibility(View.VISIBLE);
	}

	/**
	 * Tab fragments are tagged with their tabName, and a missing one is created on first use. The
	 * old tab is hidden rather than removed, so it keeps its state, and selectTab records the new
	 * name in the navigation fragment.
	 */
	public final void switchTab(String oldTab, ReadableMap data) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		String newTabName = StringUtil.nullToEmpty(data.getString("tabName"));
		Fragment newFG = fragmentManager.findFragmentByTag(newTabName);
		if (newFG == null) {
			String componentName = StringUtil.nullToEmpty(data.getString("RNComponentName"));
			String webViewUrl = StringUtil.nullToEmpty(data.getString("WebViewUrl"));
			// A missing RNComponentName with a WebViewUrl returns without switching; with neither
			// it throws. E.g. RNComponentName "" and WebViewUrl "x" returns early.
			boolean isEmpty = StringUtil.isEmpty(componentName);
			if (isEmpty) {
				isEmpty = StringUtil.isEmpty(webViewUrl);
				if (!isEmpty) {
					return;
				}

				IllegalStateException exception = new IllegalStateException("Invalid main tab slot data");
				throw exception;
			}

			MainTabFragment.Builder builder = new MainTabFragment.Builder();
			builder = builder.setBundleName(this.getRNBundleName());
			builder = builder.setComponentName(componentName);
			MainTabFragment tabFragment = builder.build();
			newFG = tabFragment;
			int containerId = 2131297044;
			transaction.add(containerId, newFG, newTabName);
		}

		String oldTabName = StringUtil.nullToEmpty(oldTab);
		Fragment oldFG = fragmentManager.findFragmentByTag(oldTabName);
		if (oldFG != null) {
			transaction.hide(oldFG);
		}

		transaction.show(newFG);
		transaction.commitAllowingStateLoss();
		this.findNavigationFragment().selectTab(newTabName);
	}

	/**
	 * Runs only when AppContext allows automatic checks, and calls onStart before checkUpdate. Of
	 * the view callbacks only showUpdateDialog acts, and it does nothing once the activity is
	 * destroyed, since the answer arrives later on the main scheduler.
	 */
	private static void checkAppUpdate(BaseActivity activity) {

		if (AppContext.shouldCheckUpdateAuto()) {
			AppUpdatePresenter presenter = new AppUpdatePresenter(activity, rx.schedulers.Schedulers.io(), AndroidSchedulers.mainThread(), new UpdateView() {
				@Override
				public void showUpdateDialog(String version, String content, boolean updateAction, String action) {
					if (!activity.isDestroyed()) {
						NewVersionTipActivity.start(activity, version, content, action, updateAction);
					}

				}

				@Override
				public void showToast(String message) {
				}

				@Override
				public void showLoading() {
				}

				@Override
				public void hideLoading() {
				}

				@Override
				public void showLatestVersion() {
				}
			});
			presenter.onStart();
			presenter.checkUpdate();
		}

	}
}
