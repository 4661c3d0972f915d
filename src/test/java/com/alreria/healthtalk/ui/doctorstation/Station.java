package com.alreria.healthtalk.ui.doctorstation;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.os.Looper;

import com.alreria.healthtalk.TestApp;

/** The doctor station tests' steps: read the latest dialog, confirm it. */
final class Station {
	/** waits for a dialog and gives its message */
	static String dialogMessage() throws Exception {
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** presses the positive button of the latest dialog */
	static void confirm() throws Exception {
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the dialog hands the click on through its handler
		shadowOf(Looper.getMainLooper()).idle();
	}
}
