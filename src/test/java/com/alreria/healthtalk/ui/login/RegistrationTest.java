/*
 * Runs a new account end to end: registration with only a password, the profile screen, the finish
 * screen that logs in and opens the main tab, and a second log-in through the login screen with
 * the same number. Each screen is built from the intent the previous one started, read through
 * next, so extras such as the assigned number flow between screens as they would on a device.
 * Other tests check the password rules before any request, and the doctor phone check whose result
 * goes back to the finish screen. setUp logs the client out so no session carries over between
 * tests.
 */
package com.alreria.healthtalk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;

/** A new account: one-key registration, the profile, then the log-in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
		// The control client is reached through a static getter; logging out here keeps a session
		// from an earlier test from reaching this one.
		SmartControlClient.getControlClient().logout();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for a dialog with this message and presses its button. */
	private static void confirm(String message) throws Exception {
		// Matches with startsWith, not equals, because some messages end with data, such as the
		// new number after the registration text.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(message));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button click posted, so the activity it starts is
		// recorded before next is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each call sees a newer start.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void registerSetProfileAndLogIn() throws Exception {
		UserRegisteUI register = Robolectric.setupActivity(UserRegisteUI.class);
		type(register, R.id.passwd1, "abcdef");
		type(register, R.id.passwd2, "abcdef");
		register.findViewById(R.id.ok_btn).performClick();
		confirm("注册成功, 您的多美号为");
		Intent profileIntent = next(register);
		// The number is not known in advance; it is assigned by the server and read back from the
		// profile intent.
		String number = profileIntent.getStringExtra("duomeinum");
		// The userid extra must equal the customerId the server stored for that number.
		assertEquals(server.findAccount(number).getString("customerId"), profileIntent.getStringExtra("userid"));

		UserProfileSettingUI profile = Robolectric.buildActivity(UserProfileSettingUI.class, profileIntent).setup().get();
		type(profile, R.id.nick_name, "王五");
		((RadioGroup) profile.findViewById(R.id.sex)).check(R.id.sex_man);
		profile.findViewById(R.id.btn_ok).performClick();
		confirm("修改成功");
		assertEquals("王五", server.lastRequest("UpdateCustomerInfo32").params.get("customerNickname"));
		// Checking sex_man sends customerSex 1.
		assertEquals("1", server.lastRequest("UpdateCustomerInfo32").params.get("customerSex"));

		UserDoctorRegisteUI done = Robolectric.buildActivity(UserDoctorRegisteUI.class, next(profile)).setup().get();
		done.findViewById(R.id.start_use).performClick();
		TestApp.waitFor(() -> done.isFinishing());
		Intent main = next(done);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// The registLogin extra tells the main tab it was reached through registration.
		assertTrue(main.getBooleanExtra("registLogin", false));
		// Finishing logged the new number in over the chat channel.
		assertEquals(number, server.lastRequest("chat:login").params.get("number"));

		// and again through the log-in screen
		SmartControlClient.getControlClient().logout();
		UserLoginUI login = Robolectric.setupActivity(UserLoginUI.class);
		// The login screen is already filled with the number just registered.
		assertEquals(number, ((EditText) login.findViewById(R.id.login_number)).getText().toString());
		type(login, R.id.login_password, "abcdef");
		login.findViewById(R.id.login_btn).performClick();
		TestApp.waitFor(() -> login.isFinishing());
		// After the log-in, the client's user id is the account's customerId.
		assertEquals(server.findAccount(number).getString("customerId"), SmartControlClient.getControlClient().getUserId());
	}

	@Test
	public void shortOrDifferentPasswordsAreRefusedBeforeAnyRequest() throws Exception {
		UserRegisteUI register = Robolectric.setupActivity(UserRegisteUI.class);
		type(register, R.id.passwd1, "abc");
		type(register, R.id.passwd2, "abc");
		register.findViewById(R.id.ok_btn).performClick();
		// Three characters break the 6 to 12 length rule.
		confirm("您输入的密码应该是6-12位");
		type(register, R.id.passwd1, "abcdef");
		type(register, R.id.passwd2, "abcdeg");
		register.findViewById(R.id.ok_btn).performClick();
		confirm("密码不一致");
		// Both refusals happened on the screen, and registration was never requested.
		assertNull(server.lastRequest("RegistServlet300.do"));
	}

	@Test
	public void doctorVerificationChecksThePhoneAndReturnsIt() throws Exception {
		TestApp.login("1000002", "123456");
		UserDoctorRegisteUI done = Robolectric.setupActivity(UserDoctorRegisteUI.class);
		done.findViewById(R.id.doctor_verify).performClick();
		// The verification screen was started for a result, so its intent is taken from the
		// for-result queue.
		Intent verify = shadowOf(done).getNextStartedActivityForResult().intent;
		DoctorPhoneActivity phone = Robolectric.buildActivity(DoctorPhoneActivity.class, verify).setup().get();
		type(phone, R.id.doctor_mobile, "1234");
		phone.findViewById(R.id.get_code).performClick();
		// 1234 is not a valid phone number, so no code is requested.
		assertNull(server.lastRequest("FriendsInfoSet"));
		type(phone, R.id.doctor_mobile, "13800000002");
		phone.findViewById(R.id.get_code).performClick();
		TestApp.waitFor(() -> server.lastRequest("FriendsInfoSet") != null);
		assertEquals("sendVerificationCode", server.lastRequest("FriendsInfoSet").params.get("TYPE"));
		type(phone, R.id.yanzhengma, "1234");
		phone.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> phone.isFinishing());
		// The verification request carries 1002 as MYCUSTOMERID.
		assertEquals("1002", server.lastRequest("FriendsInfoSet").params.get("MYCUSTOMERID"));
		// Handing the phone screen's result back makes the finish screen start the doctor
		// registration with that phone.
		shadowOf(done).receiveResult(verify, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
		Intent doctor = next(done);
		assertEquals(DoctorRegisteUI.class.getName(), doctor.getComponent().getClassName());
		assertEquals("13800000002", doctor.getStringExtra(DoctorPhoneActivity.PHONE));
	}
}
