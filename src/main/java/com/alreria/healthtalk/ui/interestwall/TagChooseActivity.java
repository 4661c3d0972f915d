/*
 * Lets the user build a tag set: a TagChooseFragment below offers tags to add or remove, and a
 * ViewPager shows the current selection in pages of 15 TagShowFragments. tagsCopy always holds the
 * full selection, while convertData splits tags into the pages in metadata and empties tags as it
 * does so. Each change rebuilds tags from tagsCopy, updates it, re-splits it and refreshes the
 * pager. The right title button returns tagsCopy as the result when it is not empty.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择标签界面
 */
public class TagChooseActivity extends BaseFragmentActivity implements TagShowFragment.OnTagShowItemClickListener, TagChooseFragment.onTagChooseListener, View.OnClickListener {
	
	/**
	 * Passed to TagChooseFragment; -1 means the extra was missing, which only triggers a toast.
	 */
	private int resid;
	private ViewPager mPager;
	private TagFragmentStateAdapter adapter;
	private FragmentManager manager;
	/**
	 * Working list emptied by each convertData call, so it holds no tags between changes.
	 */
	private ArrayList<TagEntity> tags;
	/**
	 * Full current selection; every change rebuilds tags from it and it is the list returned as
	 * the result.
	 */
	private ArrayList<TagEntity> tagsCopy;
	private int pageCount;
	private ArrayList<ArrayList<TagEntity>> metadata;
	private Intent intent = null;
	private TagChooseFragment mChooseFragment;
	/**
	 * Page count recorded after the last tagChoose; -1 until then, so onTagClick's shrink check
	 * cannot pass before a tagChoose.
	 */
	private int oldListLength = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_choose_layout);
		intent = getIntent();
		resid = intent.getIntExtra("resid", -1);
		tags = intent.getParcelableArrayListExtra("tags");
		if(tags!=null){
			tagsCopy = new ArrayList<TagEntity>();
			tagsCopy.addAll(tags);
		}
		if (resid==-1) {
			ToastUtil.showShort(this, "值传递失败");
		}
		// initData must run first because initView uses the manager and adapter it creates.
		initData();
		initView();
	}

	public void initData() {
		if (tags==null) {
			tags = new ArrayList<TagEntity>();
		}
		if (tagsCopy==null) {
			tagsCopy = new ArrayList<TagEntity>();
		}
		manager = getSupportFragmentManager();
		// Empties tags; the selection survives in tagsCopy.
		metadata = convertData(tags);
		adapter = new TagFragmentStateAdapter(manager);
	}

	public void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText("确定");
		titleTextV.setText("标签选择");
		mPager = (ViewPager) findViewById(R.id.interest_pager);
		mPager.setAdapter(adapter);

		mChooseFragment = TagChooseFragment.getInstance(resid);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragmentcontent, mChooseFragment);
		transaction.commit();
		/* 标签选择 */
		mChooseFragment.setOnTagChooseListener(this);
		// Given tagsCopy because tags has just been emptied by convertData.
		mChooseFragment.notifyDataInit(tagsCopy);
	}

	/* 按每页15个拆分标签,拆分后的标签会从data中移除 */
	public ArrayList<ArrayList<TagEntity>> convertData(ArrayList<TagEntity> data) {
		ArrayList<ArrayList<TagEntity>> resultData = new ArrayList<ArrayList<TagEntity>>();
		// Rounds up: 32 tags give 32/15 = 2 with remainder 2, so 3 pages; 0 tags give 0 pages and
		// the loop never runs.
		pageCount = data.size() / 15;
		if (data.size() % 15 != 0)
			pageCount = data.size() / 15 + 1;
		while (resultData.size() < pageCount) {
			ArrayList<TagEntity> tempList = new ArrayList<TagEntity>();
			// The last page takes whatever remains; with 32 tags, the third pass takes the
			// remaining 2 after two pages of 15.
			if (resultData.size() == pageCount - 1) {
				for (int i = 0; i < data.size(); i++) {
					tempList.add(data.get(i));
				}
				resultData.add(tempList);
				// Removes by equality, so data shrinks and the next page starts again at index 0.
				data.removeAll(tempList);
			}
			// Checked after the last-page branch, which has already raised the size to pageCount,
			// so only one branch runs per pass.
			if (resultData.size() < pageCount - 1) {
				for (int i = 0; i < 15; i++) {
					tempList.add(data.get(i));
				}
				resultData.add(tempList);
				data.removeAll(tempList);
			}
		}
		return resultData;
	}

	@Override
	public void onTagClick(int gridviewposition, int pageposition, TagEntity itemData) {
		// Refills tags from tagsCopy first, because convertData left it empty.
		tags.addAll(tagsCopy);
		tags.remove(itemData);
		tagsCopy.clear();
		tagsCopy.addAll(tags);
		metadata = convertData(tags);
		adapter.notifyDataSetChanged();
		
		mChooseFragment.notifyDataChang(itemData.getId());
		// If the pages have shrunk since the last tagChoose, it jumps to the new last page, since
		// the old page may no longer exist; otherwise it stays on the clicked page.
		if (oldListLength>metadata.size()) {
			mPager.setCurrentItem(metadata.size() - 1,true);
			oldListLength = metadata.size();
		}else{
			mPager.setCurrentItem(pageposition, true);
		}
	}

	@Override
	public void tagChoose(TagEntity entity,int tag) {
		tags.addAll(tagsCopy);
		if (tag==1) {
			if (!tags.contains(entity)) {
				tags.add(entity);
			}
		}
		if (tag==0) {
			tags.remove(entity);
		}
		tagsCopy.clear();
		tagsCopy.addAll(tags);
		metadata = convertData(tags);
		adapter.notifyDataSetChanged();
		// Scrolls to the last page so the newly added tag is in view.
		mPager.setCurrentItem(metadata.size() - 1,true);
		oldListLength = metadata.size();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right2:
			// An empty selection is refused with a toast and the screen stays open.
			if (tagsCopy.size()>0) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("tags", tagsCopy);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				ToastUtil.showLong(this, "标签不能为空");
			}
			
			break;
		}
	}
	
	public class TagFragmentStateAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments created so far, by page position, so data changes can be pushed into pages
		 * that already exist.
		 */
		private List<TagShowFragment> fragments = new ArrayList<TagShowFragment>();
		
		public TagFragmentStateAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public TagShowFragment getItem(int position) {
			TagShowFragment mFragment = TagShowFragment.newInstance(position,(ArrayList<TagEntity>) metadata.get(position));
			// Pads with nulls so that set(position) works when pages are created out of order.
			while (fragments.size()<=position) {
				fragments.add(null);
			}
			fragments.set(position, mFragment);
			mFragment.setOnTagShowItemClickListener(TagChooseActivity.this);
			return mFragment;
		}

		@Override
		public int getCount() {
			return  metadata.size();
		}

		private void notifyPage(int index, ArrayList<TagEntity> data) {
			TagShowFragment f = fragments.get(index);
			if (f!=null) {
				f.notifyGridView(data);
			}
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Pushes each page's new tags into the existing fragments; when there are now fewer
			// pages than fragments, the last recorded fragment is given an empty list.
			if (fragments.size()>0&&metadata.size()>0) {
				if (metadata.size()>=fragments.size()) {
					for (int j = 0; j < fragments.size(); j++) {
						notifyPage(j, metadata.get(j));
					}
				}else{
					for (int i = 0; i < metadata.size(); i++) {
						notifyPage(i, metadata.get(i));
					}
					notifyPage(fragments.size()-1, new ArrayList<TagEntity>());//刷新最后一个页面
				}
			}
			// With no tags left, every known page is cleared.
			if (metadata.size()==0) {
				for (int i = 0; i < fragments.size(); i++) {
					notifyPage(i, new ArrayList<TagEntity>());
				}
			}
		}
	}
}
