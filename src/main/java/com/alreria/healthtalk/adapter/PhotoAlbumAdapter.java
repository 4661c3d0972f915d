/*
 * Shows a grid or list of images whose drawable resource ids come from an int array. Each row sets
 * its image view's background to the id at that position.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alreria.healthtalk.ui.R;

public class PhotoAlbumAdapter extends BaseAdapter {
	/**
	 * Holds the caller's array itself; a null array makes getCount throw.
	 */
	private int [] jsonArrays = null;
	private final LayoutInflater mInflater;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 *            Context
	 * @param data
	 */
	public PhotoAlbumAdapter(Context mContext, int [] data) {
		jsonArrays = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return jsonArrays.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return jsonArrays[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (mHolder == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photo_image_view, null);
			mHolder.mImageView= (ImageView) convertView.findViewById(R.id.photo_image_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The value is used as a drawable resource id, so every entry must be a valid one.
		mHolder.mImageView.setBackgroundResource(jsonArrays[position]);
		return convertView;
	}

	static class ViewHolder {
		private ImageView mImageView;
	}
}
