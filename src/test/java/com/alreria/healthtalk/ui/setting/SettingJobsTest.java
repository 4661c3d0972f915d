/*
 * Robolectric tests of the settings screens: entries, switches, password, feedback, about,
 * log-out, e-mail, phone and Weibo bindings, sharing and contact. The helpers log in as a given
 * account and clear the log, read the next started screen, click into the latest popup, and wait
 * for an alert dialog with an exact message. Screens reached from another screen are built from
 * the intent that screen started, so their extras match what the app passes. Tests check both what
 * is shown and what the StandInServer recorded, and the login helper lets a test switch to account
 * 1000002, which has e-mail, phone and Weibo bindings.
 */
package com.alreria.healthtalk.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.FragmentContentActivity;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.app.SettingManager;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.login.UserLoginUI;

/** Settings: the settings screen and its entries, log-out, phone/e-mail/Weibo bindings, sharing, contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	/**
	 * Set from TestApp.server() before each test and shared by the helpers below.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Account 1000001 is the default; tests that need bindings switch to 1000002.
		login("1000001");
	}

	private void login(String number) throws Exception {
		TestApp.loginAs(number);
		// Clears after each login so that a null lastRequest shows the screen sent nothing.
		server.clearRequests();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	private static String next(Activity a) {
		// Consumes the next started intent and returns only its class name, or null when no screen
		// was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static void clickPopup(int id) {
		// Uses the most recent popup, and fails unless it is still showing before the click.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(id).performClick();
	}

	/** waits for the dialog that shows message and returns it */
	private static AlertDialog dialog(String message) throws Exception {
		// The message must match exactly, including any leading spaces; the wait passes only once
		// the latest dialog shows that text.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** main tab → person centre → settings: every entry opens its screen */
	private static SettingMainUI openSettings() throws Exception {
		// Each hop builds the next screen from the intent the previous one started: grid position
		// 4 opens the person centre, and its setting button opens the fragment host holding
		// SettingMainUI.
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		grid.performItemClick(null, 4, 4);
		PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		centre.findViewById(R.id.setting).performClick();
		FragmentContentActivity host = Robolectric.buildActivity(FragmentContentActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		return (SettingMainUI) host.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent);
	}

	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		SettingMainUI ui = openSettings();
		Activity a = ui.getActivity();
		View v = ui.getView();
		v.findViewById(R.id.bound).performClick();
		Intent bound = shadowOf(a).getNextStartedActivity();
		assertEquals(BoundMainActivity.class.getName(), bound.getComponent().getClassName());
		// The bound entry opens BoundMainActivity with type "bound"; the invite entry opens the
		// same screen with type "invite".
		assertEquals("bound", bound.getStringExtra("type"));
		v.findViewById(R.id.invite).performClick();
		assertEquals("invite", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
		v.findViewById(R.id.setting_password).performClick();
		assertEquals(SettingPassWordUI.class.getName(), next(a));
		v.findViewById(R.id.setting_feedback).performClick();
		assertEquals(SettingFeedbackUI.class.getName(), next(a));
		v.findViewById(R.id.setting_update).performClick();
		assertEquals(SettingAboutHealthActivity.class.getName(), next(a));
		v.findViewById(R.id.setting_my_code).performClick();
		Intent code = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingQrCodeActivity.class.getName(), code.getComponent().getClassName());
		// The QR code screen gets "1001" as the logged-in account's id.
		assertEquals("1001", code.getStringExtra("id"));
	}

	/** Back from the bound screen, the settings show the Weibo account bound, and nothing for an account with none. */
	@Test
	public void weiboLabelIsUpdatedBackFromTheBoundScreen() throws Exception {
		// Each pair is an account and the Weibo label expected for it; account 1000001 has none,
		// so its label is empty.
		for (String[] c : new String[][] {{"1000001", ""}, {"1000002", "李医生微博"}}) {
			login(c[0]);
			SettingMainUI ui = openSettings();
			ui.getView().findViewById(R.id.bound).performClick();
			Activity a = ui.getActivity();
			// Even a cancelled result with no data has to leave the label showing the account's
			// binding.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			assertEquals(c[1], ((TextView) ui.getView().findViewById(R.id.weibo_text)).getText().toString());
		}
	}

	@Test
	public void switchesAreSavedOnStopAndCacheIsCleared() throws Exception {
		// Starting with sound off and push on lets the clicks below turn both the other way.
		SettingManager.getInstance().setSoundOpen(false);
		SettingManager.getInstance().setSendIos(true);
		ActivityController<FragmentContentActivity> c = Robolectric.buildActivity(FragmentContentActivity.class,
				intent(FragmentContentActivity.class).putExtra("type", 0)).setup();
		// The switches live in the fragment's view, so they are reached through the root view of a
		// known child.
		View v = c.get().findViewById(R.id.setting_clear_cache).getRootView();
		ToggleButton sound = (ToggleButton) v.findViewById(R.id.sound_open);
		assertFalse(sound.isChecked());
		sound.performClick();
		// The click changes only the button; the setting is not stored until the screen stops.
		assertFalse(SettingManager.getInstance().isSoundOpen());
		ToggleButton push = (ToggleButton) v.findViewById(R.id.setting_pullAttention);
		assertTrue(push.isChecked());
		push.performClick();
		v.findViewById(R.id.setting_clear_cache).performClick();
		// The dialog's message starts with spaces, which the exact match in dialog has to include.
		dialog("            是否清理缓存").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));
		// Pausing and stopping is the point at which both switches are saved.
		c.pause().stop();
		assertTrue(SettingManager.getInstance().isSoundOpen());
		// 推送关注提醒 is stored and sent
		assertFalse(SettingManager.getInstance().isSendIos());
		// Push changes go over the chat link as a req with code 9092; flag "0" means push was
		// turned off.
		TestApp.waitFor(() -> server.lastRequest("chat:req", "code", "9092") != null);
		assertEquals("0", server.lastRequest("chat:req", "code", "9092").params.get("flag"));
	}

	@Test
	public void passwordIsChangedAfterItsChecks() throws Exception {
		SettingPassWordUI a = Robolectric.buildActivity(SettingPassWordUI.class).setup().get();
		a.findViewById(R.id.title_right2).performClick();
		// With every field empty, the first check to fail is the empty-password check.
		dialog("密码不能为空");
		((EditText) a.findViewById(R.id.old_password)).setText("123456");
		((EditText) a.findViewById(R.id.new_password)).setText("abc");
		a.findViewById(R.id.title_right2).performClick();
		// "abc" has three characters, fewer than the six required.
		dialog("密码不能少于6位");
		((EditText) a.findViewById(R.id.new_password)).setText("abcdef");
		((EditText) a.findViewById(R.id.sure_password)).setText("abcdeg");
		a.findViewById(R.id.title_right2).performClick();
		dialog("两次输入的新密码不一致");
		// None of the failed checks sent a request.
		assertNull(server.lastRequest("UpdatePswServlet"));
		((EditText) a.findViewById(R.id.sure_password)).setText("abcdef");
		a.findViewById(R.id.title_right2).performClick();
		// The screen finishes only after the change succeeds.
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("abcdef", server.lastRequest("UpdatePswServlet").params.get("password"));
		// The new password is sent as password and the old one as OLDPASSWORD.
		assertEquals("123456", server.lastRequest("UpdatePswServlet").params.get("OLDPASSWORD"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// the account takes the new password
		TestApp.loginWithChangedPassword("1000001", "abcdef");
	}

	@Test
	public void feedbackIsSentWhenWritten() throws Exception {
		SettingFeedbackUI a = Robolectric.buildActivity(SettingFeedbackUI.class).setup().get();
		a.findViewById(R.id.title_right2).performClick();
		// An empty feedback box shows a dialog and sends nothing.
		dialog("请输入您的意见");
		((EditText) a.findViewById(R.id.feedback_content)).setText("希望能按地区找医生");
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		// The text is sent as CONTENT, and the screen closes with a thank-you toast.
		assertEquals("希望能按地区找医生", server.lastRequest("CustomerComplaintServlet33").params.get("CONTENT"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutChecksForUpdateAndQrCodeShows() throws Exception {
		SettingAboutHealthActivity about = Robolectric.buildActivity(SettingAboutHealthActivity.class).setup().get();
		// Only the end of the version text is checked, since the label before it may vary.
		assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith("1.0"));
		about.findViewById(R.id.check_update).performClick();
		// The update check answers with a toast saying the app is up to date.
		TestApp.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		SettingQrCodeActivity code = Robolectric.buildActivity(SettingQrCodeActivity.class,
				intent(SettingQrCodeActivity.class).putExtra("id", "1001").putExtra("type", 0)).setup().get();
		assertEquals(code.getString(R.string.my_qr_code), ((TextView) code.findViewById(R.id.title_lable)).getText().toString());
	}

	@Test
	public void logoutReturnsToLoginScreen() throws Exception {
		// With no type extra, the host shows the screen that has the log-out button.
		FragmentContentActivity a = Robolectric.buildActivity(FragmentContentActivity.class,
				intent(FragmentContentActivity.class)).setup().get();
		a.findViewById(R.id.logout_btn).performClick();
		// Log-out waits for confirmation through the popup's exit button.
		clickPopup(R.id.exit);
		assertEquals(UserLoginUI.class.getName(), next(a));
		TestApp.waitFor(() -> server.lastRequest("chat:logout") != null);
		// After log-out, the control client no longer holds the user's info.
		assertNull(SmartControlClient.getControlClient().getInfoEntity());
	}

	@Test
	public void emailIsBoundAndTheAnswerReturned() throws Exception {
		BoundMainActivity bound = Robolectric.buildActivity(BoundMainActivity.class,
				intent(BoundMainActivity.class).putExtra("type", "bound")).setup().get();
		bound.findViewById(R.id.email_safe).performClick();
		// The e-mail screen is built from the intent the bound screen started for a result, so the
		// result can be read back below.
		SettingEmailBound a = Robolectric.buildActivity(SettingEmailBound.class,
				shadowOf(bound).getNextStartedActivityForResult().intent).setup().get();
		((EditText) a.findViewById(R.id.setting_input_emaile)).setText("zs@example");
		a.findViewById(R.id.next).performClick();
		// An address with no dot after the "@" is rejected with a dialog, and no mail is sent.
		dialog(a.getString(R.string.email_toastSpecialcharter));
		assertNull(server.lastRequest("SendMailServlet.do"));
		((EditText) a.findViewById(R.id.setting_input_emaile)).setText("zs@example.com");
		a.findViewById(R.id.next).performClick();
		AlertDialog done = dialog(a.getString(R.string.email_bound_success));
		assertEquals("zs@example.com", server.lastRequest("SendMailServlet.do").params.get("EMAIL"));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		// Confirming the success dialog finishes the screen with the address as email_num.
		assertEquals("zs@example.com", shadowOf(a).getResultIntent().getStringExtra("email_num"));
	}

	@Test
	public void boundEmailIsUnbound() throws Exception {
		// Account 1000002 already has an e-mail bound, so the screen opens in unbind mode.
		login("1000002");
		SettingEmailBound a = Robolectric.buildActivity(SettingEmailBound.class).setup().get();
		EditText input = (EditText) a.findViewById(R.id.setting_input_emaile);
		assertEquals("lys@example.com", input.getText().toString());
		// A bound address is shown but cannot be edited until it is unbound.
		assertFalse(input.isEnabled());
		a.findViewById(R.id.next).performClick();
		clickPopup(R.id.queren);
		TestApp.waitFor(() -> "已成功解除绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("email", server.lastRequest("UnbindEmailPhoneServlet.do").params.get("type"));
		assertTrue(input.isEnabled());
		// After unbinding, the logged-in user's e-mail becomes the empty string.
		assertEquals("", SmartFoxClient.getLoginUserInfo().getEmail());
	}

	@Test
	public void phoneIsUnboundThenBoundWithCode() throws Exception {
		BoundMainActivity bound = Robolectric.buildActivity(BoundMainActivity.class,
				intent(BoundMainActivity.class).putExtra("type", "bound")).setup().get();
		// The phone icon is visible because the account has a phone bound.
		assertEquals(View.VISIBLE, bound.findViewById(R.id.phone_icon).getVisibility());
		bound.findViewById(R.id.phone_safe).performClick();
		SettingPhoneBound a = Robolectric.buildActivity(SettingPhoneBound.class,
				shadowOf(bound).getNextStartedActivityForResult().intent).setup().get();
		EditText phone = (EditText) a.findViewById(R.id.phone);
		assertEquals("13800000001", phone.getText().toString());
		// With a phone bound, the OK button unbinds it first and then enables the field again.
		a.findViewById(R.id.btn_ok).performClick();
		TestApp.waitFor(() -> phone.isEnabled());
		assertEquals("phone", server.lastRequest("UnbindEmailPhoneServlet.do").params.get("type"));
		phone.setText("13900000009");
		// Requesting a code for the new number goes to PhoneVerificationServlet33.
		a.findViewById(R.id.get_code).performClick();
		TestApp.waitFor(() -> server.lastRequest("PhoneVerificationServlet33") != null);
		((EditText) a.findViewById(R.id.code)).setText("1234");
		// Now the same button checks the typed code; on success the screen finishes with the
		// number as phone_num.
		a.findViewById(R.id.btn_ok).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("1234", server.lastRequest("CheckPhoneCodeServlet.do").params.get("code"));
		assertEquals("13900000009", shadowOf(a).getResultIntent().getStringExtra("phone_num"));
	}

	@Test
	public void weiboBindingEndsWithoutSignIn() throws Exception {
		BoundMainActivity a = Robolectric.buildActivity(BoundMainActivity.class,
				intent(BoundMainActivity.class).putExtra("type", "bound")).setup().get();
		a.findViewById(R.id.setting_my_bindingweibo).performClick();
		// Authorization ends in failure here, so a failure toast is shown.
		TestApp.waitFor(() -> a.getString(R.string.authorize_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.lastRequest("BindSinaWeibo"));
		// No bind request is sent and no screen is started.
		assertNull(next(a));
	}

	@Test
	public void boundWeiboIsUnbound() throws Exception {
		// Account 1000002 has Weibo bound, so the entry opens the unbind screen instead of signing
		// in.
		login("1000002");
		BoundMainActivity bound = Robolectric.buildActivity(BoundMainActivity.class,
				intent(BoundMainActivity.class).putExtra("type", "bound")).setup().get();
		assertEquals("李医生微博", ((TextView) bound.findViewById(R.id.weibo_text)).getText().toString());
		bound.findViewById(R.id.setting_my_bindingweibo).performClick();
		SettingSinaWeiBoBound a = Robolectric.buildActivity(SettingSinaWeiBoBound.class,
				shadowOf(bound).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.next).performClick();
		clickPopup(R.id.queren);
		TestApp.waitFor(() -> a.isFinishing());
		// The unbind request carries the account's Weibo UID.
		assertEquals("5001002", server.lastRequest("CancelBindSinaWeibo").params.get("UID"));
		// The bind state drops to "0" on the logged-in user.
		assertEquals("0", SmartFoxClient.getLoginUserInfo().getSetBindSinaState());
	}

	@Test
	public void weiboInvitationIsSharedThroughTheStandIn() throws Exception {
		login("1000002");
		BoundMainActivity invite = Robolectric.buildActivity(BoundMainActivity.class,
				intent(BoundMainActivity.class).putExtra("type", "invite")).setup().get();
		// In invite mode, the bindings section is hidden.
		assertEquals(View.GONE, invite.findViewById(R.id.bounds).getVisibility());
		invite.findViewById(R.id.invite_sina_friends).performClick();
		SettingShareActivity a = Robolectric.buildActivity(SettingShareActivity.class,
				shadowOf(invite).getNextStartedActivity()).setup().get();
		EditText content = (EditText) a.findViewById(R.id.content);
		content.setText("  ");
		a.findViewById(R.id.title_right2).performClick();
		// Content made only of spaces is refused with the "发表字数超出" toast.
		assertEquals("发表字数超出", ShadowToast.getTextOfLatestToast());
		content.setText("一起来用吧");
		// The counter shows the number of characters typed; "一起来用吧" is five.
		assertEquals("5", ((TextView) a.findViewById(R.id.text_num)).getText().toString());
		a.findViewById(R.id.title_right2).performClick();
		// Sharing ends in failure here and shows a toast.
		TestApp.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void contactPageShowsAndGoesBack() throws Exception {
		SettingConnectActivity a = Robolectric.buildActivity(SettingConnectActivity.class).setup().get();
		assertEquals("联系我们", ((TextView) a.findViewById(R.id.title_lable)).getText().toString());
		a.findViewById(R.id.title_back).performClick();
		// The back button finishes the screen.
		assertTrue(a.isFinishing());
	}
}
