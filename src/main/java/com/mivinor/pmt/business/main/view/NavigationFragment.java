/*
 * Creates the React Native navigation fragment through a Builder that collects a bundle name, a
 * component name and launch arguments, which build hands to init. selectTab writes the chosen tab
 * name into the fragment's launch options under "tabName".
 */
package com.mivinor.pmt.business.main.view;

import android.os.Bundle;

import com.mivinor.pmt.reactnative.container.RNContainerFragment;

public class NavigationFragment extends RNContainerFragment {
	private static NavigationFragment create(String bundleName, String componentName, Bundle bundle) {
		NavigationFragment fg = new NavigationFragment();
		fg.init(bundleName, componentName, bundle);
		return fg;
	}

	/**
	 * Only changes the launch options bundle; MainActivity.switchTab calls it after committing the
	 * tab switch.
	 */
	void selectTab(String tabName) {
		Bundle launchOptions = this.getLaunchOptions();
		launchOptions.putString("tabName", tabName);
	}

	static class Builder {
		String bundleName = null;
		String componentName = null;
		Bundle arguments = null;

		public Builder() {
		}

		public NavigationFragment.Builder setBundleName(String bundleName) {
			this.bundleName = bundleName;
			return this;
		}

		public NavigationFragment.Builder setComponentName(String componentName) {
			this.componentName = componentName;
			return this;
		}

		public NavigationFragment.Builder setArguments(Bundle bundle) {
			this.arguments = bundle;
			return this;
		}

		public NavigationFragment build() {
			NavigationFragment fg = NavigationFragment.create(this.bundleName, this.componentName, this.arguments);
			return fg;
		}
	}
}
