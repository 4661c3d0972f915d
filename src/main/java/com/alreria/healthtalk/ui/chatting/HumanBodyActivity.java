/*
 * Lists fixed body parts and returns the tapped one as the "parame" string with RESULT_OK. The
 * title is built from the "code" and "sex" extras.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 人体部位选择(虚拟医生在线咨询)
 * "sex" 性别(1男,2女),"code" 虚拟医生问到的症状(显示在标题);选中后以"parame"返回部位
 */
public class HumanBodyActivity extends BaseFragmentActivity {
	static final String[] PARTS = { "头部", "颈部", "胸部", "腹部", "背部", "上肢", "下肢", "皮肤", "全身" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_body_layout);
		String code = getIntent().getStringExtra("code");
		// A missing "sex" defaults to 1, and any value other than 2 gives the male title. For
		// example, code "头痛" with sex 2 gives "头痛:选择部位(女)", while a null code leaves only the part
		// after the colon.
		setTitle((code == null ? "" : code + ":") + (getIntent().getIntExtra("sex", 1) == 2 ? "选择部位(女)" : "选择部位(男)"));
		ListView listView = (ListView) findViewById(R.id.body_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.human_body_item, PARTS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The rows are built from PARTS in order, so the position indexes it directly.
				intent.putExtra("parame", PARTS[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
