/*
 * Shows a comment list whose first row is a header with the comment count and whose other rows
 * show a commenter's avatar, name, time and message. onBound replaces the comments and refreshes.
 * setSize supplies the count text for the header. getView builds the header fresh each time and
 * reuses tagged holders for the other rows. getContent builds a reply-prefixed text from a JSON
 * comment.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CommendEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FaceParse;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 评论
 */
public class PicCommentAdapter extends BaseAdapter {
	public List<CommendEntity> datas = new ArrayList<CommendEntity>();
	private Context context;
	private LayoutInflater from;
	private ImageLoader mInstance;
	private FaceParse parse;

	public PicCommentAdapter(Context cntext) {
		context = cntext;
		from = LayoutInflater.from(cntext);
		mInstance = ImageLoader.getInstance();
		parse = FaceParse.getChatFaceParse(cntext);
	}

	/**
	 * Shown in the header row as given, followed by a count suffix. Until it is set the value is
	 * null and the header text starts with the word null.
	 */
	private String size;

	public void setSize(String size) {
		this.size = size;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row 0 also reads its entity even though that row only shows the count.
		final CommendEntity entity = (CommendEntity) getItem(position);
		ViewHolder holder = null;
		if (position == 0) {
			// 首行显示评论条数
			convertView = from.inflate(R.layout.news_comment_size_list_item, null);
			TextView size_textView = (TextView) convertView.findViewById(R.id.number);

			size_textView.setText(this.size + "条");
		} else {

			// The header view is never tagged, so a recycled header handed to a comment row fails
			// the tag check and a comment layout is inflated instead of casting a missing holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = from.inflate(R.layout.news_comment_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.headerImageView = (ImageView) convertView.findViewById(R.id.head_image);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTxt);
				holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTxt);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTxt);
				holder.repeatImageView = (ImageView) convertView.findViewById(R.id.comment_repeat);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new listener is attached on every bind so the click opens the profile of the
			// comment now shown, not one from an earlier use of the view.
			holder.headerImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 PersonInfoUtil.choiceActivity(entity.getUserid(), context, "0");
				}
			});
			mInstance.displayImage(entity.getSex(), entity.getIconUrl(), holder.headerImageView);

			holder.nameTextView.setText(entity.getCustomerNickname());
			holder.timeTextView.setText(entity.getSendTime());
			// Message text goes through the face parser so smiley codes are turned into display
			// form.
			holder.contentTextView.setText(parse.parseSmileTxt(entity.getMessageContent()));
		}

		return convertView;
	}

	/**
	 * With UPPER_REPLY_ID "0" the text is the plain content. If the parent nickname is empty, the
	 * reply id is used instead, so id "12" with content "hi" gives the reply prefix plus "12-hi".
	 * optString returns an empty string for missing keys, so a missing id takes one of the reply
	 * branches. A null object throws inside try and the method returns an empty string.
	 */
	public String getContent(JSONObject jsonObject) {
		String content = "";
		try {

			String str = jsonObject.optString("UPPER_REPLY_ID");

			if ("0".equals(str)) {
				content = jsonObject.optString("COMMENT_CONTENT");
			} else if (jsonObject.optString("SUPPER_NICKNAME").equals("")) {
				content = "回复" + str + "-" + jsonObject.optString("COMMENT_CONTENT");
			} else {
				content = "回复" + jsonObject.optString("SUPPER_NICKNAME") + "-"
						+ jsonObject.optString("COMMENT_CONTENT");
			}

		} catch (Exception e) {
		}
		return content;
	}

	/**
	 * Copies the entries into datas; the list objects themselves are shared, not copied.
	 */
	public void onBound(List<CommendEntity> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();

	}

	class ViewHolder {
		
		TextView nameTextView;
		TextView timeTextView;

		ImageView headerImageView;

		TextView contentTextView;

		ImageView repeatImageView;
	}
}
