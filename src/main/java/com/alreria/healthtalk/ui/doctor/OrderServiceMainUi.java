/*
 * Activity whose creation runs only the base class setup followed by an initView method with an
 * empty body.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;

import com.alreria.healthtalk.comm.BaseFragmentActivity;

/**
 * 服务下单主界面
 *
 */
public class OrderServiceMainUi extends BaseFragmentActivity  {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
	}

	private void initView(){
		
	}
}
