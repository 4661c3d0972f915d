/*
 * Shows one page of selected tags in a grid. The page index comes from the "position" argument and
 * the tags from "tags". A tap does not change the grid itself. It reports the grid position, the
 * page index and the tag to the listener. The host can then replace the page's contents through
 * notifyGridView, which edits mTags in place and refreshes the adapter built over it.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alreria.healthtalk.adapter.LabelGridAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;

/**
 * 已选标签的一页(网格),点一个标签把它去掉
 */
public class TagShowFragment extends RootFragment implements AdapterView.OnItemClickListener {
	public interface OnTagShowItemClickListener {
		void onTagClick(int gridviewposition, int pageposition, TagEntity itemData);
	}

	private OnTagShowItemClickListener mListener;
	private final ArrayList<TagEntity> mTags = new ArrayList<TagEntity>();
	private LabelGridAdapter mAdapter;

	public static TagShowFragment newInstance(int position, ArrayList<TagEntity> tags) {
		TagShowFragment fragment = new TagShowFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putParcelableArrayList("tags", tags);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnTagShowItemClickListener(OnTagShowItemClickListener listener) {
		mListener = listener;
	}

	/** 换成这一页的新标签 */
	public void notifyGridView(ArrayList<TagEntity> tags) {
		mTags.clear();
		mTags.addAll(tags);
		// Before onCreateView there is no adapter; the new tags are kept and shown when the grid
		// is built.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<TagEntity> tags = getArguments().getParcelableArrayList("tags");
		// If notifyGridView already filled mTags before onCreate, those newer tags are kept
		// instead of the arguments.
		if (tags != null && mTags.isEmpty()) {
			mTags.addAll(tags);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tag_show_fragment, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.tag_gridview);
		mAdapter = new LabelGridAdapter(getActivity(), mTags);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			// The page index is read from the arguments each time, so it stays the one given to
			// newInstance.
			mListener.onTagClick(position, getArguments().getInt("position"), mTags.get(position));
		}
	}
}
