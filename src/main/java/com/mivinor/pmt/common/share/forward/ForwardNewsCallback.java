package com.mivinor.pmt.common.share.forward;

import com.mivinor.pmt.common.image.FrescoUtil;

/**
 * What the feed screens hand to ExploreAdapter as getForwardNewsCallback(). It is the same empty
 * marker as FrescoUtil.EmptyCallback, so every ExploreCallback can return either.
 */
public interface ForwardNewsCallback extends FrescoUtil.EmptyCallback {
}
