/*
 * Subclasses the base container activity and changes one thing: its status-bar hook returns true.
 */
package com.mivinor.pmt.reactnative.container.bunket;

import com.mivinor.pmt.reactnative.container.BaseRNContainerActivity;

public final class RNContainer01 extends BaseRNContainerActivity {
  @Override
  protected final boolean isStatusBarWhite() {
    return true;
  }
}
