/*
 * Lists what the host screen provides to the material list: loading state, messages, share
 * posters, and a big-image viewer that can show a video.
 */
package com.mivinor.pmt.explore.adapter;

import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.discover.MaterialList.Video;
import com.mivinor.pmt.common.image.FrescoUtil.EmptyCallback;

import java.util.ArrayList;

public interface ExploreCallback {
    EmptyCallback getForwardNewsCallback();

    void showLoadingView();

    void hideLoadingView();

    void showMessage(CharSequence msg);

    void toShare(ShowPoster showPoster);

    void showBigImg(String title, ArrayList<String> imgList, int index, Video video);
}
