/*
 * Lists search results, held as fastjson JSONObjects, with a check box on each row, and tracks
 * which rows are chosen. Tapping a box toggles the row in mChoosedArray. When the row's
 * SPECIAL_GROUP_ID names a group other than mPatient_Group_ID, it is also toggled in mOtherArray,
 * so mOtherArray stays a subset of the chosen rows. Loading new results through onDataChange
 * empties both selections.
 */
package com.alreria.healthtalk.adapter;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.ui.R;

/**
 * 可多选的成员列表(按昵称、多美号搜索的结果)
 */
public class CheckboxListAdapter extends BaseAdapter {
	/** 已选择且已属于其他分组的成员 */
	public final JSONArray mOtherArray = new JSONArray();
	/** 已选择的成员 */
	public final JSONArray mChoosedArray = new JSONArray();
	/** 要加入的分组id */
	public String mPatient_Group_ID;
	/**
	 * Replaced, not copied, by onDataChange; null input becomes an empty array, so getCount and
	 * getItem never see null.
	 */
	private JSONArray mArray = new JSONArray();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;

	public CheckboxListAdapter(LayoutInflater inflater, FragmentManager manager) {
		mInflater = inflater;
		mImageLoader = ImageLoader.getInstance();
	}

	/** 新的搜索结果,清除已选择的 */
	public void onDataChange(JSONArray array) {
		mArray = array == null ? new JSONArray() : array;
		// Both selections are cleared because they hold objects from the previous results, which
		// are no longer in the list.
		mChoosedArray.clear();
		mOtherArray.clear();
		notifyDataSetChanged();
	}

	/** 已选择的成员 */
	public JSONArray getChooseMap() {
		return mChoosedArray;
	}

	/** 选中或取消一项;已在其他分组的另记入mOtherArray,添加前需确认 */
	public void onCheck(int position) {
		// Positions outside the array are ignored; for example, position 5 with 3 rows does
		// nothing.
		if (position < 0 || position >= mArray.size()) {
			return;
		}
		JSONObject object = getItem(position);
		// contains and remove compare JSONObjects by equality, and the rows added here are the
		// same objects getItem returns.
		if (mChoosedArray.contains(object)) {
			mChoosedArray.remove(object);
			mOtherArray.remove(object);
		} else {
			String groupId = object.getString("SPECIAL_GROUP_ID");
			// With mPatient_Group_ID null or different, any non-empty group id counts as another
			// group; an empty or missing group id never does.
			if (groupId != null && groupId.length() != 0 && !groupId.equals(mPatient_Group_ID)) {
				mOtherArray.add(object);
			}
			mChoosedArray.add(object);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.commn_checkbox_list_item, null);
			holder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.name);
			holder.noteTextV = (TextView) convertView.findViewById(R.id.note);
			holder.chooseBox = (CheckBox) convertView.findViewById(R.id.choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject object = getItem(position);
		// 显示名:昵称(多美号),供添加时的提示使用
		if (object.getString("display_name") == null) {
			String nickName = object.getString("CUSTOMER_NICKNAME");
			String account = object.getString("CUSTOMER_ACCOUNTS");
			object.put("display_name", nickName == null ? account : nickName + "(" + account + ")");
		}
		holder.nameTextV.setText(object.getString("display_name"));
		holder.noteTextV.setText(object.getString("PERSONAL_NARRATE"));
		// The box state is read from the selection on each bind, and the click listener is set
		// again with the current position, so recycled rows toggle the item they now show.
		holder.chooseBox.setChecked(mChoosedArray.contains(object));
		holder.chooseBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheck(position);
			}
		});
		mImageLoader.displayImage(object.getString("CUSTOMER_SEX"), object.getString("CLIENT_ICON_BACKGROUND"),
				holder.headerImageV);
		return convertView;
	}

	private static class ViewHolder {
		ImageView headerImageV;
		TextView nameTextV;
		TextView noteTextV;
		CheckBox chooseBox;
	}
}
