/*
 * Shows the doctors that match the "result" extra, which also becomes the screen title. A single
 * request asks for page 1 with 20 results, and the parsed list is appended to entities, which
 * SearchAdapter displays. Tapping a row opens that person's screen through PersonInfoUtil, using
 * the entity's id and role id.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.SearchAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 找医生的结果:按 extra "result"(多美号、姓名或专长)查找医生
 */
public class SearchDoctorResultActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	/**
	 * This list is shared with mAdapter and is only ever appended to, so the adapter reflects it
	 * after notifyDataSetChanged.
	 */
	private ArrayList<CustomerInfoEntity> entities = new ArrayList<CustomerInfoEntity>();
	private SearchAdapter<CustomerInfoEntity> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_search_result_layout);
		String result = getIntent().getStringExtra("result");
		titleTextV.setText(result);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new SearchAdapter<CustomerInfoEntity>(this, entities);
		mAdapter.setType(1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		HttpRestClient.doHttpDoctorSearchResult(result, SmartFoxClient.getLoginUserId(), 1, 20,
				new ObjectHttpResponseHandler(this) {
					@Override
					public Object onParseResponse(String content) {
						// The list returned here is what onSuccess later casts back to
						// ArrayList<CustomerInfoEntity>.
						return FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Object response) {
						ArrayList<CustomerInfoEntity> list = (ArrayList<CustomerInfoEntity>) response;
						// An empty result only shows a toast, and the list stays empty.
						if (list.size() == 0) {
							ToastUtil.showToastPanl("没有找到相关医生");
							return;
						}
						entities.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomerInfoEntity entity = entities.get(position);
		// The role id is passed on as a string.
		PersonInfoUtil.choiceActivity(entity.getId(), this, String.valueOf(entity.getRoldid()));
	}
}
