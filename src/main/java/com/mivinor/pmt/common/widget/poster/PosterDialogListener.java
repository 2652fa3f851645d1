/*
 * Callbacks for showing, closing, sharing one poster URL, or saving one or many.
 */
package com.mivinor.pmt.common.widget.poster;

import java.util.List;

public interface PosterDialogListener {
    void onShow();

    void onShare(String url);

    void onSaveAll(List<String> posterUrls);

    void onSave(String url);

    void onClose();
}
