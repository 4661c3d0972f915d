/*
 * Lists goods with image, name, specification and VIP price, using one shared image loader and
 * display options. It has two ways to load data: changeData and addAll add to the current list,
 * while onBoundData swaps in a new list by reference. Any null list passed in is turned into an
 * empty one, so getCount never has to deal with null.
 */
package com.alreria.healthtalk.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 商品列表适配器
 */
public class ShopListViewAdapter extends BaseAdapter {

	public List<ShopListItemEntity> list;
	private final LayoutInflater mInflater;
	/**
	 * The image loader comes from getInstance(), so every row uses the same loader object.
	 */
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Options from the factory are built once here and reused for every image request.
	 */
	private final DisplayImageOptions mOptions;

	public ShopListViewAdapter(Context context) {
		this(context, new ArrayList<ShopListItemEntity>());
	}

	/** 持有传入的列表(不复制);null 时用新的空列表 */
	public ShopListViewAdapter(Context context, List<ShopListItemEntity> list) {
		this.list = list == null ? new ArrayList<ShopListItemEntity>() : list;
		mInflater = LayoutInflater.from(context);
		mOptions = DefaultConfigurationFactory.createUnknowShopImageOptions(context);
	}

	/** 追加数据 */
	public void changeData(List<ShopListItemEntity> data) {
		// A null argument adds nothing, but the list still gets a refresh.
		if (data != null) list.addAll(data);
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void addAll(List<ShopListItemEntity> data) {
		changeData(data);
	}

	/** 换成新数据 */
	public void onBoundData(List<ShopListItemEntity> data) {
		// This keeps the caller's list instead of copying it, so later changes the caller makes to
		// that list show up after the next notify.
		list = data == null ? new ArrayList<ShopListItemEntity>() : data;
		notifyDataSetChanged();
	}

	public void clear() {
		// This may empty a list owned by the caller, whether it was passed to the constructor or
		// to onBoundData.
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopListItemEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.server_shop_goods_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.spec = (TextView) convertView.findViewById(R.id.goods_spec);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopListItemEntity entity = getItem(position);
		// The image is requested on every bind, so a recycled row is given the current row's
		// picture address.
		mImageLoader.displayImage(entity.getPICTURE_ADDR(), holder.image, mOptions);
		holder.name.setText(entity.getGOODS_NAME());
		// A null specification is shown as an empty string so that a recycled row does not keep
		// text from an earlier item.
		holder.spec.setText(entity.getSPECIFICATIONS() == null ? "" : entity.getSPECIFICATIONS());
		// The "￥" sign is added only when there is a price; a null price clears the field, so
		// "12.5" is shown as "￥12.5".
		holder.price.setText(entity.getVIP_PRICE() == null ? "" : "￥" + entity.getVIP_PRICE());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView spec;
		TextView price;
	}
}
