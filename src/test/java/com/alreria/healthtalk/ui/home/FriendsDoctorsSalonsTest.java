/*
 * Robolectric tests cover the user's own lists: friends, doctors, salons and collected centres,
 * plus the dialog that names a group. Small helpers open an activity from an intent, take the
 * ListView inside a PullToRefreshListView, count rows less header views and read a TextView's
 * text. Most tests wait for a load, then check the rows, the request's parameters and the intent
 * the next tap starts. setUp logs in as 1000001 and then empties the request log, so lastRequest
 * reads only this test's requests.
 */
package com.alreria.healthtalk.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.friend.FriendSearchMainActivity;
import com.alreria.healthtalk.ui.salon.SalonNewActivity;
import com.alreria.healthtalk.ui.server.ServerCenterMainActivity;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** My friends and patients, my doctors, my salons, my collected centres, the group name dialog. */
@RunWith(RobolectricTestRunner.class)
public class FriendsDoctorsSalonsTest {
	/**
	 * Set fresh for each test and read through lastRequest.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	/**
	 * The intent is made against the application context, so any screen class can be opened
	 * without a starting activity.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Only header views are taken off, so callers subtract footers themselves where needed. The
	 * adapter must already be set, since it is used directly.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void friendListPagesFollowTheTabs() throws Exception {
		MyFriendListActivity a = open(MyFriendListActivity.class, intent(MyFriendListActivity.class));
		// Opening the screen loads both the friends and the followed-friends lists.
		TestApp.waitFor(() -> server.lastRequest("FindMyFocusFriends") != null && server.lastRequest("FindMyFriends32") != null);
		// The blacklist button moves the pager to index 2 and loads that list. Moving the pager
		// back to 1 checks its radio button, so the two stay in step both ways.
		a.findViewById(R.id.rd_black).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		TestApp.waitFor(() -> server.lastRequest("FindMyBlacks32") != null);
		pager.setCurrentItem(1);
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rd_fance)).isChecked());
		a.findViewById(R.id.title_right2).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertOpens(search, FriendSearchMainActivity.class);
		// The search opens with search_type 1.
		assertEquals(1, search.getIntExtra("search_type", 0));
	}

	@Test
	public void homeFriendCountsOpenMyFriends() throws Exception {
		MyHomeFriendListActivity a = open(MyHomeFriendListActivity.class, intent(MyHomeFriendListActivity.class));
		// The counts in the labels come from the server: 2 followed friends and 1 on the
		// blacklist.
		TestApp.waitFor(() -> "我关注的病友(2)".equals(text(a.getWindow().getDecorView(), R.id.tv1)));
		assertEquals("我的黑名单(1)", text(a.getWindow().getDecorView(), R.id.tv3));
		a.findViewById(R.id.tv1).performClick();
		MyFriendsActivity friends = open(MyFriendsActivity.class, shadowOf(a).getNextStartedActivity());
		final ListView list = list(friends.getWindow().getDecorView(), R.id.pull_refresh_listview);
		// At least two rows once header and footer are taken off. The first page is asked with
		// PAGESIZE "1".
		TestApp.waitFor(() -> rows(list) - list.getFooterViewsCount() >= 2);
		assertEquals("1", server.lastRequest("FindMyFocusFriends").params.get("PAGESIZE"));
		// The row at position 2 holds customer 1003, who is passed to the chat as the parcelable
		// "parame".
		list.performItemClick(null, 2, 2);
		Intent chat = shadowOf(friends).getNextStartedActivity();
		assertOpens(chat, ChatActivity.class);
		assertEquals("1003", ((CustomerInfoEntity) chat.getParcelableExtra("parame")).getId());
	}

	@Test
	public void friendSearchResultIsPickedFrom() throws Exception {
		MyHomeFriendListActivity home = open(MyHomeFriendListActivity.class, intent(MyHomeFriendListActivity.class));
		home.findViewById(R.id.title_right2).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		CustomerInfoEntity query = new CustomerInfoEntity();
		query.setName("王");
		Intent result = new Intent().putExtra("mCustomerInfoEntity", query);
		// A name handed back from the search makes the home screen open MyFriendSearchActivity
		// with "type" true.
		shadowOf(home).receiveResult(search, Activity.RESULT_OK, result);
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertOpens(pick, MyFriendSearchActivity.class);
		assertTrue(pick.getBooleanExtra("type", false));

		MyFriendSearchActivity a = open(MyFriendSearchActivity.class, pick);
		final ListView list = list(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> rows(list) >= 1);
		// The first page is asked with FLAG "-100000", and the result screen shows its title
		// button.
		assertEquals("-100000", server.lastRequest("FindCustomersByParame32").params.get("FLAG"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_right2).getVisibility());
	}

	@Test
	public void myDoctorsListOpensChatAndClinic() throws Exception {
		MyDoctorListActivity a = open(MyDoctorListActivity.class, intent(MyDoctorListActivity.class));
		final ListView list = list(a.getWindow().getDecorView(), R.id.pull_refresh_listview);
		// Exactly one doctor. With one header view taken off, the doctor's row is adapter position
		// 1.
		TestApp.waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李医生", text(row, R.id.name));
		assertEquals("第一人民医院门诊楼3层", text(row, R.id.add));
		// The head opens the doctor's clinic with id 1002, while a tap on the row opens the chat.
		row.findViewById(R.id.head_image).performClick();
		Intent clinic = shadowOf(a).getNextStartedActivity();
		assertOpens(clinic, DoctorClinicMainActivity.class);
		assertEquals("1002", clinic.getStringExtra("id"));
		list.performItemClick(row, 1, 1);
		assertOpens(shadowOf(a).getNextStartedActivity(), ChatActivity.class);
	}

	@Test
	public void doctorListOpensForDoctorAndAssistant() throws Exception {
		// With type 1 the screen must still be open after the message broadcast, and its one row,
		// the assistant's, opens a plain chat.
		DoctorListActivity a = open(DoctorListActivity.class, intent(DoctorListActivity.class).putExtra("type", 1));
		a.sendBroadcast(new Intent("com.alreria.healthtalk.services.MessageaAction"));
		TestApp.waitFor(() -> true);
		assertFalse(a.isFinishing());
		// one row, the assistant's, which opens the chat
		ListView rows = (ListView) a.findViewById(android.R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		TestApp.tapRow(rows, 0);
		assertOpens(shadowOf(a).getNextStartedActivity(), ChatActivity.class);
		// Without type, the first row is labelled 我的医生 and opens the doctor chat instead.
		DoctorListActivity doctors = open(DoctorListActivity.class, intent(DoctorListActivity.class));
		rows = (ListView) doctors.findViewById(android.R.id.list);
		assertEquals("我的医生", ((TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0)).getText().toString());
		TestApp.tapRow(rows, 0);
		assertOpens(shadowOf(doctors).getNextStartedActivity(), DoctorChatActivity.class);
	}

	@Test
	public void mySalonsTabsMoveThePager() throws Exception {
		MySalonListActivity a = open(MySalonListActivity.class, intent(MySalonListActivity.class));
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// The tab tagged "2" shows the attention label with a message count of "0".
		View attention = shadowOf(shadowOf(tabs).getSpecByTag("2")).getIndicatorAsView();
		assertEquals(a.getString(R.string.my_attention), text(attention, R.id.tag_lable));
		assertEquals("0", text(attention, R.id.tag_mesg_number));
		// Tabs and pager follow each other: tab 2 moves the pager to 2, and pager 1 selects tab 1.
		tabs.setCurrentTab(2);
		assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals(1, tabs.getCurrentTab());
		a.findViewById(R.id.title_right).performClick();
		assertOpens(shadowOf(a).getNextStartedActivity(), SalonNewActivity.class);
	}

	/** After the screen is recreated (a rotation) the pager's pages come back. */
	@Test
	public void mySalonsSurviveRecreation() throws Exception {
		org.robolectric.android.controller.ActivityController<MySalonListActivity> c = Robolectric.buildActivity(MySalonListActivity.class, intent(MySalonListActivity.class)).setup();
		// After recreation the pager must again have its three pages.
		c.recreate();
		assertEquals(3, ((ViewPager) c.get().findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void salonSearchListsAndOpensAFreeSalon() throws Exception {
		GroupInfoEntity query = new GroupInfoEntity();
		query.setName("感冒");
		MySalonSearchActivity a = open(MySalonSearchActivity.class, intent(MySalonSearchActivity.class).putExtra("mGroupInfoEntity", query));
		final ListView list = list(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> rows(list) == 2);
		StandInServer.Request r = server.lastRequest("NewFindGroups");
		assertEquals("感冒", r.params.get("name"));
		// The first page is asked with flagPlacing "-100000" and customerId "1001", next to the
		// name searched for.
		assertEquals("-100000", r.params.get("flagPlacing"));
		assertEquals("1001", r.params.get("customerId"));
		// Position 1 is salon 2001, which opens as a chat with the group passed as "parame".
		list.performItemClick(null, 1, 1);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertOpens(chat, ChatActivity.class);
		assertEquals("2001", ((GroupInfoEntity) chat.getParcelableExtra("parame")).getId());
	}

	@Test
	public void collectedCentresOpenTheCentre() throws Exception {
		MyServerCollectActivity a = open(MyServerCollectActivity.class, intent(MyServerCollectActivity.class));
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// One collected centre is shown, asked for with Type "queryCollectionCenter33".
		TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("queryCollectionCenter33", server.lastRequest("MerchantCollectionServlet").params.get("Type"));
		assertEquals("健康药房", text(list.getAdapter().getView(0, null, list), R.id.name_type));
		// This list has no header, so position 0 is the centre. The centre screen starts after a
		// further step, so the test waits for the start before taking it.
		list.performItemClick(null, 0, 0);
		TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent centre = shadowOf(a).getNextStartedActivity();
		assertOpens(centre, ServerCenterMainActivity.class);
		assertEquals("1", centre.getStringExtra("MERCHANT_ID"));
	}

	@Test
	public void groupNameDialogRejectsCommasAndEmptyNames() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> named = new ArrayList<String>();
		// The 3 given here comes back as the position in the listener's callback, recorded as
		// "position:name".
		GroupEditDialog dialog = new GroupEditDialog(host, android.R.style.Theme_Dialog, 3);
		dialog.setListener(new GroupEditDialog.OnDismissCallListener() {
			@Override
			public void onDismissCall(int position, String string) {
				named.add(position + ":" + string);
			}
		});
		dialog.show();
		EditText input = (EditText) dialog.findViewById(R.id.dialogInputText);
		dialog.findViewById(R.id.buttonOk).performClick();
		// An empty name shows the toast. A name with a comma calls no listener, and only a valid
		// name reaches the listener and closes the dialog.
		assertEquals("分组名称内不能有\" , \" 符号且不能为空！", ShadowToast.getTextOfLatestToast());
		input.setText("家人,朋友");
		dialog.findViewById(R.id.buttonOk).performClick();
		assertTrue(named.isEmpty());
		input.setText("家人");
		dialog.findViewById(R.id.buttonOk).performClick();
		assertEquals("3:家人", named.get(0));
		assertFalse(dialog.isShowing());
	}
}
