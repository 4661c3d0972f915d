/*
 * Confirm dialog with a left button that only closes and a right button that confirms. A flag set
 * by the right button keeps onDismiss, which fires after either button, from also reporting a
 * plain close. Text goes through the arguments; the listener is kept only on this instance.
 */
package com.alreria.healthtalk.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * 两个按钮的提示框:左键关闭(onDismiss),右键确认(onClick)
 */
public class DoubleBtnFragmentDialog extends DialogFragment {
	public interface OnDilaogClickListener {
		void onDismiss(DialogFragment fragment);

		void onClick(DialogFragment fragment, View v);
	}

	private OnDilaogClickListener mListener;
	/**
	 * Set only by the right button, so back, a tap outside or the left button all leave it false.
	 */
	private boolean mClicked;

	public static void showDefault(FragmentManager manager, String message, String leftText, String rightText, OnDilaogClickListener listener) {
		// The title is null, and AlertDialog shows no title text for that.
		show(manager, null, message, leftText, rightText, listener);
	}

	public static void show(FragmentManager manager, String title, String message, String leftText, String rightText, OnDilaogClickListener listener) {
		DoubleBtnFragmentDialog dialog = new DoubleBtnFragmentDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("left", leftText);
		args.putString("right", rightText);
		dialog.setArguments(args);
		// The listener is not in the arguments, so a dialog rebuilt by the system has no listener
		// and calls back nothing.
		dialog.mListener = listener;
		manager.beginTransaction().add(dialog, "double_btn_dialog").commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setMessage(args.getString("message"))
				.setNegativeButton(args.getString("left"), null)
				.setPositiveButton(args.getString("right"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mClicked = true;
						// getButton(which) hands the listener the positive button view that was
						// pressed.
						if (mListener != null) mListener.onClick(DoubleBtnFragmentDialog.this, ((AlertDialog) dialog).getButton(which));
					}
				}).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The dismiss that follows a confirm is skipped, so the listener gets onClick or
		// onDismiss, not both.
		if (!mClicked && mListener != null) mListener.onDismiss(this);
	}
}
