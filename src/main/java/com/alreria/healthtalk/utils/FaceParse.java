/*
 * Keeps two lazily created instances, one for chat screens and one for notifications, each built
 * from the application context. The parser wraps the text in a SpannableString unchanged, so no
 * emoticon text is replaced.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.text.SpannableString;

/**
 * 表情解析:聊天用和通知用各一个实例。
 * 本工程没有表情图片,表情文字按原文显示。
 */
public class FaceParse {
	private static FaceParse mChatFaceParse;
	private static FaceParse mNotifyFaceParse;

	private FaceParse(Context context) {
	}

	/** 聊天界面的表情解析 */
	public static synchronized FaceParse getChatFaceParse(Context context) {
		// Creation is synchronized, so concurrent first calls still share one instance.
		if (mChatFaceParse == null) mChatFaceParse = new FaceParse(context.getApplicationContext());
		return mChatFaceParse;
	}

	/** 通知消息的表情解析 */
	public static synchronized FaceParse getNotifyFaceParse(Context context) {
		if (mNotifyFaceParse == null) mNotifyFaceParse = new FaceParse(context.getApplicationContext());
		return mNotifyFaceParse;
	}

	/** 把文字中的表情转换成可显示的内容 */
	public CharSequence parseSmileTxt(CharSequence text) {
		// Null input yields an empty span instead of throwing, so callers can pass message text
		// without checking it.
		return new SpannableString(text == null ? "" : text);
	}
}
