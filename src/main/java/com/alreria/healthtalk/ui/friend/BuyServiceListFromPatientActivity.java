/*
 * Reuses the DoctorOrderMainActivity order list unchanged, and only renames its title after the
 * parent has built the screen.
 */
package com.alreria.healthtalk.ui.friend;

import android.os.Bundle;

import com.alreria.healthtalk.ui.order.DoctorOrderMainActivity;

/**
 * 我购买的服务(订单)列表:与我的预约是同一订单列表,点击查看订单详情
 */
public class BuyServiceListFromPatientActivity extends DoctorOrderMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTextV.setText("我的服务");
	}
}
