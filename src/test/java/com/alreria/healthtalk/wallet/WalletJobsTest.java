/*
 * Drives the wallet screens in Robolectric against the shared StandInServer, logged in as
 * "1000001". Each test opens an activity with setup() and clicks its views. It then reads the
 * alert that appears, or follows the Intent the activity started into the next activity, and uses
 * TestApp.waitFor wherever an answer arrives off the main thread. Assertions cover both the text
 * on screen and the parameters sent to each named servlet, such as CUSTOMERID, TYPE and MD5 hashes
 * of the typed passwords.
 */
package com.alreria.healthtalk.wallet;

import static com.alreria.healthtalk.ui.doctor.Screens.nextIntentOrNull;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.home.WalletMainActivity;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.utils.MD5Utils;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** The wallet: balance and bill, top-up, the settings (payment password, notice, forgotten password), settlement. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/**
	 * Shared across tests through TestApp. lastRequest reads back the most recent recorded request
	 * for a servlet name.
	 */
	StandInServer server;

	/**
	 * Requests are cleared after the login, so requests made while logging in never satisfy a
	 * lastRequest check in a test.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	/**
	 * Idles the main looper first so that a dialog posted there is shown. Returns null when no
	 * alert dialog has appeared. The latest dialog can be an older one still on record, which is
	 * why callers that wait compare against the text they expect.
	 */
	static String dialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Throws if the id is not an EditText in this activity. Setting the text does not click
	 * anything, so the caller still has to submit.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and can be
	 * clicked when this returns.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** opens the wallet as the app does and waits for the balance */
	static WalletMainActivity wallet() throws Exception {
		final WalletMainActivity w = open(WalletMainActivity.class, new Intent(HTalkApplication.getApplication(), WalletMainActivity.class));
		TestApp.waitFor(() -> "100.00".equals(text(w, R.id.balance)));
		return w;
	}

	/** The area's whole way: main tab, person centre, "我的钱包": the balance, then the bill tab lists the changes. */
	@Test
	public void walletFromMainTabShowsBalanceAndBill() throws Exception {
		// Grid item 4 on the main tab starts the person centre. Each hop takes the Intent the
		// previous activity started, so this follows the same path a user would.
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		grid.performItemClick(null, 4, 4);
		PersonCenterActivity centre = open(PersonCenterActivity.class, nextIntentOrNull(tab));
		centre.findViewById(R.id.money).performClick();
		final WalletMainActivity w = open(WalletMainActivity.class, nextIntentOrNull(centre));
		TestApp.waitFor(() -> "100.00".equals(text(w, R.id.balance)));
		// The balance request carries CUSTOMERID "1001", not the login string.
		assertEquals("1001", server.lastRequest("GetYellowBoyServlet").params.get("CUSTOMERID"));

		// The bill tab's list may not exist right after the click, hence the null check. It is
		// filled off the main thread, so the wait lasts until at least three rows are present.
		w.findViewById(R.id.right_radio).performClick();
		TestApp.waitFor(() -> w.findViewById(R.id.hall) != null
				&& ((PullToRefreshListView) w.findViewById(R.id.hall)).getRefreshableView().getAdapter().getCount() >= 3);
		ListView list = ((PullToRefreshListView) w.findViewById(R.id.hall)).getRefreshableView();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("充值", ((TextView) row.findViewById(R.id.bill_name)).getText().toString());
		assertEquals("余额 : 100.00", ((TextView) row.findViewById(R.id.balance)).getText().toString());
		assertEquals("1001", server.lastRequest("GetBalanceChangeServlet").params.get("CUSTOMERID"));
		// a month picked: the bill is asked for that month
		w.findViewById(R.id.c).performClick();
		ShadowActivity.IntentForResult forDate = shadowOf(w).getNextStartedActivityForResult();
		ChoiseDateActivity picker = open(ChoiseDateActivity.class, forDate.intent);
		String year = text(picker, R.id.changge_year);
		((GridView) picker.findViewById(R.id.grivd)).performItemClick(null, 3, 3);
		shadowOf(w).receiveResult(forDate.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.waitFor(() -> (year + "03").equals(server.lastRequest("GetBalanceChangeServlet").params.get("TIME")));
		assertEquals(year + "-03", text(w, R.id.day));

		// Switching back must rebuild the top-up view and show the balance again, so both are
		// waited for.
		w.findViewById(R.id.left_radio).performClick();
		TestApp.waitFor(() -> w.findViewById(R.id.top_up) != null && "100.00".equals(text(w, R.id.balance)));
	}

	@Test
	public void topUpOrdersTheAmountAndAnswersUnpaid() throws Exception {
		WalletMainActivity w = wallet();
		// With no amount typed, the click only shows a prompt. The second click, after typing 50,
		// starts the top-up screen with the amount as the "money" extra.
		w.findViewById(R.id.top_up).performClick();
		assertEquals("请输入充值金额", dialogMessage());
		type(w, R.id.top_up_money, "50");
		w.findViewById(R.id.top_up).performClick();
		Intent intent = nextIntentOrNull(w);
		assertEquals("50", intent.getStringExtra("money"));

		TopUpActivity top = open(TopUpActivity.class, intent);
		top.findViewById(R.id.pay).performClick();
		// Waits for this exact text because the earlier amount prompt can still be the latest
		// alert. The server's answer to the purchase makes the screen report the order as unpaid,
		// and no result Intent is set.
		TestApp.waitFor(() -> top.getString(R.string.wallet_pay_unpaid).equals(dialogMessage()));
		assertEquals("50", server.lastRequest("CustomerBuyCurrencyServlet").params.get("MONEY"));
		assertEquals(top.getString(R.string.wallet_pay_unpaid), dialogMessage());
		assertNull(shadowOf(top).getResultIntent());
	}

	/** The other wallet screen (MyWalletMainActivity) shows the balance, and its settings button opens the settings. */
	@Test
	public void myWalletOpensTheSettings() throws Exception {
		final MyWalletMainActivity w = open(MyWalletMainActivity.class, new Intent(HTalkApplication.getApplication(), MyWalletMainActivity.class));
		// The balance lives in a fragment's view, not in the activity's own layout.
		final View balance = w.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
		TestApp.waitFor(() -> "100.00".equals(((TextView) balance.findViewById(R.id.balance)).getText().toString()));
		w.findViewById(R.id.title_right2).performClick();
		ShadowActivity.IntentForResult forSettings = shadowOf(w).getNextStartedActivityForResult();
		assertEquals(MyWalletSettingActivity.class.getName(), forSettings.intent.getComponent().getClassName());
		assertEquals("13800000001", forSettings.intent.getStringExtra("isBDPhoneNum"));
	}

	@Test
	public void settingsSetThePaymentPasswordAndTheNotice() throws Exception {
		WalletMainActivity w = wallet();
		w.findViewById(R.id.title_right2).performClick();
		ShadowActivity.IntentForResult forSettings = shadowOf(w).getNextStartedActivityForResult();
		// The default passed here is true, so the assertion fails unless the extra was set to
		// false explicitly.
		assertFalse(forSettings.intent.getBooleanExtra("isPayPwd", true));
		assertEquals("13800000001", forSettings.intent.getStringExtra("isBDPhoneNum"));

		MyWalletSettingActivity settings = open(MyWalletSettingActivity.class, forSettings.intent);
		((ToggleButton) settings.findViewById(R.id.sms)).performClick();
		// The toggle's request is sent off the main thread. The wait lasts until it is recorded,
		// and NOTICE_FLAG "1" means the notice was switched on.
		TestApp.waitFor(() -> server.lastRequest("SetWalletInfoServlet") != null);
		assertEquals("1", server.lastRequest("SetWalletInfoServlet").params.get("NOTICE_FLAG"));

		// Called directly rather than by a click. Without a payment password the screen hides the
		// old-password field.
		settings.onClickPassWord(null);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		PwdSettingActivity pwd = open(PwdSettingActivity.class, intent);
		assertEquals(View.GONE, pwd.findViewById(R.id.old_pwd_layout).getVisibility());
		type(pwd, R.id.new_pwd, "123456");
		type(pwd, R.id.re_pwd, "654321");
		pwd.findViewById(R.id.submit).performClick();
		// Mismatched entries raise an alert. Matching entries send SETPASS with the MD5 of the new
		// password, and the screen finishes with RESULT_OK.
		assertEquals("两次输入的密码不一致", dialogMessage());
		type(pwd, R.id.re_pwd, "123456");
		pwd.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> pwd.isFinishing());
		StandInServer.Request set = server.lastRequest("SetWalletInfoServlet");
		assertEquals("SETPASS", set.params.get("TYPE"));
		assertEquals(MD5Utils.getMD5("123456"), set.params.get("PAYMENT_PASS"));
		assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());

		settings.onBackPressed();
		// getBooleanExtra defaults to false here, so true proves the settings screen put the
		// toggled notice state into its result.
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("isNoticeSms", false));
	}

	@Test
	public void changingThePasswordNeedsTheOldOne() throws Exception {
		// isPayPwd true puts the screen in change mode, where the old password is checked before
		// anything is sent.
		Intent intent = new Intent(HTalkApplication.getApplication(), PwdSettingActivity.class)
				.putExtra("isPayPwd", true).putExtra("isBDPhoneNum", "13800000001");
		PwdSettingActivity pwd = open(PwdSettingActivity.class, intent);
		type(pwd, R.id.new_pwd, "111111");
		type(pwd, R.id.re_pwd, "111111");
		pwd.findViewById(R.id.submit).performClick();
		assertEquals("请输入原支付密码", dialogMessage());
		type(pwd, R.id.old_pwd, "123456");
		pwd.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> pwd.isFinishing());
		StandInServer.Request update = server.lastRequest("SetWalletInfoServlet");
		// The old password "123456" is sent only as its MD5 hash in OLD_PAYMENT_PASS.
		assertEquals("UPDATEPASS", update.params.get("TYPE"));
		assertEquals(MD5Utils.getMD5("123456"), update.params.get("OLD_PAYMENT_PASS"));
	}

	@Test
	public void settlementAsksThePasswordAndSendsTheAccount() throws Exception {
		// The settlementMessage JSON pre-fills the payee and bank fields.
		Intent intent = new Intent(HTalkApplication.getApplication(), SettlementActivity.class)
				.putExtra("settlementMessage", "{\"PAYEE\": \"张三\", \"BANK_ACCOUNT\": \"6222000000000000\", \"BANK_FULL_NAME\": \"中国工商银行北京分行\"}")
				.putExtra("isBDPhoneNum", "13800000001");
		SettlementActivity s = open(SettlementActivity.class, intent);
		assertEquals("张三", text(s, R.id.payee));
		s.findViewById(R.id.title_right2).performClick();
		// Submitting with no amount shows an alert. After an amount is typed, a plain Dialog (not
		// an AlertDialog, hence ShadowDialog) asks for the payment password.
		assertEquals("结算金额不能为空", dialogMessage());
		type(s, R.id.settlement_money, "30");
		s.findViewById(R.id.title_right2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etname)).setText("123456");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The servlet receives the amount and account as typed, with the password hashed.
		// Confirming the success alert finishes the activity.
		TestApp.waitFor(() -> "结算成功，请等待收款..".equals(dialogMessage()));
		StandInServer.Request go = server.lastRequest("GoBalanceServlet");
		assertEquals("30", go.params.get("WITHDRAWAL_MONEY"));
		assertEquals("6222000000000000", go.params.get("BANK_ACCOUNT"));
		assertEquals(MD5Utils.getMD5("123456"), go.params.get("PAYMENT_PASS"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> s.isFinishing());
	}

	@Test
	public void settlementFromTheBalanceShowsIt() throws Exception {
		// this user has set the payment password
		server.setHandler("GetYellowBoyServlet", p -> server.fileAnswer("GetYellowBoyServlet", p).replace("\"PAYMENT_PASS\": 0", "\"PAYMENT_PASS\": 1"));
		try {
			WalletMainActivity w = wallet();
			w.findViewById(R.id.settlement).performClick();
			// Confirming the alert posts the start of the settlement screen. The looper is idled
			// so that the Intent exists before nextIntentOrNull reads it.
			assertEquals("结算后余额将转入您的银行账户", dialogMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			SettlementActivity s = open(SettlementActivity.class, nextIntentOrNull(w));
			assertEquals("您的账户余额是：100.00元", text(s, R.id.withdrawal_money));
		} finally {
			server.setHandler("GetYellowBoyServlet", null);
		}
	}

	@Test
	public void forgottenPasswordSendsTheCodeThenTheNewPassword() throws Exception {
		// Opened with only the phone extra, so every field is typed by hand before submitting.
		SettlementActivity s = open(SettlementActivity.class,
				new Intent(HTalkApplication.getApplication(), SettlementActivity.class).putExtra("isBDPhoneNum", "13800000001"));
		type(s, R.id.settlement_money, "30");
		type(s, R.id.payee, "张三");
		type(s, R.id.bank_account, "6222000000000000");
		type(s, R.id.bank_full_name, "工商银行");
		s.findViewById(R.id.title_right2).performClick();
		// The password dialog's pass view leads to the forgotten-password screen instead of
		// submitting.
		ShadowDialog.getLatestDialog().findViewById(R.id.pass).performClick();
		PwdForgetActivity forget = open(PwdForgetActivity.class, shadowOf(s).getNextStartedActivity());
		forget.findViewById(R.id.get_code).performClick();
		TestApp.waitFor(() -> server.lastRequest("SetWalletInfoServlet") != null);
		// Asking for a code sends GETCODE with the phone number from the extra. The typed code is
		// later sent unchanged as CODE with FORGETPASS.
		assertEquals("GETCODE", server.lastRequest("SetWalletInfoServlet").params.get("TYPE"));
		assertEquals("13800000001", server.lastRequest("SetWalletInfoServlet").params.get("TELEPHONE"));
		type(forget, R.id.code, "5009");
		type(forget, R.id.new_pwd, "222222");
		type(forget, R.id.re_pwd, "222222");
		forget.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> forget.isFinishing());
		StandInServer.Request reset = server.lastRequest("SetWalletInfoServlet");
		assertEquals("FORGETPASS", reset.params.get("TYPE"));
		assertEquals("5009", reset.params.get("CODE"));
	}

	@Test
	public void walletServiceAsksTheServerOfTheSettings() throws Exception {
		// Called directly, with no activity. The answer starts with the request URL built from
		// WEB_ROOT, and this call sends CUSTOMERID "4200". The answer is passed as the assertion
		// message so that a failure shows it.
		String answer = new WalletService().getWalletBalance();
		assertTrue(answer, answer.startsWith(HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/GetYellowBoyServlet"));
		assertTrue(answer, answer.contains("YELLOW_BOY"));
		assertEquals("4200", server.lastRequest("GetYellowBoyServlet").params.get("CUSTOMERID"));
	}
}
