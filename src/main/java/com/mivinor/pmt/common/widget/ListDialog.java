/*
 * Turns CenterDialog into a list picker: construction hides the button bar and places a ListView
 * with zero side margins and padding in the content area. setItems copies the strings into a new
 * adapter, and row taps go to the listener given to setOnItemClickListener.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivinor.pmt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表对话框
 */

public class ListDialog extends CenterDialog {

    private ListView listView;//列表视弹窗

    private List<String> items = new ArrayList<>();

    public ListDialog(Context context) {
        super(context);
        initList();
    }

    private void initList() {
        hideButtonBar();
        View inflateView = View.inflate(getContext(), R.layout.list_dialog, null);
        listView = inflateView.findViewById(R.id.list);
        // The cast requires the content layout's parent to be a LinearLayout; margins and padding
        // are zeroed so list rows reach the dialog edges.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getContentLayout().getLayoutParams();
        layoutParams.rightMargin = layoutParams.leftMargin = 0;
        getContentLayout().setPadding(0, 0, 0, 0);
        addContent(inflateView);
    }


    public ListDialog setItems(List<String> items) {
        // A null or empty list is ignored, keeping the previous items and adapter; otherwise the
        // items are copied and a fresh adapter is set.
        if (items == null || items.isEmpty()) {
            return this;
        }
        this.items.clear();
        this.items.addAll(items);
        listView.setAdapter(new ListAdapter(getContext(), this.items));
        return this;
    }

    private class ListAdapter extends CommonAdapter<String> {

        public ListAdapter(Context context, List<String> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, String s, int position) {
            // Reads the dialog's own copy, which is the same list handed to the adapter, so each
            // position indexes the matching row's string.
            holder.getTextView(R.id.textView).setText(items.get(position));
        }

        @Override

        public int getLayoutId() {
            return R.layout.list_item_layout;
        }

    }

    public ListDialog setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.listView.setOnItemClickListener(onItemClickListener);
        return this;
    }
}
