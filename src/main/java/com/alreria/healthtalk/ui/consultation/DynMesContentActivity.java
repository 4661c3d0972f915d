/*
 * Shows a doctor-update detail layout under a title bar whose left button goes back. The
 * list-click, check-change and pull-to-refresh callbacks it declares do nothing, so only the back
 * button reacts.
 */
package com.alreria.healthtalk.ui.consultation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

import org.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * <p>功能描述 医生动态详表页<p>
 */
public class DynMesContentActivity extends BaseFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener
{
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.new_content_layout);
		initView();
	}

	private void initView()
	{
		// initTitle is called before the title button and text are used.
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("dsflksjdlkf");
	}
	
	/**
	 * ONITEMCLICK
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	

	/**
	 * ONCHECKCHANGED
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	}

	/**
	 * REFRESH
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	

	/**
	 * 点击事件·
	 */
	@Override
	public void onClick(View v)
	{
		// Going through onBackPressed rather than finish lets the default back handling decide
		// what closes.
		onBackPressed();
	}
}
