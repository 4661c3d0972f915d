/*
 * Shows a list of department names read from the local dictionary, with "全部" always in the first
 * row. The query runs on a background thread. Its names are added to the same list the adapter
 * reads, and the loading dialog is dismissed once they are in. Tapping a row looks up that name's
 * code. The code goes back to the caller as "classID" with RESULT_OK, and the page closes.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 分类查询 点击进入查询列表 */
public class ServerCenterSavantSeachListActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private List<String> entities;
	private MyAdapter adapter;
	private LodingFragmentDialog showLodingDialog;

	/**
	 * Maps each displayed name to its code. The worker thread replaces it with the query result,
	 * and onItemClick reads it to turn the clicked name back into a code.
	 */
	private LinkedHashMap<String, String> keshiData = new LinkedHashMap<String, String>();
	private DictionaryHelper mDictionaryHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_center_savant_seach_list);
		// The loading dialog is shown before any data is requested. It is dismissed only in the UI
		// runnable in initData, after the rows are added.
		showLodingDialog = LodingFragmentDialog.showLodingDialog(
				getSupportFragmentManager(), "请稍后...");
		initTitle();
		initView();
		initData();
	}
	private void initData() {
		mDictionaryHelper = DictionaryHelper.getInstance(this);
		// The dictionary query runs off the main thread. The shared list and the adapter are
		// touched only inside runOnUiThread, because Android views must be changed on the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				keshiData = mDictionaryHelper.queryKeShi(getBaseContext());
				final ArrayList<String> arr = new ArrayList<String>(keshiData.keySet());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						entities.addAll(arr);
						// "全部" is inserted after the names, at index 0. If the query returns
						// ["A","B"], the list becomes ["全部","A","B"].
						entities.add(0, "全部");
						adapter.notifyDataSetChanged();
						showLodingDialog.dismissAllowingStateLoss();
					}
				});
			};
		}.start();

	}
	private void initView() {
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("分类查询");
		titleTextV.setTextColor(Color.BLACK);
		titleRightBtn2.setVisibility(View.GONE);
		titleRightBtn2.setText("确定");
		titleRightBtn2.setBackgroundResource(R.drawable.banner_red);
		titleRightBtn2.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listview);
		// The list must exist before initData starts, because the rows from initData are added to
		// this same list that the adapter reads.
		entities = new ArrayList<String>();
		adapter = new MyAdapter(entities, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			break;
	
		}
	}
	/** listview adapter  */
	class MyAdapter extends BaseAdapter{
		/**
		 * This is the activity's own list instance, not a copy. Rows that initData adds appear
		 * after notifyDataSetChanged without building a new adapter.
		 */
		private final List<String> entities;
		private final LayoutInflater inflater;

		public MyAdapter(List<String> entities, Context mContext) {
			super();
			this.entities = entities;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView== null){
				convertView = inflater.inflate(R.layout.seach_item_text, null);
			}
			final TextView textView = (TextView)convertView.findViewById(R.id.title_lable);
			ImageView mImageView = ((ImageView)convertView.findViewById(R.id.icon_img));
			mImageView.setVisibility(View.GONE);//隐藏
			textView.setText(entities.get(position));
			// Picks the top, middle or bottom background by position. With a single row, position
			// 0 is tested first, so that row gets the top drawable.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.textview_background_up);
			} else if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.textview_background_down);
			} else {
				convertView.setBackgroundResource(R.drawable.textview_background_middle);
			}
			return convertView;
		}
	}
	

	/**
	 * 点哪个把这item的类型传给上个页面
	 */
	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {

		// Looks up the clicked name. When no key in keshiData matches, for example "全部", the code
		// is null and no "classID" extra is added, but RESULT_OK is still returned.
		String datnum_code = keshiData.get(entities.get(position));
		// The result is the intent that started this activity, so any extras it arrived with go
		// back to the caller along with "classID".
		Intent intent = getIntent();
		if(datnum_code!= null){
			intent.putExtra("classID", datnum_code);//传过去参数 编号
		}
		setResult(RESULT_OK, intent);
		finish();

	}
}
