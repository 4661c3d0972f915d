package com.alreria.healthtalk.ui.salon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.standin.StandInServer;

/** What the salon and interest wall tests do as a user: log in, type, tap, follow the screen that opens, hand back its result. */
public final class Steps {
	private Steps() {
	}

	/** Logs in and waits until the chat client holds this user (a test may change the user). */
	public static void loginAs(String number, String userId) throws Exception {
		TestApp.login(number, "123456");
		TestApp.waitFor(() -> userId.equals(SmartFoxClient.getLoginUserId()));
	}

	public static void type(Activity a, int id, String text) {
		type((EditText) a.findViewById(id), text);
	}

	public static void type(EditText edit, String text) {
		edit.requestFocus();
		if (edit.getContext() instanceof Activity) {
			shadowOf((Activity) edit.getContext()).setCurrentFocus(edit); // Robolectric keeps the activity's focus apart
		}
		edit.setText(text);
	}

	/** waits until the view is in the screen; lets frames pass, as a list lays out its new header rows only in a frame */
	public static View shown(Activity a, int id) throws Exception {
		TestApp.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return a.findViewById(id) != null;
		});
		return a.findViewById(id);
	}

	/** the last request to the servlet that carried key=value, once there is one */
	public static StandInServer.Request sent(String servlet, String key, String value) throws Exception {
		StandInServer server = TestApp.server();
		TestApp.waitFor(() -> server.lastRequest(servlet, key, value) != null);
		return server.lastRequest(servlet, key, value);
	}

	/** the next screen this one started, once it has (the servers answer meanwhile) */
	public static Intent started(Activity from) throws Exception {
		TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** the screen this one started, built and shown */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		Intent next = started(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** a screen started without an activity (from the application context) */
	public static <T extends Activity> T followApp(Class<T> type) throws Exception {
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** hands the result the child screen finished with back to the screen that started it */
	public static void answer(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}
}
