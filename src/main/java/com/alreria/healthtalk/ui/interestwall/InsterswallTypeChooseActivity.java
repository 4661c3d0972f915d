/*
 * Runs a two-level category picker and returns the chosen category as a TagEntity under "entity"
 * with result -1 (RESULT_OK). The first-level fragment lists a prepended "全部" row, the top-level
 * categories from the category XML resource and a search text field. Tapping a first-level row
 * other than row 0 builds a second-level fragment for that row's id and pushes it onto the back
 * stack. Both fragments pass their list clicks to this activity through the listener given at
 * construction, and the back-stack count tells onItemClick which level sent the click. The title
 * confirm button returns the typed text instead, and back either pops to the first level or
 * finishes with result 0.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.interestwall.StairCategoryChooseFragment.CategoryChooseAdapter;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.XmlCategoryParserUtils;

import java.util.ArrayList;
import java.util.List;

public class InsterswallTypeChooseActivity extends BaseFragmentActivity implements OnItemClickListener, OnClickListener {

	/**
	 * Created lazily on the first onChangeFragment(0) and reused afterwards; onClick casts it to
	 * FirstTypeChooseFragment to read its text field.
	 */
	Fragment mFirstFragment;
	/**
	 * Must be set by createSecendFragment before onChangeFragment(1) runs, since that call puts
	 * this field into the container.
	 */
	Fragment mSecendFragment;
	/**
	 * Id of the first-level row whose sub-list is open; an empty string means none has been
	 * chosen.
	 */
	String isFirst = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installwall_seach_activity);
		initView();
	}

	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("选择分类");
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setVisibility(View.VISIBLE);

		// The first level is shown without a back-stack entry, so a count of 0 later means the
		// first-level list is on screen.
		onChangeFragment(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagEntity entity = (TagEntity) parent.getItemAtPosition(position);
		// Only the second-level transaction is added to the back stack, so a count of 0 means the
		// click came from the first-level list.
		if(getSupportFragmentManager().getBackStackEntryCount()==0){
			// Row 0 is the "全部" entry prepended by initData, with id "0" and upper id "0", and it
			// is returned at once without opening a sub-list.
			if(position == 0){
				Intent intent = new Intent();
				intent.putExtra("entity", entity);
				setResult(-1,intent);
				finish();
			}else {
				// For example, tapping a row with id "3" stores "3" here and opens a sub-list
				// parsed with parent 3.
				isFirst = entity.getId();
				createSecendFragment(entity.getId());
				onChangeFragment(1);
			}
		}else {
			if(isFirst.equals("")){
				Intent intent = new Intent();
				intent.putExtra("entity", entity);
				setResult(-1,intent);
				finish();
			}else{
				// Stamps the first-level id onto the picked entry so the result carries both
				// levels; this also overwrites the "0" upper id of the second level's own "全部"
				// row.
				entity.setUpperId(isFirst);
				Intent intent = new Intent();
				intent.putExtra("entity", entity);
				setResult(-1,intent);
				finish();
			}
		}
	}

	private void createSecendFragment(String id) {
		/**
		 * 一级分类 点击处理
		 */
		mSecendFragment = SecendTypeChooseFragment.instance(id, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count == 0) {
				// 0 is RESULT_CANCELED, and no data intent is sent.
				setResult(0, null);
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
				// Re-shows the first-level fragment and the confirm button, which
				// onChangeFragment(1) had hidden.
				onChangeFragment(0);
			}
			break;
		case R.id.title_right2:
			// The confirm button is visible only on the first level, so this reads that fragment's
			// search field; mEditText exists only after its onCreateView has run.
			String str = ((FirstTypeChooseFragment) mFirstFragment).mEditText.getText().toString();
			if(TextUtils.isEmpty(str)){
				ToastUtil.showBasicShortToast(getApplicationContext(), "请输入图片全程或部分名称");
			}else {
				Intent intent = new Intent();
				// Typing "abc", for example, returns a TagEntity built from "Name" and "abc".
				TagEntity entity = new TagEntity("Name",str);
				intent.putExtra("entity", entity);
				setResult(str.length() == 0?0:-1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 shows the first level, and 1 shows the second level and pushes it onto the back
	 * stack; any other index commits an empty transaction.
	 */
	private void onChangeFragment(int index) {
		FragmentManager fg = getSupportFragmentManager();
		FragmentTransaction ft = fg.beginTransaction();
		if (index == 0) {
			titleRightBtn2.setVisibility(View.VISIBLE);
			if (mFirstFragment == null) {
				mFirstFragment = FirstTypeChooseFragment.instance(this);
			}
			ft.replace(R.id.fragmentcontent, mFirstFragment);
		} else if (index == 1) {
			titleRightBtn2.setVisibility(View.GONE);
			ft.replace(R.id.fragmentcontent, mSecendFragment);
			ft.addToBackStack(null);
		}
		// Commits even if the activity state was already saved, at the risk of the change being
		// lost on restore.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 一级分类
	 */
	@SuppressLint("ValidFragment")
	public static class FirstTypeChooseFragment extends Fragment implements OnItemClickListener {

		private ListView stairListView;
		private CategoryChooseAdapter stairAdapter;
		/**
		 * Set only by the one-argument constructor; when the no-argument constructor is used, it
		 * stays null and row clicks are ignored.
		 */
		OnItemClickListener mClickListener;
		EditText mEditText;

		public FirstTypeChooseFragment() {
		}

		/** constructor */
		public FirstTypeChooseFragment(OnItemClickListener listener) {
			this.mClickListener = listener;
		}

		public static FirstTypeChooseFragment instance(OnItemClickListener listener) {
			FirstTypeChooseFragment fragment = new FirstTypeChooseFragment(listener);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.interest_first_level_layout, container, false);
			/**
			 * init adapter
			 */
			initData();
			// initData above must run first, because it builds the stairAdapter that this call
			// attaches to the list.
			initView(view);
			return view;
		}

		public void initView(View view) {
			mEditText = (EditText) view.findViewById(R.id.seach_text);
			mEditText.setVisibility(View.VISIBLE);
			stairListView = (ListView) view.findViewById(R.id.category_listview);
			stairListView.setAdapter(stairAdapter);
			stairListView.setOnItemClickListener(this);
		}

		public void initData() {
			// Prepended so the "全部" entry is always position 0, which the activity handles
			// specially.
			TagEntity entity = new TagEntity("0", "全部");
			entity.setUpperId("0");
			List<TagEntity> stairData = new ArrayList<TagEntity>();
			stairData.add(entity);
			// Parent 0 selects the top-level entries; the second level passes the parsed
			// first-level id here instead.
			stairData.addAll(XmlCategoryParserUtils.getCategoryData(getResources(), R.xml.interestwall_class_store, 0));
			stairAdapter = new CategoryChooseAdapter(getActivity(), stairData);

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mClickListener != null) {
				mClickListener.onItemClick(parent, view, position, id);
			}
		}

	}

	/**
	 * 二级分类
	 */
	@SuppressLint("ValidFragment")
	public static class SecendTypeChooseFragment extends Fragment implements OnItemClickListener {
		private ListView stairListView;
		OnItemClickListener mClickListener;

		public SecendTypeChooseFragment() {
		}

		/** Constructor */
		@SuppressLint("ValidFragment")
		public SecendTypeChooseFragment(OnItemClickListener listener) {
			this.mClickListener = listener;
		}

		/**
		 * The id travels in the arguments bundle, while the listener is only a field set by the
		 * constructor.
		 */
		public static SecendTypeChooseFragment instance(String id, OnItemClickListener listener) {
			SecendTypeChooseFragment fragment = new SecendTypeChooseFragment(listener);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Inflated with a null parent, so the layout params of the XML root are not applied.
			View view = inflater.inflate(R.layout.interest_first_level_layout, null);
			stairListView = (ListView) view.findViewById(R.id.category_listview);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			/**
			 * init adapter
			 */
			String id = getArguments().getString("id");
			// Runs after onCreateView, so stairListView is already found when the adapter is set.
			initData(id);
			stairListView.setOnItemClickListener(this);
		}

		public void initData(String id) {
			TagEntity entity = new TagEntity("0", "全部");
			entity.setUpperId("0");
			List<TagEntity> stairData = new ArrayList<TagEntity>();
			stairData.add(entity);
			stairData.addAll(XmlCategoryParserUtils.getCategoryData(getResources(), R.xml.interestwall_class_store,
					Integer.parseInt(id)));
			CategoryChooseAdapter stairAdapter = new CategoryChooseAdapter(getActivity(), stairData);
			stairListView.setAdapter(stairAdapter);

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mClickListener != null) {
				mClickListener.onItemClick(parent, view, position, id);
			}
		}

	}
}
