/*
 * Lists the first-level categories read from the interestwall_class_store XML. Tapping one
 * replaces the fragmentcontent container with CategoryChooseFragment for that category's id and
 * puts the transaction on the back stack, so Back returns to this list. The title back button
 * removes this fragment outright.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.XmlCategoryParserUtils;

import java.util.List;

/**
 * 一级分类选择:点一级分类进入它的二级分类(CategoryChooseFragment)
 */
public class StairCategoryChooseFragment extends RootFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private List<TagEntity> stairData;

	public static StairCategoryChooseFragment getInstance() {
		return new StairCategoryChooseFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_choose_main, container, false);
		view.findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_lable)).setText("分类选择");
		// The last argument 0 selects top-level entries. TagChooseFragment passes a first-level id
		// in the same place to get that category's children.
		stairData = XmlCategoryParserUtils.getCategoryData(getResources(), R.xml.interestwall_class_store, 0);
		ListView listView = (ListView) view.findViewById(R.id.category_listview);
		listView.setAdapter(new CategoryChooseAdapter(getActivity(), stairData));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// stairData keeps the order of the adapter rows, so position maps straight to the tapped
		// category.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragmentcontent, CategoryChooseFragment.newInstance(stairData.get(position).getId()))
				.addToBackStack(null).commit();
	}

	/**
	 * The removal is not added to the back stack, so Back cannot bring the chooser back.
	 */
	@Override
	public void onClick(View v) {
		// 关闭分类选择
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * 分类列表,每行一个分类名称
	 */
	public static class CategoryChooseAdapter extends BaseAdapter {
		/**
		 * A plain adapter over a TagEntity list; each row shows only the name.
		 */
		private LayoutInflater mInflater;
		private List<TagEntity> datas;

		public CategoryChooseAdapter(Context context, List<TagEntity> datas) {
			mInflater = LayoutInflater.from(context);
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public TagEntity getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the tag's own id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only the name text is reset.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_choose_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.category_name)).setText(datas.get(position).getName());
			return convertView;
		}
	}
}
