package com.mivinor.pmt.reactnative.container.bunket;

import com.mivinor.pmt.reactnative.container.BaseRNContainerActivity;

/**
 * <p>RN容器.
 */
public final class RNContainer14 extends BaseRNContainerActivity {
}
