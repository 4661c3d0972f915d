/*
 * Builds common dialogs without showing them. Each method returns the dialog or builder for the
 * caller to configure and show.
 */
package com.alreria.healthtalk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 对话框工具
 */
public class DialogUtils {

	/** 加载中对话框 */
	public static Dialog getLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Cancelable, so the back key can close the loading dialog.
		dialog.setCancelable(true);
		return dialog;
	}

	/** 标题、内容的对话框,调用者再加按钮 */
	public static AlertDialog.Builder showBasicDialog(Context context, String title, String message) {
		// The builder is returned without buttons, so the caller adds its own and calls show.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}

	/** 提示对话框:一段文字和一个按钮(ensure_hint),按钮点击交给listener */
	public static Dialog getHintDialog(Context context, String hint, String buttonText, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_hint_layout);
		((TextView) dialog.findViewById(R.id.hint_text)).setText(hint);
		Button button = (Button) dialog.findViewById(R.id.ensure_hint);
		button.setText(buttonText);
		// Nothing here dismisses the dialog on click; the listener has to do that if needed.
		button.setOnClickListener(listener);
		return dialog;
	}
}
