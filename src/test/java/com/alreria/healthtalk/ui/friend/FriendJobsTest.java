/*
 * Robolectric tests for screens about other users, with user 1000001 logged in and the request log
 * cleared: a person's page with follow, chat, remark and report, the doctors' hall fragment, fans,
 * the black list, system and virtual user pages, and the city picker. Screens are built from
 * FriendScreens.intent and hosted fragments; their pull lists are found with pullList, counted
 * with rows, and their started intents read with nextIntentOrNull. Paged lists are driven by
 * pull-up and pull-down and judged by row counts and the page params of the last request. Two
 * tests replace the server's answer for one request with setHandler and set it back to null in
 * finally.
 */
package com.alreria.healthtalk.ui.friend;

import static com.alreria.healthtalk.TestApp.host;
import static com.alreria.healthtalk.ui.doctor.Screens.nextIntentOrNull;
import static com.alreria.healthtalk.ui.friend.FriendScreens.intent;
import static com.alreria.healthtalk.ui.friend.FriendScreens.pullList;
import static com.alreria.healthtalk.ui.friend.FriendScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.utils.LocationSelectionActivity;

/** A person's page (follow, chat, remark, report), the doctors' hall, fans, black list, system pages, location. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * Set in setUp and read by every assertion on recorded requests.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Later checks such as ownPageHasNoFriendActions depend on who is logged in: with no id
		// extra, the page shows this user's own record.
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	/**
	 * Opens the page of user 1003 and returns only once the name has loaded, so the attention
	 * button already shows the loaded follow state.
	 */
	private static PersonInfoActivity personPage() throws Exception {
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class,
				intent(PersonInfoActivity.class).putExtra("id", "1003")).setup().get();
		TestApp.waitFor(() -> "王芳".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		return a;
	}

	@Test
	public void personPageFollowsUnfollowsAndOpensChat() throws Exception {
		PersonInfoActivity a = personPage();
		Button attention = (Button) a.findViewById(R.id.attention);
		// 1003 starts as followed; each click flips the button once the server has answered.
		assertEquals("取消关注", attention.getText().toString());
		attention.performClick();
		TestApp.waitFor(() -> "关注".equals(attention.getText().toString()));
		// Exactly one request with code 9076, so a single click sends one request.
		assertEquals(1, server.count("chat:req", "code", "9076"));
		attention.performClick();
		TestApp.waitFor(() -> "取消关注".equals(attention.getText().toString()));
		assertEquals("1003", server.lastRequest("chat:req").params.get("id"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.chat).performClick();
		Intent chat = nextIntentOrNull(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the CustomerInfoEntity of the person shown as a Parcelable under
		// parame.
		assertEquals("1003", ((CustomerInfoEntity) chat.getParcelableExtra("parame")).getId());
	}

	@Test
	public void ownPageHasNoFriendActions() throws Exception {
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// With no id extra, the friend actions are hidden straight after setup, before the record
		// has loaded.
		assertEquals(View.GONE, a.findViewById(R.id.friend_actions).getVisibility());
		// the record asked for is mine
		TestApp.waitFor(() -> "张三".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
	}

	@Test
	public void remarkIsSavedAndShownOnThePage() throws Exception {
		PersonInfoActivity page = personPage();
		page.findViewById(R.id.remark).performClick();
		Intent toRemark = shadowOf(page).getNextStartedActivityForResult().intent;
		FriendRemark a = Robolectric.buildActivity(FriendRemark.class, toRemark).setup().get();
		EditText name = (EditText) a.findViewById(R.id.name);
		// past 8 characters the screen warns and the counter stays
		name.setText("一二三四五六七八九");
		assertEquals("备注字数已经超过8个字!!!", ShadowToast.getTextOfLatestToast());
		// The over-long text is refused, so the counter still reads 0/8 instead of counting nine
		// characters.
		assertEquals("0/8", ((TextView) a.findViewById(R.id.count)).getText().toString());
		name.setText("芳芳");
		// The counter shows characters used out of 8: two characters give 2/8.
		assertEquals("2/8", ((TextView) a.findViewById(R.id.count)).getText().toString());
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		StandInServer.Request r = server.lastRequest("updateRemarksName");
		assertEquals("芳芳", r.params.get("REMARKNAME"));
		assertEquals("1003", r.params.get("FRIENDID"));
		// Hands the remark screen's result back to the page, which then shows the new remark
		// without reloading.
		shadowOf(page).receiveResult(toRemark, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals("芳芳", ((TextView) page.findViewById(R.id.remark_name)).getText().toString());
	}

	@Test
	public void remarkRefusedByTheServerKeepsTheScreen() throws Exception {
		// The server answers with an error_message instead; the screen must show it as a toast and
		// stay open.
		server.setHandler("updateRemarksName", p -> "{\"error_message\":\"备注名含有敏感词\"}");
		try {
			FriendRemark a = Robolectric.buildActivity(FriendRemark.class,
					intent(FriendRemark.class).putExtra("id", "1003").putExtra("remark", "老王")).setup().get();
			// The remark extra fills the field, so saving at once sends the old remark.
			assertEquals("老王", ((EditText) a.findViewById(R.id.name)).getText().toString());
			a.findViewById(R.id.title_right2).performClick();
			TestApp.waitFor(() -> "备注名含有敏感词".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!a.isFinishing());
		} finally {
			// Runs even when an assertion fails, so the handler is always cleared.
			server.setHandler("updateRemarksName", null);
		}
	}

	@Test
	public void reportIsSentOnlyWithContent() throws Exception {
		PersonInfoActivity page = personPage();
		page.findViewById(R.id.report).performClick();
		Intent toReport = nextIntentOrNull(page);
		UserReportActivity empty = Robolectric.buildActivity(UserReportActivity.class, toReport).setup().get();
		empty.findViewById(R.id.title_right2).performClick();
		// With empty content, the report screen just finishes.
		assertTrue(empty.isFinishing());
		// A second screen is built from the same intent, since the first has already finished.
		UserReportActivity a = Robolectric.buildActivity(UserReportActivity.class, toReport).setup().get();
		((EditText) a.findViewById(R.id.commentEdit)).setText("发广告");
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> server.lastRequest("chat:req") != null);
		StandInServer.Request r = server.lastRequest("chat:req");
		assertEquals("9091", r.params.get("code"));
		assertEquals("1003", r.params.get("id"));
		assertEquals("发广告", r.params.get("content"));
		// Only one 9091 request since setUp, so the empty attempt sent nothing.
		assertEquals(1, server.count("chat:req", "code", "9091"));
	}

	@Test
	public void doctorsHallPagesRegisteredAndOtherDoctors() throws Exception {
		RegisterMainFragment hall = host(new RegisterMainFragment());
		View v = hall.getView();
		// The hall list is added inside the fyt container after the fragment's view exists, so it
		// is looked up only once present.
		TestApp.waitFor(() -> v.findViewById(R.id.fyt).findViewById(R.id.hall) != null);
		ListView list = pullList(v.findViewById(R.id.fyt), R.id.hall);
		TestApp.waitFor(() -> rows(list) == 2);
		StandInServer.Request first = server.lastRequest("FindCustomersByParame32");
		assertEquals("0", first.params.get("ORDERONOFF"));
		// The first page goes out with ORDERONOFF 0 and FLAG -100000.
		assertEquals("-100000", first.params.get("FLAG"));
		((PullToRefreshListView) v.findViewById(R.id.hall)).pullUpToRefresh();
		// A pull-up appends the next page, 2 rows to 4, and that request carries FLAG 2.
		TestApp.waitFor(() -> rows(list) == 4);
		assertEquals("2", server.lastRequest("FindCustomersByParame32").params.get("FLAG"));
		((PullToRefreshListView) v.findViewById(R.id.hall)).setRefreshing();
		// A pull-down drops appended pages and starts again from the first 2 rows.
		TestApp.waitFor(() -> rows(list) == 2);
		v.findViewById(R.id.unregister_rb).performClick();
		// Commits the fragment switch now, so the other doctors' list exists before it is looked
		// up.
		hall.getFragmentManager().executePendingTransactions();
		TestApp.waitFor(() -> "1".equals(server.lastRequest("FindCustomersByParame32").params.get("ORDERONOFF")));
		// The switch brings a new list view, so it is looked up again instead of reusing list.
		ListView other = pullList(v.findViewById(R.id.fyt), R.id.hall);
		TestApp.waitFor(() -> rows(other) == 2);
		// The row at position 2 opens the clinic of doctor 1002.
		other.performItemClick(null, 2, 2);
		Intent clinic = nextIntentOrNull(hall.getActivity());
		assertEquals(DoctorClinicMainActivity.class.getName(), clinic.getComponent().getClassName());
		assertEquals("1002", clinic.getStringExtra("id"));
	}

	@Test
	public void otherDoctorsStartAgainOnPullDown() throws Exception {
		RegisterMainFragment hall = host(new RegisterMainFragment());
		View v = hall.getView();
		TestApp.waitFor(() -> v.findViewById(R.id.fyt).findViewById(R.id.hall) != null);
		v.findViewById(R.id.unregister_rb).performClick();
		hall.getFragmentManager().executePendingTransactions();
		PullToRefreshListView pull = (PullToRefreshListView) v.findViewById(R.id.fyt).findViewById(R.id.hall);
		ListView other = pull.getRefreshableView();
		TestApp.waitFor(() -> rows(other) == 2);
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> rows(other) == 4);
		server.clearRequests();
		pull.setRefreshing();
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByParame32") != null);
		// Lets every answer to the refresh land before counting, so a late reply cannot pass the
		// check.
		Screens.settle(server);
		// Back to 2 rows: the pull-down replaced the 4 rows instead of adding to them.
		assertEquals(2, rows(other));
	}

	@Test
	public void fanIsFollowedBackAndUnfollowed() throws Exception {
		FriendFansActivity a = Robolectric.buildActivity(FriendFansActivity.class).setup().get();
		ListView list = pullList(a.getWindow().getDecorView(), R.id.hall);
		// the screen asks for the first page by its pull-down and by its own call: let both answer
		TestApp.waitFor(() -> server.lastRequest("FindMyFriends32") != null);
		Screens.settle(server);
		assertEquals(1, rows(list));
		// The same entity the adapter holds; the waits below watch this object change.
		CustomerInfoEntity fan = (CustomerInfoEntity) list.getAdapter().getItem(1);
		assertEquals(2, fan.getIsAttentionFriend());
		list.getAdapter().getView(1, null, list).findViewById(R.id.is_friend).performClick();
		// The screen changes the entity in place after the server answers, so the wait ends only
		// then.
		TestApp.waitFor(() -> fan.getIsAttentionFriend() == 3);
		assertEquals("1003", server.lastRequest("chat:req", "code", "9075").params.get("id"));
		list.getAdapter().getView(1, null, list).findViewById(R.id.is_friend).performClick();
		TestApp.waitFor(() -> fan.getIsAttentionFriend() == 2);
		// Exactly one 9076 request, from the second click.
		assertEquals(1, server.count("chat:req", "code", "9076"));
	}

	@Test
	public void followingRemovesFromTheBlackList() throws Exception {
		FriendBlackListActivity a = Robolectric.buildActivity(FriendBlackListActivity.class).setup().get();
		ListView list = pullList(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> server.lastRequest("FindMyBlacks32") != null);
		Screens.settle(server);
		// The first page is asked with PAGESIZE 1.
		assertEquals("1", server.lastRequest("FindMyBlacks32").params.get("PAGESIZE"));
		assertEquals(1, rows(list));
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.attention).performClick();
		// Following someone on the black list takes their row out of the list.
		TestApp.waitFor(() -> rows(list) == 0);
		assertEquals("1005", server.lastRequest("chat:req", "code", "9075").params.get("id"));
	}

	@Test
	public void blackListAsksAgainForAPageThatFailed() throws Exception {
		FriendBlackListActivity a = Robolectric.buildActivity(FriendBlackListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.hall);
		TestApp.waitFor(() -> server.lastRequest("FindMyBlacks32") != null);
		Screens.settle(server);
		// A null answer for FindMyBlacks32 makes the next page fail.
		server.setHandler("FindMyBlacks32", p -> null);
		try {
			pull.pullUpToRefresh();
			// The failed pull asked for page 2; settling lets the null answer land before the
			// handler is cleared.
			TestApp.waitFor(() -> "2".equals(server.lastRequest("FindMyBlacks32").params.get("PAGESIZE")));
			Screens.settle(server);
		} finally {
			server.setHandler("FindMyBlacks32", null);
		}
		server.clearRequests();
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> server.lastRequest("FindMyBlacks32") != null);
		// The next pull-up asks for page 2 again, so the failure did not move the page on.
		assertEquals("2", server.lastRequest("FindMyBlacks32").params.get("PAGESIZE"));
	}

	@Test
	public void systemAndVirtualUserPages() throws Exception {
		SystemUserInforActivity doctor = Robolectric.buildActivity(SystemUserInforActivity.class,
				intent(SystemUserInforActivity.class).putExtra("id", "-1")).setup().get();
		// An id of -1 shows the virtual doctor's name, and talking to it opens DoctorChatActivity
		// instead of ChatActivity.
		assertEquals(doctor.getString(R.string.virtualDoctor), ((TextView) doctor.findViewById(R.id.customer_data_name)).getText().toString());
		doctor.findViewById(R.id.talk_button).performClick();
		assertEquals(DoctorChatActivity.class.getName(), nextIntentOrNull(doctor).getComponent().getClassName());
		SystemUserInforActivity helper = Robolectric.buildActivity(SystemUserInforActivity.class,
				intent(SystemUserInforActivity.class).putExtra("id", "100000")).setup().get();
		assertEquals("多美助理", ((TextView) helper.findViewById(R.id.title_lable)).getText().toString());
		helper.findViewById(R.id.talk_button).performClick();
		assertEquals(ChatActivity.class.getName(), nextIntentOrNull(helper).getComponent().getClassName());

		VirtualUserInfoActivity one = Robolectric.buildActivity(VirtualUserInfoActivity.class,
				intent(VirtualUserInfoActivity.class).putExtra("id", "100000").putExtra("type", 1)).setup().get();
		// Type 1 shows the number passed as the id extra.
		assertEquals("100000", ((TextView) one.findViewById(R.id.duomei_number)).getText().toString());
		VirtualUserInfoActivity two = Robolectric.buildActivity(VirtualUserInfoActivity.class,
				intent(VirtualUserInfoActivity.class).putExtra("type", 2)).setup().get();
		// Type 2 hides the number and shows the clinic name in its place.
		assertEquals(View.GONE, two.findViewById(R.id.duomei_number).getVisibility());
		assertEquals(two.getString(R.string.duomei_clinic), ((TextView) two.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void cityIsPickedFromTheRegions() throws Exception {
		LocationSelectionActivity a = Robolectric.buildActivity(LocationSelectionActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandalistview);
		// The wait keeps the region counts below from being read before two groups have loaded.
		TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		list.getExpandableListAdapter().getGroupView(1, false, null, list);
		// Region 1 holds two cities.
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		list.getExpandableListAdapter().getChildView(1, 1, true, null, list).performClick();
		assertTrue(a.isFinishing());
		// Picking city 1 of region 1 finishes the picker with its code under the key extra.
		assertEquals("440300", shadowOf(a).getResultIntent().getStringExtra("key"));
	}
}
