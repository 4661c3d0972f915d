/*
 * Callback contract for a customer row's header tap, pay action and order-detail action, each
 * receiving that row's CustomerInfoEntity.
 */
package com.alreria.healthtalk.ui.home;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

/**
 * 我的医生中用户蓄势上的监听器 <br>
 * 包含 头像  支付  订单详情的监听器抽象
 *
 */
public interface MydoctorListener {
	
	public void onClickHeaderLisenter(CustomerInfoEntity item);
	
	public void onClickPay(CustomerInfoEntity item);
	
	public void orderDetail(CustomerInfoEntity item);

}
