/*
 * Browses a tree of classifications one level per fragment, all inside R.id.simple_fragment. The
 * level-1 fragment fetches the top list from the server. Deeper levels are built from the parent's
 * SUBLIST JSON without a network call. Picking an item with children pushes a new fragment with a
 * higher level onto the back stack. Picking a leaf or "全部" puts "classID" into the launching
 * intent, returns RESULT_OK and closes the activity. mStackLevel is saved across recreation under
 * "level".
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.InfoAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServerCenterSeachDoctorActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * The level given to the next fragment. Level 1 means a server fetch; any higher value means
	 * the rows come from the parent classification's SUBLIST.
	 */
	private int mStackLevel = 1;
	private String id, type;
	private ShopEntityClassify mShopEntityClassify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_docter);
		initTitle();
		initView();
		id = this.getIntent().getStringExtra("id");
		type = this.getIntent().getStringExtra("type");
		// Only on first creation is the root fragment added. On recreation the fragment manager
		// restores its own fragments, so only the level is read back from the bundle.
		if (savedInstanceState == null) {
			// Do first time initialization -- add initial fragment.
			Fragment newFragment = CountingFragment.newInstance(
					mStackLevel, mShopEntityClassify, type, id);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.simple_fragment, newFragment);
			ft.commit();
		} else {
			mStackLevel = savedInstanceState.getInt("level");
		}
	}

	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("分类查询");
		titleRightBtn2.setVisibility(View.GONE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setOnClickListener(this);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", mStackLevel);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
	/** 分类列表，每一级分类一个 */
	public static class CountingFragment extends Fragment implements
			AdapterView.OnItemClickListener {

		// 列表数据
		private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		InfoAdapter adapter;
		/**
		 * Taken from the "num" argument. It chooses between the server fetch at 1 and building
		 * rows from classify at any other value.
		 */
		int mNum;
		List<ShopEntityClassify> classifies;
		private ShopEntityClassify classify;
		private String type;
		private String id;

		/**
		 * Create a new instance of CountingFragment, providing "num" as an
		 * argument.
		 */
		static CountingFragment newInstance(int num,
				ShopEntityClassify classify, String type, String id) {
			CountingFragment f = new CountingFragment();
			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			args.putString("type", type);
			args.putString("id", id);
			args.putSerializable("mShopEntityClassify", classify);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			classify = (ShopEntityClassify) getArguments().getSerializable(
					"mShopEntityClassify");
			type = getArguments().getString("type");
			id = getArguments().getString("id");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.server_center_docter_list,
					container, false);
		
			ListView mListView = (ListView) v.findViewById(R.id.listview);// 列表
			adapter = new InfoAdapter(getActivity(), data, true);
			mListView.setAdapter(adapter);
			adapter.setHasLevel(true);// 有右箭头
			mListView.setOnItemClickListener(this);
			// Row 0 is "全部", so child i goes into row i+1 and addSelect gets i+1. A child is
			// marked only when its SUBLIST text is longer than 3 characters: the empty array "[]"
			// has length 2 and is not marked.
			if (mNum != 1) {
				// 嵌套查询
				classifies = ShopEntityClassify.SearchDoctorsToList(classify
						.getSUBLIST());
				
				int size = classifies.size();
				String[] str = new String[size + 1];
				str[0] = "全部";
				for (int i = 0; i < classifies.size(); i++) {
					str[i + 1] = classifies.get(i).getCLASS_NAME();
					if (classifies.get(i).getSUBLIST().length() > 3) {
						adapter.addSelect(i + 1);
					}
				}
				// data is cleared first because it is a field that outlives the view. onCreateView
				// runs again when the user returns to this fragment from the back stack, and
				// without the clear the rows would double.
				data.clear();
				setData(str);
				adapter.notifyDataSetChanged();
				return v;
			}
			// 初始查询
			data.clear();
			adapter.notifyDataSetChanged();
			initData();
			return v;
		}

		/**
		 * item 点击事件 跳转，关闭上个页面
		 */
		@Override
		public void onItemClick(AdapterView<?> view, View v, int position,
				long id) {

			// Any row other than row 0 maps to classifies.get(position - 1), because of the "全部"
			// row at the top.
			if (position != 0) {
				JSONArray array = null;
				try {
					array = new JSONArray(classifies.get(position - 1)
							.getSUBLIST());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 判断是否需要继续跳转
				if (array.length() == 0) {
					Intent intent = getActivity().getIntent();
					intent.putExtra("classID", classifies
							.get(position - 1).getCLASS_ID());// 传过去参数
																// 编号
					getActivity().setResult(RESULT_OK, intent);
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.back_enter,
							R.anim.back_exit);
				} else {

					((ServerCenterSeachDoctorActivity) getActivity())
							.addFragmentToStack(classifies
									.get(position - 1));
				}

			} else if (classify == null) {

				// 点击全部直接跳转
				Intent intent = getActivity().getIntent();
				// classify is null here, which happens for a fragment made without a
				// classification, so "全部" returns an empty string as "classID".
				intent.putExtra("classID", "");// 传过去参数 编号
				getActivity().setResult(RESULT_OK, intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.back_enter,
						R.anim.back_exit);

			} else {
				// 点击全部直接跳转
				Intent intent = getActivity().getIntent();
				// Below the root, "全部" returns the id of the parent classification that this
				// fragment lists.
				intent.putExtra("classID", classify.getCLASS_ID());// 传过去参数
																	// 编号
				getActivity().setResult(RESULT_OK, intent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.back_enter,
						R.anim.back_exit);
			}
		}

		/**
		 * 自己声明的添加数据方法
		 * 
		 * @param str
		 *            要添加的数据数组
		 */
		final void setData(String[] str) {
			// Each row map stores its index as "id", the text as "title", and an empty "content".
			// setData appends, so callers clear data first when they need a fresh list.
			HashMap<String, Object> map;
			for (int i = 0; i < str.length; i++) {
				map = new HashMap<String, Object>();
				map.put("id", i);
				map.put("title", str[i]);
				map.put("content", "");
				data.add(map);
			}

		}

		/**
		 * 初始查询
		 */
		public void initData() {

			// Requests the top list using the activity's "id" and "type" extras. The loading
			// dialog goes on the child fragment manager in onStart and is dismissed in onFinish.
			// The reply is parsed into classifies, and rows are built and marked the same way as
			// for nested levels.
			HttpRestClient
					.doHttpServerSalonSeach(id, type, "10",
							new AsyncHttpResponseHandler() {

								private LodingFragmentDialog showLodingDialog;

								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									classifies = ShopEntityClassify
											.SearchDoctorsToList(content);
									int size = classifies.size();
									String[] str = new String[size + 1];
									str[0] = "全部";
									for (int i = 0; i < ShopEntityClassify
											.SearchDoctorsToList(content).size(); i++) {
										str[i + 1] = classifies.get(i)
												.getCLASS_NAME();
										if (classifies.get(i).getSUBLIST()
												.length() > 3) {
											adapter.addSelect(i + 1);
										}
									}
									setData(str);
									adapter.notifyDataSetChanged();
								}

								@Override
								public void onStart() {
									super.onStart();
									showLodingDialog = LodingFragmentDialog
											.showLodingDialog(
													getChildFragmentManager(),
													"请稍后...");
								}

								@Override
								public void onFinish() {
									showLodingDialog
											.dismissAllowingStateLoss();
									super.onFinish();
								}
							});

		}
	}

	/**
	 * 页面跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Opens ServerCenterDoctorListActivity only when both codes are 0 and the returned intent
		// carries "classID", which is passed on unchanged.
		if (resultCode == 0 && requestCode == 0&& data != null && data.hasExtra("classID")) {
			Intent intent = new Intent(
					ServerCenterSeachDoctorActivity.this,
					ServerCenterDoctorListActivity.class);
			intent.putExtra("classID", data.getExtras().getString("classID"));
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页面打开跳转
	 * 
	 * @param mShopEntityClassify
	 *            页面要的参数
	 */
	public void addFragmentToStack(ShopEntityClassify mShopEntityClassify) {
		// The level is raised first so the new fragment is not treated as the root. replace with
		// addToBackStack lets the back button return to the previous level's fragment.
		mStackLevel++;


		// Instantiate a new fragment.
		Fragment newFragment = CountingFragment.newInstance(mStackLevel,
				mShopEntityClassify, type, id);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.simple_fragment, newFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
}
