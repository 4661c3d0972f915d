/*
 * Shows the consultation list, with all rows supplied by a ConsultationManagerAdapter built from
 * this activity; the screen itself only sets the layout and the title.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.ConsultationManagerAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 会诊管理:会诊列表(ConsultationManagerAdapter)
 */
public class ConsultantManagerActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultant_manager_layout);
		titleTextV.setText("会诊管理");
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ConsultationManagerAdapter(this));
	}
}
