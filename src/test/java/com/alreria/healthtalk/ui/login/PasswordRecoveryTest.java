/*
 * Walks three password screens: finding a password by phone code, the two-step reset, and
 * resetting from a number and code passed in the intent. Each test fills EditTexts and clicks,
 * then checks either an inline field error or the parameters of the last request the server
 * received. Requests are cleared in setUp, so only this test's requests count. The find-password
 * test also drives the main looper through the code button's countdown and ends by logging in with
 * the changed password.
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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;

/** Finding and resetting a password: each screen sends its request and shows the answer. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
	}

	/**
	 * Sets the field's text directly instead of typing it key by key.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the message of the latest dialog; callers first check that a dialog has been shown.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void findPasswordSendsCodeThenNewPassword() throws Exception {
		FindPaswdActivity a = Robolectric.setupActivity(FindPaswdActivity.class);
		type(a, R.id.editText1, "123");
		a.findViewById(R.id.get_token_btn).performClick();
		// 123 is too short for a phone number, so the field gets the format error.
		assertEquals("格式不正确", ((EditText) a.findViewById(R.id.editText1)).getError().toString());
		type(a, R.id.editText1, "13800000001");
		a.findViewById(R.id.get_token_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("PhoneVerificationServlet.do") != null);
		// The phone number reaches the server in the phone parameter.
		assertEquals("13800000001", server.lastRequest("PhoneVerificationServlet.do").params.get("phone"));
		// the code button stays blocked through the countdown (40s the first time) and comes back at its end
		Button token = (Button) a.findViewById(R.id.get_token_btn);
		// The first tick shows 39s left of the 40-second countdown.
		TestApp.waitFor(() -> "剩余39s".equals(token.getText().toString()));
		Thread.sleep(200);
		// Runs the main-looper messages queued by now, so the clickable check reads the button
		// after them.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(token.isClickable());
		// Advancing the looper clock 39 more seconds reaches the end of the countdown, which
		// restores the label and the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
		assertEquals(a.getString(R.string.setting_huoqu_yanzhengma), token.getText().toString());
		assertTrue(token.isClickable());
		type(a, R.id.editText2, "1234");
		type(a, R.id.editText3, "abcdef");
		type(a, R.id.editText4, "abcdeg");
		a.findViewById(R.id.sure_btn).performClick();
		// The mismatch is reported on the confirm field.
		assertEquals("密码不匹配", ((EditText) a.findViewById(R.id.editText4)).getError().toString());
		type(a, R.id.editText4, "abcdef");
		a.findViewById(R.id.sure_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("UpdatePswServlet") != null && ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改成功".equals(dialogMessage()));
		// The new password is sent as password.
		assertEquals("abcdef", server.lastRequest("UpdatePswServlet").params.get("password"));
		// the account of that phone logs in with the new password
		TestApp.loginWithChangedPassword("1000001", "abcdef");
	}

	@Test
	public void resetPasswordChecksCodeAndOpensSecondStep() throws Exception {
		ResetPasswordUI a = Robolectric.setupActivity(ResetPasswordUI.class);
		type(a, R.id.phone_txt, "13800000001");
		a.findViewById(R.id.login_btn).performClick();
		assertEquals("验证码不能为空", ((EditText) a.findViewById(R.id.code_txt)).getError().toString());
		type(a, R.id.code_txt, "1234");
		a.findViewById(R.id.login_btn).performClick();
		// The screen finishes once the code is accepted and starts the second step.
		TestApp.waitFor(() -> a.isFinishing());
		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ResetPasswordUItwo.class.getName(), next.getComponent().getClassName());
		// The second step receives account 1000001, the account of the phone typed above.
		assertEquals("1000001", next.getStringExtra("CUSTOMER_ACCOUNTS"));

		// The second step is built from the very intent the first one started, so its extras carry
		// over.
		ResetPasswordUItwo two = Robolectric.buildActivity(ResetPasswordUItwo.class, next).setup().get();
		type(two, R.id.newpasw_txt, "abcdef");
		type(two, R.id.confirm_txt, "abcdef");
		two.findViewById(R.id.login_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("UpdatePswServlet") != null);
		// The code typed in the first step reaches the update request of the second.
		assertEquals("1234", server.lastRequest("UpdatePswServlet").params.get("code"));
	}

	@Test
	public void resetPasswdSendsNumberCodeAndPassword() throws Exception {
		// The number and the code come in as extras; the screen only asks for the new password.
		Intent intent = new Intent().putExtra("duomei_num", "1000001").putExtra("auth_code", "4321");
		ResetPaswdActivity a = Robolectric.buildActivity(ResetPaswdActivity.class, intent).setup().get();
		type(a, R.id.login_password, "abc");
		a.findViewById(R.id.sure_btn).performClick();
		// abc is too short, so no GetPass request is recorded right after the click.
		assertNull(server.lastRequest("GetPass"));
		type(a, R.id.login_password, "abcdef");
		type(a, R.id.login_pasw_reped, "abcdef");
		a.findViewById(R.id.sure_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("GetPass") != null);
		// The number from the duomei_num extra is sent as duomeihao.
		assertEquals("1000001", server.lastRequest("GetPass").params.get("duomeihao"));
	}
}
