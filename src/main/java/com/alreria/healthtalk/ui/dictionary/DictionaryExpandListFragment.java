/*
 * Base class for the dictionary expandable lists. It keeps the host activity as the pick listener
 * and lets subclasses report picks through onItemSelected.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 字典的展开列表:选中项交给实现 DictionaryListItemClickListener 的界面
 */
public class DictionaryExpandListFragment extends Fragment {

	/** 展开列表选取项 */
	public interface DictionaryListItemClickListener {
		/**
		 * @param name 选中项名称
		 * @param code 选中项代号
		 * @param index 向下的索引
		 */
		void onItemClick(String name, String code, int index);
	}

	protected DictionaryListItemClickListener mItemClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface leaves the listener null, and
		// onItemSelected then does nothing.
		if (activity instanceof DictionaryListItemClickListener) {
			mItemClickListener = (DictionaryListItemClickListener) activity;
		}
	}

	/** 通知选中了一项 */
	protected void onItemSelected(String name, String code, int index) {
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(name, code, index);
		}
	}
}
