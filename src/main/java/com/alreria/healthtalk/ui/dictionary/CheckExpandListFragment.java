/*
 * Two-level picker for checks and tests. onCreate parses the group array from the "parame"
 * argument into mGroups, and onCreateView shows it through CheckAdapter in an ExpandableListView.
 * Picks are passed up through onItemSelected, which comes from the parent class. A group with
 * children expands as usual, while a group without children is itself a pick. For both group picks
 * and child picks, the index reported is the group position.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检验检查的展开列表:参数"parame"为 {"data":[{"CODE","NAME","LIST":[{"CODE","NAME"}]}]},
 * 每项为一组,LIST 为组下的子项;点击子项(或没有子项的组)交给界面查询下一级
 */
public class CheckExpandListFragment extends DictionaryExpandListFragment {

	/**
	 * Starts out empty, so if parsing fails the adapter and the click handlers still work and
	 * simply show nothing.
	 */
	private JSONArray mGroups = new JSONArray();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A malformed "parame", or one without a "data" array, throws JSONException here; the
		// exception is printed and mGroups stays empty.
		try {
			mGroups = new JSONObject(getArguments().getString("parame")).getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dictionary_check_expand_layout, container, false);
		ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.expand_list);
		listView.setAdapter(new CheckAdapter(inflater));
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click so a childless group is reported instead of
				// expanding; returning false lets the list expand or collapse a group that has
				// children.
				JSONObject group = mGroups.optJSONObject(groupPosition);
				if (group != null && childrenOf(group).length() == 0) {
					onItemSelected(group.optString("NAME"), group.optString("CODE"), groupPosition);
					return true;
				}
				return false;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// childrenOf accepts a null group, so an out-of-range group gives an empty array
				// and a null child rather than an exception.
				JSONObject child = childrenOf(mGroups.optJSONObject(groupPosition)).optJSONObject(childPosition);
				if (child != null) {
					// The group position, not the child position, is reported as the index.
					onItemSelected(child.optString("NAME"), child.optString("CODE"), groupPosition);
				}
				// The click is consumed in every case, even when no child was found.
				return true;
			}
		});
		return view;
	}

	/**
	 * Returns the group's LIST array, or a new empty array when the group is null or has no LIST
	 * array, so callers never have to check for null.
	 */
	private static JSONArray childrenOf(JSONObject group) {
		JSONArray list = group == null ? null : group.optJSONArray("LIST");
		return list == null ? new JSONArray() : list;
	}

	/**
	 * Reads mGroups on every call, so the counts and rows always follow the current array.
	 */
	private class CheckAdapter extends BaseExpandableListAdapter {
		final LayoutInflater mInflater;

		CheckAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getGroupCount() {
			return mGroups.length();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenOf(getGroup(groupPosition)).length();
		}

		@Override
		public JSONObject getGroup(int groupPosition) {
			return mGroups.optJSONObject(groupPosition);
		}

		@Override
		public JSONObject getChild(int groupPosition, int childPosition) {
			return childrenOf(getGroup(groupPosition)).optJSONObject(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they are not stable when the data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dictionary_content_group_title, parent, false);
			}
			// The inflated group title layout is cast and used directly as the TextView, and a
			// missing group shows an empty title.
			JSONObject group = getGroup(groupPosition);
			((TextView) convertView).setText(group == null ? "" : group.optString("NAME"));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dictionary_level1_list_item, parent, false);
			}
			// Child rows reuse the level-one list item layout and show NAME in nameTxt, or an
			// empty text when the child is missing.
			JSONObject child = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(R.id.nameTxt)).setText(child == null ? "" : child.optString("NAME"));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
