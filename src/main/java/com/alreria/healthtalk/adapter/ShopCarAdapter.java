/*
 * Adapts a list of cart entries to rows, one row per entity, with the count and items read
 * straight from the list and ids equal to positions. Rows are inflated from the cart item layout,
 * and a recycled row is reused as given.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.ui.R;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter{
	
	private List<ShopEntityClassify> mListEntitys;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * The list is kept by reference; the inflater comes from the given context.
	 */
	public ShopCarAdapter(Context context ,List<ShopEntityClassify> listEntitys) {
		mListEntitys = listEntitys;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mListEntitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mListEntitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered. Passing a null parent means
		// the layout's own root layout parameters are not applied.
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.shop_car_adapter_item, null);
			TextView mTextViewName =(TextView) convertView.findViewById(R.id.name);
			TextView mTextViewDesc = (TextView) convertView.findViewById(R.id.desc);
			TextView mTextViewMoeny = (TextView) convertView.findViewById(R.id.moeny_num);
			TextView mTextViewNum = (TextView) convertView.findViewById(R.id.num);
			Button mButodAdd = (Button) convertView.findViewById(R.id.add);
			Button mButodCha = (Button) convertView.findViewById(R.id.num_cha);
			Button mButojian = (Button) convertView.findViewById(R.id.jian);
			Button mButodelte = (Button) convertView.findViewById(R.id.delte);
			TextView mTextViewAllMoeny = (TextView) convertView.findViewById(R.id.all_money_num);
		}
		// A recycled row is returned unchanged, and a new one is returned as inflated.
		return convertView;
	}

}
