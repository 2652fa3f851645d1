/*
 * Marker type with no members, implemented by MainTabFragment.
 */
package com.mivinor.pmt.business.main.view;

public interface MainTab {
}
