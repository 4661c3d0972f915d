/*
 * Holds static view helpers. One spins a view about its centre for 500 ms. The other opens the
 * guide screen for a page only the first time that page is seen under the current login user and
 * app version code.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.alreria.healthtalk.comm.GuidePagerFragmentActivity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

public class AnimationUtils {

	private static SharedPreferences sharedPreferences;

	/**
	 * 显示动画 
	 * @param fromDegrees 从哪个角度开始
	 * @param toDegrees 到哪个度数结束
	 */
	public static void startRotateAnimation(View view, float fromDegrees, float toDegrees) {
		Animation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		// Fill-after keeps the view at toDegrees when the 500 ms ends, instead of snapping back to
		// fromDegrees.
		rotate.setFillAfter(true);
		rotate.setDuration(500);
		view.startAnimation(rotate);
	}

	/**
	 * 进入介绍界面
	 * @param context
	 * @param className
	 */
	public static void startGuiPager(Context context, String className) {
		// The file name joins the user id and the version code, so each pair keeps its own records
		// and a new version code shows every guide again.
		sharedPreferences = SharePreUtils.getSharedPreferences(SmartFoxClient.getLoginUserId() + "" + SystemUtils.getAppVersionCode(context));

		if (!sharedPreferences.contains(className)) {
			sharedPreferences.edit().putString(className, className).commit();
			Intent intent = new Intent(context, GuidePagerFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("className", className);
			context.startActivity(intent);
		}
	}
}
