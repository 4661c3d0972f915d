/*
 * Base adapter whose rows come from CommonViewHolder, so a subclass gives only a row layout and a
 * bind method. getView gets a new or recycled holder, passes it the item to bind and returns the
 * holder's row view.
 */
package com.alreria.healthtalk.comm;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用的列表适配器：子类给出行布局和绑定方法
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	public List<T> datas;

	public CommonAdapter(Context context) {
		this(context, null);
	}

	public CommonAdapter(Context context, List<T> datas) {
		mContext = context;
		// A null list becomes empty, so getCount never meets null.
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	/**
	 * 换成新的数据并刷新
	 */
	public void onBoundData(List<T> datas) {
		// The given list is held by reference, not copied.
		this.datas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when its tag is a CommonViewHolder; otherwise viewLayout()
		// is inflated again.
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, viewLayout());
		onBoundView(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 行布局 */
	public abstract int viewLayout();

	/** 绑定一行 */
	public abstract void onBoundView(CommonViewHolder helper, T item);
}
