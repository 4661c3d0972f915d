/*
 * Hosts a single BMapApiServerFragment under a title bar, with a back button and a title from the
 * launching intent's "title" extra. All the intent's extras are handed on unchanged as the
 * fragment's arguments.
 */
package com.alreria.healthtalk.ui.server;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

public class BMapApiServerFragmentActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.server_baidu_map_layout);
		
		initTitle();
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleTextV.setText(getIntent().getStringExtra("title"));
		
		FragmentManager fm = getSupportFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment fragment = Fragment.instantiate(this, BMapApiServerFragment.class.getName());
		
		// getExtras() returns null when the intent has no extras, and the fragment then gets no
		// arguments.
		Bundle b = getIntent().getExtras();
		fragment.setArguments(b);
		// Replace, rather than add, leaves exactly one fragment in the container even if onCreate
		// runs again.
		ft.replace(R.id.fragment, fragment);
		ft.commit();
	}
}
