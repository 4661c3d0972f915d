/*
 * Sets a view's visibility from a boolean, choosing between hiding with GONE or INVISIBLE and
 * showing with VISIBLE.
 */
package com.alreria.healthtalk.utils;

import android.view.View;

/**
 * 控件显示/隐藏
 */
public class ViewUtils {

	/** gone为true时隐藏(GONE),否则显示 */
	public static void setGone(View view, boolean gone) {
		view.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	/** invisible为true时不可见(INVISIBLE,仍占位置),否则显示 */
	public static void setInvisible(View view, boolean invisible) {
		view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
	}
}
