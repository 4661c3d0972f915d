/*
 * Drives the person-centre screens under Robolectric, logging in as user 1000001 before each test
 * and clearing the server's recorded requests, so each lastRequest check sees only what that test
 * sent. Each test builds an activity through open, acts on its views by id, and then checks one of
 * four things: the next started intent through assertOpens, the text shown, a dialog or toast
 * message, or the parameters of the last request with a given name. Data that loads from the
 * server is polled with TestApp.waitFor. Adapter checks read static fields on the list fragments,
 * so they see whichever fragment instance set those fields last.
 */
package com.alreria.healthtalk.ui.home;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.myprofile.ProfilesMainActivity;
import com.alreria.healthtalk.ui.news.NewContentActivity;
import com.alreria.healthtalk.wallet.MyWalletSettingActivity;


/** The person centre: its counts and entries, collections and publications, the wallet entry, refunds, withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest {
	/**
	 * Shared by every test and reassigned in setUp from TestApp.server().
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// The default account is the ordinary user; tests that need the doctor side log in again
		// as 1000002.
		loginAs("1000001");
	}

	private void loginAs(String number) throws Exception {
		TestApp.loginAs(number);
		// Clearing after login drops the requests the login itself made, so later lastRequest
		// lookups, including the null check in the refund test, only see requests from the test
		// body.
		server.clearRequests();
	}

	/**
	 * Compares class names rather than Class objects, because an Intent records only the
	 * component's name; a null intent or one without a component throws instead of failing the
	 * assertion.
	 */
	static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/**
	 * The cast is unchecked, so the id must name a TextView, or a subclass such as EditText,
	 * inside the activity's content.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the main looper first so a dialog posted by a click is shown before it is read;
	 * returns null when Robolectric has recorded no AlertDialog.
	 */
	static String dialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Builds an explicit intent on the application context, so it can be made before any activity
	 * exists.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	/**
	 * setup() takes the activity through create, start, resume and visible, so views are laid out
	 * and loads started in those steps are under way when it returns.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The area's whole way: main tab, "个人中心": the user's name and the counts of doctors, friends and topics. */
	@Test
	public void personCentreFromMainTabShowsTheCounts() throws Exception {
		// Position 4 of the main grid is the person-centre entry; the click only records a started
		// intent, which open then turns into a real activity.
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		grid.performItemClick(null, 4, 4);
		final PersonCenterActivity centre = open(PersonCenterActivity.class, nextIntentOrNull(tab));
		// Waits on the friend count because it comes from the server; once it shows, the doctor
		// count and the name are checked without waiting.
		TestApp.waitFor(() -> "病友 2".equals(text(centre, R.id.friend_number)));
		assertEquals("医生 1", text(centre, R.id.doctor_number));
		assertEquals("张三", text(centre, R.id.username));
		assertEquals("findMyNum", server.lastRequest("NewFindFriends420").params.get("TYPE"));
		assertEquals("收藏和分享", text(centre, R.id.collector));
	}

	@Test
	public void entriesOpenTheirScreensForUserAndDoctor() throws Exception {
		PersonCenterActivity centre = open(PersonCenterActivity.class, intent(PersonCenterActivity.class));
		// Called once with its result ignored, so that an intent started during setup is taken off
		// the queue before the clicks below.
		nextIntentOrNull(centre);
		centre.findViewById(R.id.friend_number).performClick();
		assertOpens(nextIntentOrNull(centre), MyFriendListActivity.class);
		centre.findViewById(R.id.doctor_number).performClick();
		assertOpens(nextIntentOrNull(centre), MyDoctorListActivity.class);
		centre.findViewById(R.id.collector).performClick();
		assertOpens(nextIntentOrNull(centre), CollectAndPublishActivity.class);
		centre.findViewById(R.id.money).performClick();
		assertOpens(nextIntentOrNull(centre), WalletMainActivity.class);

		// After the switch to the doctor account the centre hides the order row, gives the
		// collector entry a shorter label and opens a different screen from it.
		loginAs("1000002");
		centre = open(PersonCenterActivity.class, intent(PersonCenterActivity.class));
		assertEquals(View.GONE, centre.findViewById(R.id.order).getVisibility());
		assertEquals("收藏", text(centre, R.id.collector));
		centre.findViewById(R.id.collector).performClick();
		assertOpens(nextIntentOrNull(centre), DoctorCollectAndPublishActivity.class);
	}

	@Test
	public void collectedNewsAreSelectedAndRemoved() throws Exception {
		CollectAndPublishActivity a = open(CollectAndPublishActivity.class, intent(CollectAndPublishActivity.class));
		// mAdapter is static and set only once the fragment has loaded, so both the null check and
		// the count of two collected items are needed.
		TestApp.waitFor(() -> PersonContentNewsFragment.mAdapter != null && PersonContentNewsFragment.mAdapter.getCount() == 2);
		assertEquals("myCollection", server.lastRequest("News_Servlet").params.get("type"));
		ListView list = PersonContentNewsFragment.refreshListView.getRefreshableView();
		// Position 1 is the row expected to carry newsId 5001.
		list.performItemClick(null, 1, 1);
		Intent news = shadowOf(a).getNextStartedActivity();
		assertOpens(news, NewContentActivity.class);
		assertEquals("5001", news.getStringExtra("newsId"));

		// title_right2 turns on edit mode and shows the coll_lin delete bar; pressing delete with
		// nothing selected gives a dialog and removes nothing.
		a.findViewById(R.id.title_right2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.coll_lin).getVisibility());
		a.findViewById(R.id.delete).performClick();
		assertEquals("请您选择要删除的内容!", dialogMessage());
		// title_right selects the items; both then vanish on delete, and the bar hides before the
		// removal request has been seen.
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.delete).performClick();
		assertEquals(0, PersonContentNewsFragment.mAdapter.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.coll_lin).getVisibility());
		// The removeCollection request goes out asynchronously after the list is already empty, so
		// the test waits for it.
		TestApp.waitFor(() -> server.lastRequest("News_Servlet").params.get("type").equals("removeCollection"));
	}

	@Test
	public void publicationsAndSharesAreRemovedFromTheirTabs() throws Exception {
		CollectAndPublishActivity a = open(CollectAndPublishActivity.class, intent(CollectAndPublishActivity.class));
		// Both fragments load at once with one item each, so one select-and-delete pass empties
		// each tab.
		TestApp.waitFor(() -> PersonPublishFragment.mAdapter != null && PersonPublishFragment.mAdapter.getCount() == 1
				&& PersonShareFragment.mAdapter != null && PersonShareFragment.mAdapter.getCount() == 1);
		// right_radio shows the publications tab; removing there sends RemoveInterests for picture
		// 3002.
		a.findViewById(R.id.right_radio).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fragment).getVisibility());
		a.findViewById(R.id.title_right2).performClick();
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> server.lastRequest("RemoveInterests") != null);
		assertEquals("3002", server.lastRequest("RemoveInterests").params.get("PICTUREID"));

		// left_radio returns to the collections side and coright_radio picks the shares tab; the
		// same edit, select, delete order sends RemovePicCollection for picture 3001.
		a.findViewById(R.id.left_radio).performClick();
		a.findViewById(R.id.coright_radio).performClick();
		a.findViewById(R.id.title_right2).performClick();
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> server.lastRequest("RemovePicCollection") != null);
		assertEquals("3001", server.lastRequest("RemovePicCollection").params.get("PICTUREID"));
		assertEquals(0, PersonShareFragment.mAdapter.getCount());
	}

	@Test
	public void doctorCollectionsCancelLeavesTheList() throws Exception {
		loginAs("1000002");
		DoctorCollectAndPublishActivity a = open(DoctorCollectAndPublishActivity.class, intent(DoctorCollectAndPublishActivity.class));
		TestApp.waitFor(() -> PersonContentNewsFragment.mAdapter != null && PersonContentNewsFragment.mAdapter.getCount() == 2);
		a.findViewById(R.id.title_right2).performClick();
		// The adapter's type flag is the edit switch: true after title_right2, false again after
		// cancel.
		assertTrue(PersonContentNewsFragment.mAdapter.type);
		a.findViewById(R.id.title_right).performClick();
		a.findViewById(R.id.cancel).performClick();
		assertFalse(PersonContentNewsFragment.mAdapter.type);
		// Cancel clears the selection and removes nothing, so both items remain and the bar hides.
		assertFalse(PersonContentNewsFragment.mAdapter.deleteIsCheck());
		assertEquals(2, PersonContentNewsFragment.mAdapter.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.coll_lin).getVisibility());
	}

	@Test
	public void walletSettingsOpenOnlyOnceTheBalanceCame() throws Exception {
		// Only created, not set up; in this state the settings button starts nothing.
		WalletMainActivity w = Robolectric.buildActivity(WalletMainActivity.class, intent(WalletMainActivity.class)).create().get();
		w.findViewById(R.id.title_right2).performClick();
		assertNull(shadowOf(w).getNextStartedActivity());
		w = open(WalletMainActivity.class, intent(WalletMainActivity.class));
		final WalletMainActivity wallet = w;
		// Once the balance reads 100.00, the same button opens the wallet settings with isBDPhone
		// set.
		TestApp.waitFor(() -> "100.00".equals(text(wallet, R.id.balance)));
		w.findViewById(R.id.title_right2).performClick();
		Intent settings = shadowOf(w).getNextStartedActivity();
		assertOpens(settings, MyWalletSettingActivity.class);
		assertTrue(settings.getBooleanExtra("isBDPhone", false));
	}

	@Test
	public void refundChecksTheFormAndSendsTheAccount() throws Exception {
		// customerId and payId come from the intent, and payId is sent back as PAYID.
		RefundActivity a = open(RefundActivity.class, intent(RefundActivity.class).putExtra("customerId", "1002").putExtra("payId", "77"));
		((EditText) a.findViewById(R.id.telephone)).setText("123");
		a.findViewById(R.id.submit).performClick();
		// A three-digit phone number is refused with a toast before the account fields are
		// checked.
		assertEquals("您输入的手机格式不对!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.telephone)).setText("13800000001");
		((EditText) a.findViewById(R.id.pay_acount)).setText("zhang@example.com");
		((EditText) a.findViewById(R.id.pay_acount_again)).setText("zhang@example.cn");
		a.findViewById(R.id.submit).performClick();
		// Mismatched accounts are refused in a dialog, and the null check confirms no refund
		// request was sent.
		assertEquals("两次输入的账号不一致", dialogMessage());
		assertNull(server.lastRequest("CustomerBackOrderServlet32"));
		((EditText) a.findViewById(R.id.pay_acount_again)).setText("zhang@example.com");
		a.findViewById(R.id.submit).performClick();
		// The screen finishes after sending, so waiting on isFinishing means the request is
		// already recorded.
		TestApp.waitFor(() -> a.isFinishing());
		StandInServer.Request r = server.lastRequest("CustomerBackOrderServlet32");
		assertEquals("zhang@example.com", r.params.get("ACCOUNT"));
		assertEquals("77", r.params.get("PAYID"));
		// Without the bankcard extra the account type is alipay.
		assertEquals("alipay", r.params.get("ACCOUNT_TYPE"));
	}

	@Test
	public void bankCardRefundNeedsThePayee() throws Exception {
		RefundActivity a = open(RefundActivity.class, intent(RefundActivity.class).putExtra("bankcard", true)
				.putExtra("account", "6222000000000000").putExtra("TRANSFER_NAME", "工商银行").putExtra("tel", "13800000001"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_name).getVisibility());
		// With bankcard set, the second account field holds the bank name from TRANSFER_NAME
		// instead of a repeated account.
		assertEquals("工商银行", text(a, R.id.pay_acount_again));
		a.findViewById(R.id.submit).performClick();
		// The payee name is the one field left empty, so submitting asks for it first.
		assertEquals("请您输入收款人姓名", dialogMessage());
		((EditText) a.findViewById(R.id.pay_name)).setText("张三");
		a.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> server.lastRequest("CustomerBackOrderServlet32") != null);
		assertEquals("bank", server.lastRequest("CustomerBackOrderServlet32").params.get("ACCOUNT_TYPE"));
		assertEquals("张三", server.lastRequest("CustomerBackOrderServlet32").params.get("NAME"));
	}

	@Test
	public void bankCardRefundSendsTheTypedOpeningBank() throws Exception {
		// No account extras here, so the fields are typed by hand and the second field is sent as
		// OPEN_BANK.
		RefundActivity a = open(RefundActivity.class, intent(RefundActivity.class).putExtra("bankcard", true).putExtra("tel", "13800000001"));
		((EditText) a.findViewById(R.id.pay_acount)).setText("6222000000000000");
		((EditText) a.findViewById(R.id.pay_acount_again)).setText("建设银行");
		((EditText) a.findViewById(R.id.pay_name)).setText("张三");
		a.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> server.lastRequest("CustomerBackOrderServlet32") != null);
		assertEquals("建设银行", server.lastRequest("CustomerBackOrderServlet32").params.get("OPEN_BANK"));
	}

	@Test
	public void refundAccountIsShown() throws Exception {
		ToSeeRefundActivity a = open(ToSeeRefundActivity.class, intent(ToSeeRefundActivity.class)
				.putExtra("account", "zhang@example.com").putExtra("tel", "13800000001"));
		assertEquals("zhang@example.com", text(a, R.id.pay_acount));
		assertEquals("13800000001", text(a, R.id.telephone));
	}

	@Test
	public void withdrawingReasonComesBackTrimmedAndShort() throws Exception {
		WithdrawingMessageActivity a = open(WithdrawingMessageActivity.class, intent(WithdrawingMessageActivity.class).putExtra("message", "临时有事"));
		assertEquals("临时有事", text(a, R.id.message));
		StringBuilder longText = new StringBuilder();
		// A 201-character reason is refused, and the screen stays open.
		for (int i = 0; i < 201; i++) longText.append('长');
		((EditText) a.findViewById(R.id.message)).setText(longText);
		a.findViewById(R.id.title_right).performClick();
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.message)).setText("  时间冲突 ");
		a.findViewById(R.id.title_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("时间冲突", shadowOf(a).getResultIntent().getStringExtra("message"));
	}

	@Test
	public void testListOpensTheChatForDoctorOrAssistant() throws Exception {
		// Without the parame extra the list is titled for doctors; parame 1 switches it to the
		// assistant title.
		TestListFragmentActivity a = open(TestListFragmentActivity.class, intent(TestListFragmentActivity.class));
		assertEquals("我的医生", text(a, R.id.textView1));
		a.findViewById(R.id.list_item).performClick();
		assertOpens(shadowOf(a).getNextStartedActivity(), ChatActivity.class);
		a = open(TestListFragmentActivity.class, intent(TestListFragmentActivity.class).putExtra("parame", 1));
		assertEquals("我的助理", text(a, R.id.textView1));
	}

	@Test
	public void profileChoiceOpens() throws Exception {
		// Only checks that the screen opens and does not close itself.
		ProfilesMainActivity a = open(ProfilesMainActivity.class, intent(ProfilesMainActivity.class));
		assertFalse(a.isFinishing());
	}
}
