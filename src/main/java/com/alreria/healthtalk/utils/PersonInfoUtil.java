/*
 * Chooses the profile screen for a user id. The logged-in user opens the own profile with no id
 * extra, a roleId equal to CustomerInfoEntity.ROLE_DOCTOR opens the doctor clinic page, and
 * everyone else opens the general profile with the id. The own-user check comes first, so a
 * logged-in doctor still sees the own profile.
 */
package com.alreria.healthtalk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;

/**
 * 打开个人资料
 */
public class PersonInfoUtil {

	/**
	 * 自己:个人资料(不带id);医生(roleId 888):医生诊所主页;其他人:个人资料(extra "id")
	 */
	public static void choiceActivity(String id, Context context, String roleId) {
		Intent intent;
		if (id != null && id.equals(SmartFoxClient.getLoginUserId())) {
			intent = new Intent(context, PersonInfoActivity.class);
		} else if (String.valueOf(CustomerInfoEntity.ROLE_DOCTOR).equals(roleId)) {
			intent = new Intent(context, DoctorClinicMainActivity.class);
			intent.putExtra("id", id);
		} else {
			intent = new Intent(context, PersonInfoActivity.class);
			intent.putExtra("id", id);
		}
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
