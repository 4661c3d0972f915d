/*
 * Flat list of dictionary entries for one level. onCreate accepts "parame" either as a bare JSON
 * array or as an object holding a "data" array, and the ListView shows the NAME of each entry. A
 * click sends NAME, CODE and this fragment's level index to the host activity, but only when that
 * activity implements DictionnaryContentListItemClickListener; otherwise the click is dropped.
 * When the list is empty, the list_empty view is shown.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 字典的一级列表:参数"parame"为数组或含"data"数组的对象,每项 {"CODE","NAME"};
 * "index"为所在层级。点击一项交给实现 DictionnaryContentListItemClickListener 的界面
 */
public class DictionaryContentListFragment extends Fragment {

	/** 列表项点击 */
	public interface DictionnaryContentListItemClickListener {
		/** index 为被点击项所在的层级 */
		void onContentItemClick(String name, String code, int index);
	}

	/**
	 * Stays empty when parsing fails or when the value is neither an array nor an object, and the
	 * empty view is then shown.
	 */
	private JSONArray mArray = new JSONArray();
	private int mIndex;

	/**
	 * Goes through Fragment.instantiate so the bundle becomes the fragment's arguments, which
	 * onCreate reads for "index" and "parame".
	 */
	public static DictionaryContentListFragment instantiate(Context context, Bundle bundle) {
		return (DictionaryContentListFragment) Fragment.instantiate(context, DictionaryContentListFragment.class.getName(), bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the arguments carry no "index".
		mIndex = getArguments().getInt("index");
		try {
			// nextValue picks the type from the first token: "[" gives a JSONArray and "{" gives a
			// JSONObject, while any other value leaves mArray empty.
			Object object = new JSONTokener(getArguments().getString("parame")).nextValue();
			if (object instanceof JSONArray) {
				mArray = (JSONArray) object;
			} else if (object instanceof JSONObject) {
				mArray = ((JSONObject) object).getJSONArray("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dictionary_content_list_layout, container, false);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setEmptyView(view.findViewById(R.id.list_empty));
		listView.setAdapter(new ContentAdapter(inflater));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject obj = mArray.optJSONObject(position);
				// The host activity is checked at click time, so nothing has to be registered in
				// advance.
				if (obj != null && getActivity() instanceof DictionnaryContentListItemClickListener) {
					((DictionnaryContentListItemClickListener) getActivity()).onContentItemClick(obj.optString("NAME"),
							obj.optString("CODE"), mIndex);
				}
			}
		});
		return view;
	}

	private class ContentAdapter extends BaseAdapter {
		final LayoutInflater mInflater;

		ContentAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mArray.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dictionary_level1_list_item, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.nameTxt);
			JSONObject obj = getItem(position);
			name.setText(obj == null ? "" : obj.optString("NAME"));
			return convertView;
		}
	}
}
