/*
 * Fills a grid of square user tiles showing a head image, a name or distance label and a v badge.
 * Tile size is a quarter of the screen width less 15 pixels. It is worked out once in the
 * constructor, which needs an Activity context for the window metrics. setIsNearBy switches the
 * label between name and distance, and getPageMark gives a paging key taken from the last loaded
 * entry. A head tap tags the view with its position and passes it on to the fragment's onClick.
 */
package com.alreria.healthtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.FriendMainActivity;

import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 附近的人 和查询界面的头像显示适配器
 */
public class FriendFindGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept as given, so changes to it show after notifyDataSetChanged.
	 */
	private final List<CustomerInfoEntity> mList;
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private Drawable unKownDrawable;
	private Drawable femalDrawable;
	private Drawable maleDrawable;
	private int itemWidth;
	private boolean isNearBy = false;
	private Fragment fragment;
	
	public FriendFindGridViewAdapter(Context mContext,
			List<CustomerInfoEntity> mList,Fragment fragment) {
		this.context = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.fragment = fragment;

		this.mImageLoader = ImageLoader.getInstance();
		this.unKownDrawable = mContext.getResources().getDrawable(
				R.drawable.sex_unknown);
		this.femalDrawable = mContext.getResources().getDrawable(
				R.drawable.sex_women);
		this.maleDrawable = mContext.getResources().getDrawable(
				R.drawable.sex_man);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Example: a screen 1080 pixels wide gives 1080/4 - 15 = 255 pixels per side.
		itemWidth = dm.widthPixels / 4 -15;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	

	 /**
	  * Returns the last entry's flag when this is not the first page, and "-100000" for the first
	  * page or an empty list. Example: with three entries and isFristPage false, it returns the
	  * third entry's flag.
	  */
	 public String getPageMark(boolean isFristPage){
		 return mList.size() >0&&!isFristPage?mList.get(mList.size() -1).getFlag()
				 :"-100000";
	 }
	
	 public void setIsNearBy(Boolean isNearBy){
		 this.isNearBy = isNearBy;
	 }
	 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CustomerInfoEntity mInfoEntity = mList.get(position);
		
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.firend_seach_gridview_iterm,
					null);
			mHolder.mHeadeImage = (ImageView) convertView
					.findViewById(R.id.headimage);
			mHolder.mSex = (ImageView) convertView.findViewById(R.id.sex);
			mHolder.mName = (TextView) convertView.findViewById(R.id.name);
			mHolder.V = (ImageView) convertView.findViewById(R.id.v);
			convertView.setTag(mHolder);
			// The size is set only on inflation, and reused views keep these square params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
	    mImageLoader.displayImage(mInfoEntity.getSex(),mInfoEntity.getNormalHeadIcon(), mHolder.mHeadeImage);
	    if(isNearBy){
		    // The int cast truncates, so a distance of 123.7 shows as "123m".
		    mHolder.mName.setText(new StringBuilder().append((int)mInfoEntity.getDistance()).append("m"));
	    }else {
	    	mHolder.mName.setText(mInfoEntity.getName());
	    }
		
		// The badge is hidden only when isShow and isAudit are both false.
		if(!mInfoEntity.isShow() && !mInfoEntity.isAudit()){
			mHolder.V.setVisibility(View.GONE);
		}else {
			mHolder.V.setVisibility(View.VISIBLE);
		}
	   mHolder.mHeadeImage.setOnClickListener(new View.OnClickListener() {
		   
		@Override
		public void onClick(View v) {
			// The tag is set on each click, so a reused tile passes its current position and the
			// handler can find which entry was tapped.
			v.setTag(position);
			((FriendMainActivity) fragment).onClick(v);
		}
	  });
		
		return convertView;
	}

	static class ViewHolder {
		ImageView mHeadeImage;
		ImageView mSex;
		TextView mName;
		ImageView V;
	}
	
	
}
