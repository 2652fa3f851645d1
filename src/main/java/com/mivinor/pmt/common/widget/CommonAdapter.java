/*
 * Generic BaseAdapter for list views. A subclass supplies a row layout id and a convert method
 * that binds one item to a ViewHolder. getView reuses the holder stored in a recycled row's tag,
 * or inflates a new row, and the holder caches child lookups by id so binding doesn't search the
 * view tree again each time.
 */
package com.mivinor.pmt.common.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> data;
	private Context context;

	public CommonAdapter(Context context, List<T> datas) {
		this.context = context;
		this.data = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data exists. getItem and
		// getView still index the list directly.
		if (data == null || data.isEmpty()) {
			return 0;
		}

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView must be a row built by this ViewHolder, because obtain reads the
		// holder back from its tag.
		ViewHolder viewHolder = ViewHolder.obtain(context, convertView, getLayoutId(), parent, position);
		convert(viewHolder, data.get(position), position);
		return viewHolder.getItemView();
	}

	public static class ViewHolder {
		private final SparseArray<View> views;
		private View itemView;

		public ViewHolder(Context context, ViewGroup parent, int layoutId,
				int position) {
			this.views = new SparseArray<>();
			itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);

			// This tag links the row to its holder. obtain depends on it when the row returns as
			// convertView.
			itemView.setTag(this);
		}

		public static ViewHolder obtain(Context context,
				View convertView,
				int layoutId,
				ViewGroup parent,
				int position) {

			if (convertView == null) {
				return new ViewHolder(context, parent, layoutId, position);
			} else {
				return (ViewHolder) convertView.getTag();
			}
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T findViewById(int viewId) {
			View view = views.get(viewId);
			if (view == null) {
				view = itemView.findViewById(viewId);
				views.put(viewId, view);
			}
			return (T) view;
		}

		public TextView getTextView(int viewId) {
			View view = findViewById(viewId);
			// Returns null rather than throwing when the id is missing or isn't a TextView.
			if (view instanceof TextView) {
				return (TextView) view;
			}
			return null;
		}

		public View getItemView() {
			return itemView;
		}
	}

	public abstract int getLayoutId();

	public abstract void convert(ViewHolder helper, T item, int position);
}
