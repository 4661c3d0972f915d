package com.alreria.healthtalk.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.GuidePagerFragmentActivity;
import com.alreria.healthtalk.standin.StandInServer;

/** Following the app from screen to screen, for the doctor and order tests and the other areas that follow screens past the first-visit guide. */
public final class Screens {

	/** The next screen that from starts (the first-visit guide passed over). */
	public static Intent nextIntent(final Activity from) throws Exception {
		final Intent[] found = new Intent[1];
		TestApp.waitFor(() -> {
			Intent n;
			while ((n = shadowOf(from).getNextStartedActivity()) != null) {
				if (!GuidePagerFragmentActivity.class.getName().equals(n.getComponent().getClassName())) {
					found[0] = n;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The next screen that from started, or null (no waiting). */
	public static Intent nextIntentOrNull(Activity from) {
		Intent n;
		while ((n = shadowOf(from).getNextStartedActivity()) != null) {
			if (!GuidePagerFragmentActivity.class.getName().equals(n.getComponent().getClassName())) return n;
		}
		return null;
	}

	/** Builds the next screen that from starts, with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = nextIntent(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the screens finish their requests: runs the main looper until the stand-in has had none for 300 ms. */
	public static void settle(StandInServer server) throws Exception {
		final int[] seen = {-1};
		final long[] since = {0};
		TestApp.waitFor(() -> {
			int n = server.requests().size();
			long now = System.currentTimeMillis();
			if (n != seen[0]) {
				seen[0] = n;
				since[0] = now;
			}
			return now - since[0] >= 300;
		});
	}

	/** Whether the stand-in had a request to servlet whose PARAMETER json has key = value. */
	public static boolean asked(StandInServer server, String servlet, String key, String value) {
		for (StandInServer.Request r : server.requests()) {
			if (r.path.endsWith(servlet) && r.params.get("PARAMETER") != null) {
				try {
					if (value.equals(new JSONObject(r.params.get("PARAMETER")).optString(key))) return true;
				} catch (org.json.JSONException e) {
				}
			}
		}
		return false;
	}

	/** Waits for a dialog with this message. */
	public static AlertDialog dialog(final String message) throws Exception {
		TestApp.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The PARAMETER json of the last request to servlet (empty when there was none). */
	public static JSONObject parameter(StandInServer server, String servlet) {
		StandInServer.Request r = server.lastRequest(servlet);
		try {
			return r == null ? new JSONObject() : new JSONObject(r.params.get("PARAMETER"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	private static final Set<String> ANSWERED = new HashSet<String>();

	/** A test's own answer for servlet where override gives one (non-null); else the data files answer as usual. */
	public static void answer(StandInServer server, final String servlet, final Function<Map<String, String>, String> override) {
		ANSWERED.add(servlet);
		server.setHandler(servlet, p -> {
			String s = override.apply(p);
			return s != null ? s : server.fileAnswer(servlet, p);
		});
	}

	/** Puts every servlet a test answered back on its data files. */
	public static void restoreAnswers(StandInServer server) {
		for (String servlet : ANSWERED) server.setHandler(servlet, null);
	}
}
