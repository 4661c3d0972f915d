/*
 * Displays LeaveMessage rows for a doctor's board in one of three modes chosen by type, and parses
 * server JSON into those rows. Mode 1 shows a reply button wired to OnclickReplyListener, and mode
 * 2 shows a check box whose state is written into each entity. Mode 0 shows neither. onparseJson
 * accepts either an object with message and notice parts or a bare array, and can put the notice
 * first on the first page.
 */
package com.alreria.healthtalk.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.LeaveMessage;
import com.alreria.healthtalk.ui.R;

/**
 * 医生公告板(留言)列表适配器
 * type 0 用户查看医生公告板,1 医生查看一个用户的留言(可回复),2 留言管理(可选中删除)
 */
public class DoctorMessageAdapter extends BaseAdapter {
	/** 回复留言 */
	public interface OnclickReplyListener {
		void Onclick(LeaveMessage entity);
	}

	/**
	 * The caller's list is held as is, so rows added to it appear after notifyDataSetChanged.
	 */
	public final List<LeaveMessage> mList;
	private final LayoutInflater mInflater;
	private final int mType;
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	private OnclickReplyListener mReplyListener;

	public DoctorMessageAdapter(List<LeaveMessage> list, Context context, int type) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		mType = type;
	}

	public void setOnclickReplyListener(OnclickReplyListener listener) {
		mReplyListener = listener;
	}

	/**
	 * 解析 {"message":[留言...],"notice":{医生公告}};第0页时公告作为第一条
	 */
	public List<LeaveMessage> onparseJson(String content, int loadNum) {
		List<LeaveMessage> list = new ArrayList<LeaveMessage>();
		Object object = JSON.parse(content);
		JSONArray array;
		// The object form supplies notice and message. Anything else is cast to JSONArray, so the
		// content must be one of these two shapes.
		if (object instanceof JSONObject) {
			JSONObject json = (JSONObject) object;
			JSONObject notice = json.getJSONObject("notice");
			// Later pages and the one-argument overload, which passes loadNum -1, never include
			// the notice; a notice with empty CONTENT is dropped even on page 0.
			if (loadNum == 0 && notice != null && !TextUtils.isEmpty(notice.getString("CONTENT"))) {
				LeaveMessage entity = toEntity(notice);
				entity.setCUSTOMER_NAME("公告");
				list.add(entity);
			}
			array = json.getJSONArray("message");
		} else {
			array = (JSONArray) object;
		}
		// A missing message key leaves array null, giving just the notice or an empty list.
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				list.add(toEntity(array.getJSONObject(i)));
			}
		}
		return list;
	}

	/** 解析留言列表(不含公告) */
	public List<LeaveMessage> onparseJson(String content) {
		return onparseJson(content, -1);
	}

	private static LeaveMessage toEntity(JSONObject object) {
		// Copies nine string fields by key; fastjson getString returns null for absent keys, so
		// missing fields stay null.
		LeaveMessage entity = new LeaveMessage();
		entity.setMESSAGE_ID(object.getString("MESSAGE_ID"));
		entity.setCUSTOMER_ID(object.getString("CUSTOMER_ID"));
		entity.setCUSTOMER_NAME(object.getString("CUSTOMER_NAME"));
		entity.setCUSTOMER_SEX(object.getString("CUSTOMER_SEX"));
		entity.setCUSTOMER_HEAD(object.getString("CUSTOMER_HEAD"));
		entity.setCONTENT(object.getString("CONTENT"));
		entity.setTIME(object.getString("TIME"));
		entity.setREPLY_CONTENT(object.getString("REPLY_CONTENT"));
		entity.setREPLY_TIME(object.getString("REPLY_TIME"));
		return entity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LeaveMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.doctor_message_item, null);
			holder = new ViewHolder();
			holder.headerImageV = (ImageView) convertView.findViewById(R.id.message_head);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.message_name);
			holder.timeTextV = (TextView) convertView.findViewById(R.id.message_time);
			holder.contentTextV = (TextView) convertView.findViewById(R.id.message_content);
			holder.replyTextV = (TextView) convertView.findViewById(R.id.message_reply);
			holder.replyBtn = (Button) convertView.findViewById(R.id.message_reply_btn);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.message_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LeaveMessage entity = getItem(position);
		// The sex value goes through parseSex and back to a string before it reaches the loader.
		mImageLoader.displayImage(String.valueOf(CustomerInfoEntity.parseSex(entity.getCUSTOMER_SEX())), entity.getCUSTOMER_HEAD(), holder.headerImageV);
		holder.nameTextV.setText(entity.getCUSTOMER_NAME());
		holder.timeTextV.setText(entity.getTIME());
		holder.contentTextV.setText(entity.getCONTENT());
		// The reply line is hidden when empty or null, and its visibility is set again on each
		// bind so a recycled row does not keep an old reply.
		if (TextUtils.isEmpty(entity.getREPLY_CONTENT())) {
			holder.replyTextV.setVisibility(View.GONE);
		} else {
			holder.replyTextV.setVisibility(View.VISIBLE);
			holder.replyTextV.setText("医生回复:" + entity.getREPLY_CONTENT());
		}
		// The listener is attached in every mode, but the button is visible only in mode 1.
		holder.replyBtn.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
		holder.replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReplyListener != null) mReplyListener.Onclick(entity);
			}
		});
		holder.checkBox.setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
		// Check code 2 means checked and 1 unchecked. The click writes the code back into the
		// entity, so the state outlives row recycling and can be read from mList.
		holder.checkBox.setChecked(entity.isCheck() == 2);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entity.setCheck(((CheckBox) v).isChecked() ? 2 : 1);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView headerImageV;
		TextView nameTextV;
		TextView timeTextV;
		TextView contentTextV;
		TextView replyTextV;
		Button replyBtn;
		CheckBox checkBox;
	}
}
