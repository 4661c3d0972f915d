/*
 * Shows a grid of checkable character tags read from the user_chooice_tags XML resource (type 1)
 * and pre-checks those whose names appear in the comma-separated "tagNames" argument. Each
 * checkbox writes its state straight into its ChooseTagsEntity in mTags, so the adapter and the
 * string builders share that one list as the only selection state. On the back or confirm button,
 * the selected names and ids are joined with commas and handed to the hosting activity, but only
 * if it implements onBackListener.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.ChooseTagsEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.XMLUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 按性格标签查找:多选标签,确定或返回时把选中的标签名和编码交给界面(onBackListener)
 */
public class FriendCharacterTagFragment extends RootFragment implements View.OnClickListener {
	/** 性格标签在 user_chooice_tags 中的类型 */
	private static final int TAG_TYPE = 1;
	/**
	 * Parsed once per fragment instance and kept across view re-creation; it is the adapter's data
	 * and also the source for the joined result strings.
	 */
	private List<ChooseTagsEntity> mTags;

	public interface onBackListener {
		public void onBack(String tagName, String tagCode);
	}

	/** @param tagNames 已选的标签名,逗号分隔 */
	public static Fragment getInstance(String tagNames) {
		FriendCharacterTagFragment fragment = new FriendCharacterTagFragment();
		Bundle args = new Bundle();
		args.putString("tagNames", tagNames);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friend_character_tag_layout, container, false);
		view.setClickable(true);
		initTitleView(view);
		titleTextV.setText("性格标签");
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(R.string.sure);
		titleRightBtn2.setOnClickListener(this);
		// Parsing and pre-selection happen only while mTags is null, so re-creating the view keeps
		// the checks the user already made instead of resetting them to the argument.
		if (mTags == null) {
			mTags = XMLUtils.parseUserLablesTags(getResources(), R.xml.user_chooice_tags, TAG_TYPE);
			String names = getArguments() != null ? getArguments().getString("tagNames") : null;
			if (names != null) {
				// Matching is exact on each comma-separated piece: "A,B" selects tags named "A"
				// and "B", but "A, B" would look for " B" with a leading space.
				List<String> selected = Arrays.asList(names.split(","));
				for (ChooseTagsEntity tag : mTags) {
					// Every tag is set, so tags not named in the argument are explicitly
					// unchecked.
					tag.setSelect(selected.contains(tag.getName()));
				}
			}
		}
		GridView gridView = (GridView) view.findViewById(R.id.tag_grid);
		gridView.setAdapter(new TagAdapter());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
		case R.id.title_right2:
			// If the activity does not implement onBackListener, both buttons do nothing here.
			if (getActivity() instanceof onBackListener) {
				((onBackListener) getActivity()).onBack(getTagToStr(), getTagCodeToStr());
			}
			break;
		}
	}

	/** 选中的标签名,逗号分隔;没有选中为"" */
	public String getTagToStr() {
		return joinSelected(false);
	}

	/** 选中的标签编码,逗号分隔 */
	public String getTagCodeToStr() {
		return joinSelected(true);
	}

	/**
	 * Appends a comma only before the second and later items, so there is never a leading or
	 * trailing comma. Example: A (id 3, selected), B (not selected), C (id 7, selected) gives
	 * "A,C" for names and "3,7" for codes. With no selection, or with mTags still null, the result
	 * is "".
	 */
	private String joinSelected(boolean codes) {
		StringBuilder builder = new StringBuilder();
		if (mTags != null) {
			for (ChooseTagsEntity tag : mTags) {
				if (tag.isSelect()) {
					if (builder.length() > 0)
						builder.append(",");
					builder.append(codes ? tag.getId() : tag.getName());
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Reads mTags directly; onCreateView fills the list before setAdapter, so getCount never sees
	 * it null.
	 */
	private class TagAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTags.size();
		}

		@Override
		public Object getItem(int position) {
			return mTags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_character_tag_item, parent, false);
			}
			final ChooseTagsEntity tag = mTags.get(position);
			CheckBox box = (CheckBox) convertView;
			// The listener is detached before setChecked so that, on a recycled view, the old
			// listener cannot write this row's checked state into the previous row's tag.
			box.setOnCheckedChangeListener(null);
			box.setText(tag.getName());
			box.setChecked(tag.isSelect());
			// The new listener captures this row's tag, so toggling updates exactly that entity.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tag.setSelect(isChecked);
				}
			});
			return convertView;
		}
	}
}
