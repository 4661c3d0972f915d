/*
 * Covers the start of the app: the welcome screen handing over to the login screen, logging in
 * with a seeded account into the main tab and its grid, the refusals for a wrong password and an
 * empty number, and a main tab restored from saved state logging in again from the cached login.
 * loginScreen fills both fields and clicks, so each test starts from a login already under way.
 * setUp logs the client out and clears the server's requests, so lastRequest sees only this test's
 * requests.
 */
package com.alreria.healthtalk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.TestMainTableActivity;
import com.alreria.healthtalk.utils.SharePreUtils;

/** The start, the log-in screen and the main tab it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
		SmartControlClient.getControlClient().logout();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Returns right after the click; the tests wait for finishing or for a dialog themselves.
	 */
	private static UserLoginUI loginScreen(String number, String password) {
		UserLoginUI a = Robolectric.setupActivity(UserLoginUI.class);
		((EditText) a.findViewById(R.id.login_number)).setText(number);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void startShowsWelcomeThenLogin() {
		WelcomeActivity a = Robolectric.setupActivity(WelcomeActivity.class);
		assertFalse(a.isFinishing());
		// Two seconds of main-looper time let the welcome screen's delayed start run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(UserLoginUI.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void seededAccountReachesMainTabWithItsGrid() throws Exception {
		final UserLoginUI a = loginScreen("1000001", "123456");
		TestApp.waitFor(() -> a.isFinishing());
		Intent main = next(a);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// The grid fragment's view holds six entries.
		assertEquals(6, grid.getAdapter().getCount());
		// Account 1000001 logs in as user id 1001.
		assertEquals("1001", SmartControlClient.getControlClient().getUserId());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		final UserLoginUI a = loginScreen("1000001", "wrong1");
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "账号或密码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// A refusal keeps the login screen open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyNumberIsRefusedOnTheScreen() throws Exception {
		UserLoginUI a = loginScreen("", "123456");
		// An empty number is refused on the field itself.
		assertEquals("请输入多美号或手机号", ((EditText) a.findViewById(R.id.login_number)).getError().toString());
		TestApp.waitFor(() -> true);
		// No chat login was sent.
		assertNull(server.lastRequest("chat:login"));
	}

	@Test
	public void restartWithCachedLoginLogsInAgain() throws Exception {
		TestApp.login("1000001", "123456");
		ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
		Bundle saved = new Bundle();
		// Saves state and then runs the lifecycle down to destroy, as the system would when
		// tearing the activity down; the saved bundle is reused below.
		first.saveInstanceState(saved).pause().stop().destroy();
		// the process dies: the client forgets the user; the cache on disk stays
		SmartControlClient.getControlClient().logout();
		server.clearRequests();
		// A one-element array, because the anonymous receiver can only use an effectively final
		// local; the array lets it hand back the flag.
		final boolean[] answered = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only state 0 counts as an answer; the -1 default covers an intent without the
				// extra.
				answered[0] = intent.getIntExtra("state", -1) == 0;
			}
		}, new IntentFilter("login"));
		// setup(saved) passes the bundle to the new activity, as a restart after the process died
		// would.
		MainTabActivity restored = Robolectric.buildActivity(MainTabActivity.class).setup(saved).get();
		TestApp.waitFor(() -> answered[0]);
		// The login was sent again with the cached number.
		assertEquals("1000001", server.lastRequest("chat:login").params.get("number"));
		// The stored login state is still set.
		assertTrue(SharePreUtils.getLoginState());
		assertFalse(restored.isFinishing());
	}

	@Test
	public void hostStartsDemoScreens() {
		assertFalse(Robolectric.setupActivity(DemoActivity.class).isFinishing());
		// Both demo screens start without finishing.
		assertFalse(Robolectric.setupActivity(TestMainTableActivity.class).isFinishing());
	}
}
