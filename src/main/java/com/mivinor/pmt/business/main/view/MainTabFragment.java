/*
 * Creates React Native container fragments for the main tabs through a small Builder. The Builder
 * stores a bundle name and a component name, and build hands them to init through create.
 * MainActivity.switchTab uses it to create a tab the first time that tab is shown.
 */
package com.mivinor.pmt.business.main.view;

import android.os.Bundle;

import com.mivinor.pmt.reactnative.container.RNContainerFragment;

public final class MainTabFragment extends RNContainerFragment implements MainTab {
	/**
	 * Calls init right after construction, before the fragment is added to any transaction.
	 */
	private static MainTabFragment create(String bundleName, String componentName, Bundle bundle) {
		MainTabFragment fg = new MainTabFragment();
		fg.init(bundleName, componentName, bundle);
		return fg;
	}

	static class Builder {
		String bundleName = null;
		String componentName = null;
		Bundle arguments = null;

		public Builder() {
		}

		public MainTabFragment.Builder setBundleName(String bundleName) {
			this.bundleName = bundleName;
			return this;
		}

		public MainTabFragment.Builder setComponentName(String componentName) {
			this.componentName = componentName;
			return this;
		}

		public MainTabFragment build() {
			MainTabFragment fg = MainTabFragment.create(this.bundleName, this.componentName, this.arguments);
			return fg;
		}
	}

}
