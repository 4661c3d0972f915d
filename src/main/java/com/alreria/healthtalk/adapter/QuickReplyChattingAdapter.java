/*
 * Shows quick-reply texts from a JSONArray of objects, reading QUICK_REPLY_CONTENT for each row.
 * In type 1 the delete button is hidden. In other types it is shown and tagged with its JSON
 * object so a shared delete listener knows which reply to remove. onBountData replaces the array
 * and refreshes.
 */
package com.alreria.healthtalk.adapter;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 快捷回复列表适配器;每项的QUICK_REPLY_CONTENT为回复内容
 * type 1 聊天时弹出选择,0 快捷回复管理(每项后显示删除)
 */
public class QuickReplyChattingAdapter extends BaseAdapter {
	public JSONArray jsonArray = new JSONArray();
	private final LayoutInflater mInflater;
	private final int mType;
	/**
	 * Set by setOnDeleteListener; if it stays null, the delete buttons get no listener.
	 */
	private View.OnClickListener mDeleteListener;

	public QuickReplyChattingAdapter(Context context, int type) {
		mInflater = LayoutInflater.from(context);
		mType = type;
	}

	/** 管理时的删除点击,按钮的tag为该项 */
	public void setOnDeleteListener(View.OnClickListener listener) {
		mDeleteListener = listener;
	}

	/** 绑定数据 */
	public void onBountData(JSONArray array) {
		// A null array becomes an empty one, so getCount returns 0 instead of failing.
		jsonArray = array == null ? new JSONArray() : array;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject gives null instead of throwing when the index is out of range or the entry
		// is not an object.
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_quick_reply_item, null);
		}
		JSONObject object = getItem(position);
		((TextView) convertView.findViewById(R.id.quick_reply_content)).setText(object.optString("QUICK_REPLY_CONTENT"));
		View delete = convertView.findViewById(R.id.quick_reply_delete);
		// Any type other than 1 shows the delete button, not only type 0.
		delete.setVisibility(mType == 1 ? View.GONE : View.VISIBLE);
		// The tag is set again on each bind so that a recycled row's button refers to the reply it
		// now shows.
		delete.setTag(object);
		delete.setOnClickListener(mDeleteListener);
		return convertView;
	}
}
