/*
 * Shows a news item's comments as a list in which one entry, marked by CUSTOMER_ID "-1", is drawn
 * as the comment-count header and the others as comments. Two view types keep the header and
 * comment rows in separate recycling pools. The count text is kept apart from the list and set
 * with setNumberCount. Each comment row prefixes the replied-to nickname when there is one, tags
 * the name view with REPLY_ID, and passes avatar clicks to an optional ImageClick.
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

import com.alreria.healthtalk.entity.NewEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 资讯评论列表:第一项(CUSTOMER_ID 为"-1")是评论总数,其后每项一条评论
 * 评论人名字的 tag 为该评论的 REPLY_ID,供回复使用
 */
public class NewCommentAdapter extends BaseAdapter {

	/** 点击评论人头像 */
	public interface ImageClick {
		void onImageClick(NewEntity en);
	}

	/**
	 * These values are returned by getItemViewType and must stay below getViewTypeCount, which is
	 * 2.
	 */
	private static final int TYPE_COUNT = 0;
	private static final int TYPE_COMMENT = 1;

	public List<NewEntity> datas = new ArrayList<NewEntity>();
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageClick mImageClick;
	/**
	 * Shown in the header until setNumberCount is called.
	 */
	private String mNumberCount = "0";

	public NewCommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 换成新的评论并刷新 */
	public void onBoundData(List<NewEntity> datas) {
		// The caller's list is kept by reference, not copied. It must contain the "-1" entry
		// itself for a header to appear.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void setOnImageclicl(ImageClick imageClick) {
		mImageClick = imageClick;
	}

	/** 评论总数 */
	public void setNumberCount(String count) {
		mNumberCount = count;
		notifyDataSetChanged();
	}

	private boolean isCountItem(int position) {
		// Calling equals on the literal makes a null CUSTOMER_ID count as an ordinary comment.
		return "-1".equals(getItem(position).CUSTOMER_ID);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public NewEntity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isCountItem(position) ? TYPE_COUNT : TYPE_COMMENT;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be clicked or selected.
		return !isCountItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because of the separate view types, convertView here is a header row and in the comment
		// path below a comment row, so the tag cast in that path finds a ViewHolder.
		if (isCountItem(position)) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.new_comment_count_item, parent, false);
			}
			TextView count = (TextView) convertView.findViewById(R.id.countTxt);
			// The count is filled into the news_comment_count format string.
			count.setText(count.getResources().getString(R.string.news_comment_count, mNumberCount));
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.new_comment_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.headImg);
			holder.name = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.time = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.content = (TextView) convertView.findViewById(R.id.contentTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewEntity entity = getItem(position);
		holder.name.setText(entity.CUSTOMER_NICKNAME);
		// The reply id sits on the name view so a click on it can tell which comment to reply to.
		holder.name.setTag(entity.REPLY_ID);
		holder.time.setText(entity.REPLYTIME);
		// 回复别人的评论时在前面写上被回复人
		if (entity.UPPER_REPLY_ID != null && !"0".equals(entity.UPPER_REPLY_ID) && entity.SUPPER_NICKNAME != null
				&& entity.SUPPER_NICKNAME.length() > 0) {
			// The prefix is added only when UPPER_REPLY_ID is non-null and not "0" and the
			// nickname is non-empty. Example: nickname "A" and content "ok" give "回复A: ok".
			holder.content.setText("回复" + entity.SUPPER_NICKNAME + ": " + entity.COMMENT_CONTENT);
		} else {
			holder.content.setText(entity.COMMENT_CONTENT);
		}
		mImageLoader.displayImage(entity.CLIENT_ICON_BACKGROUND, holder.head);
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null; clicks on the avatar then do nothing.
				if (mImageClick != null) {
					mImageClick.onImageClick(entity);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
	}
}
