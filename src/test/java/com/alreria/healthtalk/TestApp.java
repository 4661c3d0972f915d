package com.alreria.healthtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;

/** Shared by the tests: the stand-in server on the settings' ports, waiting on the main looper, log-in; hosting a fragment, following a screen, tapping a row, reading a text. */
public final class TestApp {
	private static StandInServer sServer;

	/** For a test's start: the stand-in, and the answers a test before this one left on their way are dropped (its screens are gone). */
	public static synchronized StandInServer server() throws Exception {
		java.lang.reflect.Field target = com.loopj.android.http.AsyncHttpResponseHandler.class.getDeclaredField("handler");
		target.setAccessible(true);
		for (Object stale : pending().toArray()) {
			if (target.get(stale) != null) ((android.os.Handler) target.get(stale)).removeCallbacksAndMessages(null);
			target.set(stale, new android.os.Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(android.os.Message msg) {
				}
			});
		}
		pending().clear();
		return running();
	}

	/** The stand-in on the settings' ports, started on first use. */
	public static synchronized StandInServer running() throws Exception {
		if (sServer == null) {
			Application app = RuntimeEnvironment.getApplication();
			int httpPort = Uri.parse(app.getString(R.string.web_root)).getPort();
			sServer = StandInServer.start(new File("stubs/data"), httpPort, Integer.parseInt(app.getString(R.string.chat_port)));
		}
		return sServer;
	}

	/** Runs the main looper (and the services the app started) until cond holds; the HTTP and chat threads answer meanwhile. */
	public static void waitFor(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 60000, still = System.currentTimeMillis() + 5000;
		while (true) {
			runStartedServices();
			// the clock moves a little each turn, so delayed work (a pull-to-refresh animation) comes in time;
			// it stands still (5 s at most) while an HTTP answer is on its way, as on a quick network, however slow this machine is
			if (System.currentTimeMillis() < still && httpPending()) shadowOf(Looper.getMainLooper()).idle();
			else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** an HTTP request of the app's handlers is running or its answer waits for the main looper */
	private static boolean httpPending() throws Exception {
		return !pending().isEmpty();
	}

	private static java.util.Set<?> pending() throws Exception {
		java.lang.reflect.Field pending = Class.forName("com.alreria.healthtalk.net.http.PendingHandlers").getDeclaredField("sPending");
		pending.setAccessible(true);
		return (java.util.Set<?>) pending.get(null);
	}

	/** Does the host's part for services: each one the app started is created and given its command. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** Logs in through CoreService as the app does after the log-in screen. */
	public static void login(String number, String password) throws Exception {
		running();
		SmartControlClient client = SmartControlClient.getControlClient();
		client.setUserPassword(number, password);
		// done when the app has had its "login" broadcast, so none arrives in a later test
		final boolean[] answered = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answered[0] = true;
			}
		}, new IntentFilter("login"));
		CoreService.actionLogin(RuntimeEnvironment.getApplication());
		waitFor(() -> answered[0] && client.getInfoEntity() != null && client.isConnected());
	}

	/** Logs out whoever is in and logs in as number (the test accounts' password). */
	public static void loginAs(String number) throws Exception {
		SmartControlClient.getControlClient().logout();
		login(number, "123456");
	}

	/** Logs out and in as number with the password the run gave it, then gives the account the test accounts' password back. */
	public static void loginWithChangedPassword(String number, String password) throws Exception {
		try {
			SmartControlClient.getControlClient().logout();
			login(number, password);
		} finally {
			running().findAccount(number).put("password", "123456");
		}
	}

	/** Shows a fragment that no screen of the app holds in a plain window, as the host would. */
	public static <T extends Fragment> T host(T fragment) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/** builds the screen that from started last */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** builds the screen that from started last, after checking it is of type cls */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** taps row position of a list or grid (for a pull-to-refresh list the first row is 1) */
	public static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
