/*
 * Shows one order per row: order number, total price, time, the goods names joined into one line,
 * and the order state. The adapter works directly on the list it is given. The callers' clear and
 * addAll therefore change that same list, and each call is followed by notifyDataSetChanged so the
 * list view redraws.
 */
package com.alreria.healthtalk.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.ShopOrderEntity;
import com.alreria.healthtalk.ui.R;

/**
 * 商品订单列表适配器
 */
public class ServerOrderAdapter extends BaseAdapter {

	/**
	 * Public and shared with the creator; any change made from outside needs notifyDataSetChanged
	 * before the list shows it.
	 */
	public List<ShopOrderEntity> entities;
	private final LayoutInflater mInflater;

	public ServerOrderAdapter(Context context) {
		this(context, new ArrayList<ShopOrderEntity>());
	}

	/** 持有传入的列表(不复制) */
	public ServerOrderAdapter(Context context, List<ShopOrderEntity> entities) {
		this.entities = entities;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * When the list came from the second constructor, this also empties the caller's own list.
	 */
	public void clear() {
		entities.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<ShopOrderEntity> list) {
		entities.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public ShopOrderEntity getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index, so it does not stay attached to an order when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row builds its holder once and stores it in the tag; a recycled row takes the
		// holder from the tag and skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.orderforgoods_item, null);
			holder.orderId = (TextView) convertView.findViewById(R.id.order_id);
			holder.money = (TextView) convertView.findViewById(R.id.order_money);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.goods = (TextView) convertView.findViewById(R.id.order_entity);
			holder.status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrderEntity entity = getItem(position);
		holder.orderId.setText("订单号: " + entity.getORDER_ID());
		holder.money.setText("总价: ￥" + entity.getTOTAL_MONEY());
		holder.time.setText(entity.getORDER_TIME());
		// 商品名称用顿号隔开
		StringBuilder names = new StringBuilder();
		// Each goods element is read as an object with a GOODS_NAME field. If there is no goods
		// array, the goods line is left empty.
		JSONArray goods = entity.getGoods();
		if (goods != null) {
			for (int i = 0; i < goods.size(); i++) {
				JSONObject good = goods.getJSONObject(i);
				// A separator goes in only before the second and later names, so goods A and B
				// become "A、B" with nothing at either end.
				if (names.length() > 0) names.append("、");
				names.append(good.getString("GOODS_NAME"));
			}
		}
		holder.goods.setText(names.toString());
		holder.status.setText(entity.getORDER_STATE());
		return convertView;
	}

	static class ViewHolder {
		TextView orderId;
		TextView money;
		TextView time;
		TextView goods;
		TextView status;
	}
}
