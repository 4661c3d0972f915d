/*
 * Shows a single-choice list of health-focus tags read from R.xml.user_chooice_tags, headed by an
 * "all" row with id "0". The choice becomes a search condition on the CustomerInfoEntity passed
 * in, whose stored selection preselects its row. On confirm, when "search_type" is 0, the entity
 * goes unchanged to DoctorSearchResultActivity. Otherwise its other conditions are reset, it gets
 * the chosen tag id and row index, and it goes to FriendSearchResultActivity. Either way this
 * screen stays open underneath.
 */
package com.alreria.healthtalk.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.InfoAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.ChooseTagsEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorSearchResultActivity;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.utils.FriendUtil;
import com.alreria.healthtalk.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSearchAboutExperienceActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private InfoAdapter adapter;
	/**
	 * Tag names in display order; index i matches ids.get(i) and the row's "id".
	 */
	String[] datas;
	/**
	 * Tag ids parallel to names, with "0" for the all row at index 0.
	 */
	private ArrayList<String> ids;
	private final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private ListView mListView;
	private ArrayList<String> names;
	private CustomerInfoEntity mCustomerInfoEntity;
	/**
	 * Set when the "search_type" extra is 0.
	 */
	private Boolean isFromMyPatient = false;
	private boolean isAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.friend_search_aboutexperience);

		initWidget();
		initData();

	}

	private void initData() {
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(R.string.sure);
		titleTextV.setText("按健康关注");

		if(getIntent().hasExtra("search_type")&&getIntent().getExtras().getInt("search_type")==0){
			isFromMyPatient = true;
		}

		// The "mCustomerInfoEntity" extra must be present; its type is set to 2 right away.
		mCustomerInfoEntity = (CustomerInfoEntity) getIntent().getExtras()
				.get("mCustomerInfoEntity");
		mCustomerInfoEntity.setType(2);
		List<ChooseTagsEntity> tags = XMLUtils.parseUserLablesTags(
				getResources(),
				R.xml.user_chooice_tags, 2);
		if (ids == null) {
			ids = new ArrayList<String>();
			names = new ArrayList<String>();
			ids.add("0");
			names.add("全部");
			for (ChooseTagsEntity tag : tags) {
				names.add(tag.getName());
				ids.add(tag.getId());
			}
		}
		datas = names.toArray(new String[names.size()]);
		adapter = new InfoAdapter(getBaseContext(), data, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		ArrayList<Integer> items=new ArrayList<Integer>();
		// sameExperience holds the chosen row index as text, as onClick writes it, so it is parsed
		// back to an index. A zero code selects the all row; a stored "2" with a nonzero code
		// reselects the third row.
		if(mCustomerInfoEntity.getSameExperienceCode()!=0){
			items.add(Integer.valueOf(mCustomerInfoEntity.getSameExperience()));
		}else{
			items.add(0);
		}
		adapter.addSelectAll(items);
		setData(datas);
	}

	/**
	 * Rebuilds one row per name: "id" is the index, "title" the name, "content" empty.
	 */
	private void setData(String[] strs) {
		data.clear();
		for (int i = 0; i < strs.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", i);
			map.put("title", strs[i]);
			map.put("content", "");
			data.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	private void initWidget() {
		initTitle();
		PullToRefreshListView pullRefreshView = (PullToRefreshListView) findViewById(R.id.att_list);
		// Only the inner ListView is used from here on.
		pullRefreshView.setLayoutInvisible();
		mListView = pullRefreshView.getRefreshableView();
		titleLeftBtn.setOnClickListener(this);
		titleRightBtn2.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position, less the list's header row, becomes the first entry of the
		// adapter's selections, which confirm reads.
		adapter.removeSelect(position - 1);
		((ImageView) view.findViewById(R.id.att_icon))
				.setVisibility(ImageView.VISIBLE);
		adapter.addSelect(position - 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.title_right2:
			if(isFromMyPatient){
				intent = new Intent(FriendSearchAboutExperienceActivity.this,DoctorSearchResultActivity.class);
				intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
				startActivity(intent);
			}else {
				FriendUtil.setCustomerInfoEntityOthersDefault(mCustomerInfoEntity,3);
				intent = new Intent();
				// The first selection is a row index that ids maps to the tag id. Tapping list
				// position 3 stores index 2, so the code becomes ids.get(2), the second tag's id,
				// and sameExperience becomes "2".
				mCustomerInfoEntity.setSameExperienceCode(Integer
						.valueOf(ids.get((Integer) adapter.getSelects().get(0))));
				mCustomerInfoEntity.setSameExperience(adapter.getSelects()
						.get(0) + "");
				intent.putExtra("mCustomerInfoEntity", mCustomerInfoEntity);
				intent.setClass(FriendSearchAboutExperienceActivity.this,
						FriendSearchResultActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.title_back:
			// -1 equals Activity.RESULT_OK and is sent without data.
			setResult(-1);
			FriendSearchAboutExperienceActivity.this.finish();
			break;
		}
	}

	// 点击实体键就退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(-1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
