/*
 * Base for list adapters that are driven by a layout id and a bind callback. getView inflates the
 * row or reuses it, and passes a ViewHolder that looks each child up by id only once per row.
 * Subclasses give only the layout and the binding. Data sits in one list the adapter owns, and
 * each method that changes it calls notifyDataSetChanged.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局 getItemResource() 和绑定 getItemView()，
 * 条目里的控件通过 ViewHolder.getView(id) 取得并缓存。
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected LayoutInflater layoutInflater;
	/**
	 * Never null, because a null given to the constructor becomes an empty list.
	 */
	public List<T> datas;

	public SimpleBaseAdapter(Context context) {
		this(context, null);
	}

	public SimpleBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		// 子类可以固定条数(getCount),超出数据的位置没有记录
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 条目布局 */
	public abstract int getItemResource();

	/** 绑定条目，返回 convertView */
	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against the parent with attachToRoot false, so it gets the
			// parent's layout params but the list view adds it itself.
			convertView = layoutInflater.inflate(getItemResource(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	public List<T> getDatas() {
		return datas;
	}

	/** 换成新的数据 */
	public void onBoundData(List<T> list) {
		// The same list object is skipped because clearing datas would also empty the source
		// before it is copied. In that case only the refresh runs.
		if (list != datas) {
			datas.clear();
			if (list != null) {
				// The elements are copied into the existing list, so changes the caller makes to
				// its own list later do not reach the adapter.
				datas.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		// List.remove(Object) compares with equals and removes only the first equal element.
		datas.remove(item);
		notifyDataSetChanged();
	}

	public void removeAll() {
		datas.clear();
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		/**
		 * Child views are cached per view id for this one row; the cache lives as long as the row
		 * view.
		 */
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int resId) {
			// SparseArray returns null for an id it has not stored, so a miss falls through to
			// findViewById and the result is remembered.
			View v = views.get(resId);
			if (v == null) {
				v = convertView.findViewById(resId);
				views.put(resId, v);
			}
			// The cast is unchecked. Asking for the wrong view type fails with a
			// ClassCastException where the result is used, not here.
			return (V) v;
		}
	}

	public void add(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}
}
