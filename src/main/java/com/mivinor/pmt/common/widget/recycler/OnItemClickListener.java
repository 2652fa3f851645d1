/*
 * Notified when an item view is tapped, with its layout position and item id.
 */
package com.mivinor.pmt.common.widget.recycler;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View v, int position, long id);
}
