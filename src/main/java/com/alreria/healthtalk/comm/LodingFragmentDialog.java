/*
 * Shows at most one tracked progress dialog, keeping the latest dialog and its manager in static
 * fields so a later dismiss can remove it even before it is attached. Each show first dismisses
 * the previous dialog. dismiss removes the remembered instance when the manager matches; otherwise
 * it looks the dialog up by its "loding_dialog" tag.
 */
package com.alreria.healthtalk.comm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 加载中提示框
 */
public class LodingFragmentDialog extends DialogFragment {
	private static LodingFragmentDialog mDialog;
	/** 显示 mDialog 的界面 */
	private static FragmentManager mManager;

	public static LodingFragmentDialog showLodingDialog(FragmentManager manager, Resources resources) {
		return showLodingDialog(manager, "加载中...");
	}

	public static LodingFragmentDialog showLodingDialog(FragmentManager manager, String message) {
		dismiss(manager);
		mDialog = new LodingFragmentDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		mDialog.setArguments(args);
		mManager = manager;
		// commitAllowingStateLoss lets this run after the activity has saved its state without
		// throwing.
		manager.beginTransaction().add(mDialog, "loding_dialog").commitAllowingStateLoss();
		return mDialog;
	}

	/** 关闭此界面的提示框(尚未显示的也一并去掉) */
	public static void dismiss(FragmentManager manager) {
		// The static reference is cleared only on this path, so the next show starts fresh.
		if (mDialog != null && manager == mManager) {
			manager.beginTransaction().remove(mDialog).commitAllowingStateLoss();
			mDialog = null;
		} else {
			// Covers a dialog added through another manager, or one left after the static
			// reference was replaced, found by its tag.
			Fragment shown = manager.findFragmentByTag("loding_dialog");
			if (shown != null) {
				manager.beginTransaction().remove(shown).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		return dialog;
	}
}
