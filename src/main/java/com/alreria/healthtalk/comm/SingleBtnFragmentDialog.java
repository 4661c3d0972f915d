/*
 * Shows a one-button alert as a DialogFragment. The static show methods pack title, message and
 * button text into the arguments bundle and attach an optional listener. onCreateDialog rebuilds
 * the AlertDialog from those arguments and calls the listener when the button is pressed.
 * showDefault uses no title and a "确定" button.
 */
package com.alreria.healthtalk.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 一个按钮的提示框
 */
public class SingleBtnFragmentDialog extends DialogFragment {
	public interface OnClickSureBtnListener {
		void onClickSureHander();
	}

	/**
	 * Held only on the instance, not in the arguments, so a fragment the system recreates has no
	 * listener and the button just closes the dialog.
	 */
	private OnClickSureBtnListener mListener;

	public static void showDefault(FragmentManager manager, String message) {
		show(manager, null, message, "确定", null);
	}

	public static void showDefault(FragmentManager manager, String message, OnClickSureBtnListener listener) {
		show(manager, null, message, "确定", listener);
	}

	public static void show(FragmentManager manager, String title, String message, String btnText) {
		show(manager, title, message, btnText, null);
	}

	public static void show(FragmentManager manager, String title, String message, String btnText, OnClickSureBtnListener listener) {
		SingleBtnFragmentDialog dialog = new SingleBtnFragmentDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("button", btnText);
		dialog.setArguments(args);
		dialog.mListener = listener;
		// commitAllowingStateLoss lets this run after state is saved; each call adds a new dialog
		// under the same tag.
		manager.beginTransaction().add(dialog, "single_btn_dialog").commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// A null title leaves the dialog without a title bar.
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("title")).setMessage(args.getString("message"))
				.setPositiveButton(args.getString("button"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The AlertDialog closes itself after the positive button, so the listener
						// only needs to do its own work.
						if (mListener != null) mListener.onClickSureHander();
					}
				}).create();
	}
}
