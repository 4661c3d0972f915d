package com.alreria.healthtalk;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.services.CoreService;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;

/** Shared by the tests: the stand-in server on the settings' ports, waiting on the main looper, log-in. */
public final class TestApp {
	private static StandInServer sServer;

	public static synchronized StandInServer server() throws Exception {
		if (sServer == null) {
			Application app = RuntimeEnvironment.getApplication();
			int httpPort = Uri.parse(app.getString(R.string.web_root)).getPort();
			sServer = StandInServer.start(new File("stubs/data"), httpPort, Integer.parseInt(app.getString(R.string.chat_port)));
		}
		return sServer;
	}

	/** Runs the main looper (and the services the app started) until cond holds; the HTTP and chat threads answer meanwhile. */
	public static void waitFor(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			runStartedServices();
			// the clock moves a little each turn, so delayed work (a pull-to-refresh animation) comes in time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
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
		server();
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
}
