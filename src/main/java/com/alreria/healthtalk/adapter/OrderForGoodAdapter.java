/*
 * Shows order rows read from a fastjson array of order objects. onDataChange swaps in a new array
 * and onClearData empties the current one; both then refresh the list. getView reads each order's
 * id, amount, time and state by key. It also joins the names of the order's goods into one text.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.ui.R;

public class OrderForGoodAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount returns 0 before any data arrives.
	 */
	JSONArray mArray = new JSONArray();

	public OrderForGoodAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * 刷新数据
	 * 
	 * @param array
	 */
	public void onDataChange(JSONArray array) {
		// Keeps the caller's array itself, not a copy, so later changes to it or onClearData
		// affect both sides.
		mArray = array;
		notifyDataSetChanged();
	}

	public void onClearData() {
		// Clears whatever array is currently held, which after onDataChange is the caller's own
		// array.
		mArray.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return mArray.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the view branch because both the fresh and the recycled path need the same
		// order object.
		final JSONObject jsonObject = getItem(position);
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.orderforgoods_item, null);

			holder.orider_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.orider_money = (TextView) convertView.findViewById(R.id.order_money);
			holder.orider_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.orider_entity = (TextView) convertView.findViewById(R.id.order_entity);
			holder.orider_status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.orider_id.setText(jsonObject.getString("ORDER_ID"));
		holder.orider_money.setText(jsonObject.getString("MERCHANT_REBATES_GOLD"));
		holder.orider_time.setText(jsonObject.getString("ORDER_TIME"));
		JSONArray jsonArray = jsonObject.getJSONArray("goods");
		StringBuffer buffer = new StringBuffer();
		// Goods names are joined with no separator, so goods named A and B show as AB.
		for (int i = 0; i < jsonArray.size(); i++) {
			buffer.append(((JSONObject) (jsonArray.get(i))).getString("GOODS_NAME"));
		}
		holder.orider_entity.setText(buffer.toString());
		holder.orider_status.setText(jsonObject.getString("ORDER_STATE"));

		return convertView;
	}

	class ViewHolder {
		private TextView orider_id;
		private TextView orider_money;
		private TextView orider_time;
		private TextView orider_entity;
		private TextView orider_status;

	}
}
