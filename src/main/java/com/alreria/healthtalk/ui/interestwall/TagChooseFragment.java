/*
 * Builds one flat multi-choice list of every second-level tag under every first-level category in
 * the XML resource passed as "resid". Each row is labelled "category - tag". mChoosed holds the
 * selected tags. refreshChecked copies that set onto the list's check marks, so the notify methods
 * may be called before the view exists and the marks are applied when it is created. Each tap
 * updates mChoosed and reports the tag to the listener with 1 for checked and 0 for unchecked.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.XmlCategoryParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部标签(XML中一级分类下的二级标签),点选或取消一个标签时告诉界面
 */
public class TagChooseFragment extends RootFragment implements AdapterView.OnItemClickListener {
	/** 选择标签:tag 1 选中,0 取消 */
	public interface onTagChooseListener {
		void tagChoose(TagEntity entity, int tag);
	}

	private onTagChooseListener mListener;
	/**
	 * Holds the tags in row order; index i here is row i of the list.
	 */
	private final List<TagEntity> mTags = new ArrayList<TagEntity>();
	/** 已选择的标签 */
	private final List<TagEntity> mChoosed = new ArrayList<TagEntity>();
	private ListView mListView;

	public static TagChooseFragment getInstance(int resid) {
		TagChooseFragment fragment = new TagChooseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("resid", resid);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnTagChooseListener(onTagChooseListener listener) {
		mListener = listener;
	}

	/** 已选择的标签(打开时) */
	public void notifyDataInit(ArrayList<TagEntity> tags) {
		mChoosed.clear();
		mChoosed.addAll(tags);
		refreshChecked();
	}

	/** 已选择的标签被去掉 */
	public void notifyDataChang(String id) {
		// A TagEntity built from the id with a null name is matched through TagEntity.equals,
		// which refreshChecked's contains call also uses.
		mChoosed.remove(new TagEntity(id, null));
		refreshChecked();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tag_choose_fragment, container, false);
		// Expects the arguments set by getInstance; a resid of -1 leaves the list empty.
		int resid = getArguments().getInt("resid");
		mTags.clear();
		List<String> names = new ArrayList<String>();
		if (resid != -1) {
			for (TagEntity stair : XmlCategoryParserUtils.getCategoryData(getResources(), resid, 0)) {
				for (TagEntity tag : XmlCategoryParserUtils.getCategoryData(getResources(), resid,
						Integer.parseInt(stair.getId()))) {
					mTags.add(tag);
					names.add(stair.getName() + " - " + tag.getName());
				}
			}
		}
		mListView = (ListView) view.findViewById(R.id.tag_listview);
		// In multiple-choice mode the ListView toggles a row's check before onItemClick runs, so
		// isItemChecked there reads the new state.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				names));
		mListView.setOnItemClickListener(this);
		refreshChecked();
		return view;
	}

	private void refreshChecked() {
		// Before onCreateView, or when there is no view, only mChoosed changes.
		if (mListView == null) {
			return;
		}
		for (int i = 0; i < mTags.size(); i++) {
			// A tag found in mChoosed is checked; every other row is explicitly unchecked.
			mListView.setItemChecked(i, mChoosed.contains(mTags.get(i)));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagEntity tag = mTags.get(position);
		boolean checked = mListView.isItemChecked(position);
		if (checked) {
			mChoosed.add(tag);
		} else {
			// remove drops only the first equal entry.
			mChoosed.remove(tag);
		}
		if (mListener != null) {
			mListener.tagChoose(tag, checked ? 1 : 0);
		}
	}
}
