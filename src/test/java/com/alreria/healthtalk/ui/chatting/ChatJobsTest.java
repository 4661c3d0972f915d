/*
 * Covers the chat area's secondary screens end to end, using the shared server and the chat
 * connection. HTTP calls are read with server.lastRequest by endpoint name. Messages and requests
 * over the chat connection are logged under paths "chat:<cmd>" and found with chat(). ChatPeer
 * accounts push messages in. row() and tap() add the pull-to-refresh header offset, so tests pass
 * data indexes. idle() moves the main looper's clock on for delayed posts, and popup() reads the
 * latest PopupWindow. The statically imported next() and nextIntent() follow the screen a tap
 * started.
 */
package com.alreria.healthtalk.ui.chatting;

import static com.alreria.healthtalk.ui.doctor.Screens.next;
import static com.alreria.healthtalk.ui.doctor.Screens.nextIntent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.ChargeDialogFragment;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.dictionary.DictionaryContentActivity;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.friend.FriendSearchAboutFriendActivity;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** The chat area's jobs: the virtual doctor, the recent chats, a group's black list and forbidden words, invitations, a chat group's history, the medicine list. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	private static ListView pullList(View view) {
		return ((PullToRefreshListView) view).getRefreshableView();
	}

	/** rows of a pull-to-refresh list, less its header */
	private static int rows(ListView list) {
		// An adapter that is not set yet counts as 0 rows, so waitFor conditions can poll a list
		// before its first answer.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** item i of a pull-to-refresh list, bound */
	private static View row(ListView list, int i) {
		// With one header, row(list, 0) binds adapter position 1, the first data item.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** taps item i of a pull-to-refresh list as a user would */
	private static void tap(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// The bound row view and the adapter position p go to the click listener; p also stands in
		// as the row id.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	private StandInServer.Request chat(String cmd, String key, String value) {
		for (StandInServer.Request r : server.requests()) {
			// Matches both the chat path and one parameter, and returns the first such request in
			// the log's order, or null when there is none.
			if (r.path.equals("chat:" + cmd) && value.equals(r.params.get(key))) return r;
		}
		return null;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle(long millis) {
		// Moves the main looper's clock on by millis and runs every task that comes due in that
		// time, delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The area's whole way: main tab, "小壹"; the virtual doctor greets, answers a question and takes an offered option. */
	@Test
	public void virtualDoctorFromTheMainTabAnswersAndTakesAnOption() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The main grid fragment's root view is the GridView itself.
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		grid.performItemClick(null, 0, 0);
		DoctorChatActivity a = next(tab, DoctorChatActivity.class);
		final ListView list = pullList(a.findViewById(R.id.pull_refresh_listview));
		// Two seconds let the delayed greeting post; it is the only row afterwards.
		idle(2000);
		assertEquals(1, rows(list));
		((EditText) a.findViewById(R.id.chat_edit)).setText("头痛");
		a.findViewById(R.id.chat_send_btn).performClick();
		// Each poll moves the clock on one second, so replies posted with a delay arrive while
		// waiting. The 4 rows are the greeting, the question, the answer text and the options.
		TestApp.waitFor(() -> {
			idle(1000);
			return rows(list) == 4;
		});
		assertEquals("头痛", server.lastRequest("MMS_Servlet").params.get("smsTEXT"));
		assertEquals("您哪里不舒服?可以选择下面的症状", text(row(list, 2), R.id.chat_content));
		// the options of the answer are links: the first one is sent with the question's serial
		TextView options = (TextView) row(list, 3).findViewById(R.id.chat_content);
		assertEquals("头痛 发热 咳嗽", options.getText().toString());
		// The options row holds one ClickableSpan per option, in text order.
		ClickableSpan[] spans = ((Spanned) options.getText()).getSpans(0, options.getText().length(), ClickableSpan.class);
		server.clearRequests();
		spans[0].onClick(options);
		TestApp.waitFor(() -> server.lastRequest("MMS_Servlet") != null);
		// The click sends the question's code and the option number, separated by one space.
		assertEquals("A1 1", server.lastRequest("MMS_Servlet").params.get("smsTEXT"));
		// The chosen option is also added as a new row after the options.
		assertEquals("头痛", text(row(list, 4), R.id.chat_content));
	}

	/** With the virtual doctor's question pending, an empty send answers it with the stock phrase. */
	@Test
	public void virtualDoctorEmptySendAnswersThePendingQuestion() throws Exception {
		DoctorChatActivity a = Robolectric.buildActivity(DoctorChatActivity.class).setup().get();
		final ListView list = pullList(a.findViewById(R.id.pull_refresh_listview));
		idle(2000);
		((EditText) a.findViewById(R.id.chat_edit)).setText("头痛");
		a.findViewById(R.id.chat_send_btn).performClick();
		TestApp.waitFor(() -> {
			idle(1000);
			return rows(list) == 4;
		});
		server.clearRequests();
		// Nothing is typed, so the send goes out empty.
		a.findViewById(R.id.chat_send_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("MMS_Servlet") != null);
		// The empty send answers the pending question with option number 777 after its code.
		assertEquals("A1 777", server.lastRequest("MMS_Servlet").params.get("smsTEXT"));
		assertEquals("我没有其他症状了", text(row(list, 4), R.id.chat_content));
	}

	@Test
	public void virtualDoctorQuickReplyFillsTheInput() throws Exception {
		DoctorChatActivity a = Robolectric.buildActivity(DoctorChatActivity.class).setup().get();
		a.findViewById(R.id.quick_button).performClick();
		TestApp.waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("queryQuick", server.lastRequest("QuickReplyServlet").params.get("Type"));
		ListView replies = (ListView) popup().getContentView().findViewById(R.id.listview);
		assertEquals(2, replies.getAdapter().getCount());
		replies.performItemClick(replies.getAdapter().getView(1, null, replies), 1, 1);
		assertFalse(popup().isShowing());
		assertEquals("请按时服药,多喝水", ((EditText) a.findViewById(R.id.chat_edit)).getText().toString());
	}

	@Test
	public void virtualDoctorHandsOverToAnOrdinaryChat() throws Exception {
		// the virtual doctor's answer to this question: go to a real doctor's chat (retflag 3)
		Screens.answer(server, "MMS_Servlet", p -> "我要找医生".equals(p.get("smsTEXT"))
				? "{\"retflag\":3,\"layinfofunctionid\":\"1003\",\"retgretting\":\"您好,我是王医生\"}" : null);
		DoctorChatActivity a = Robolectric.buildActivity(DoctorChatActivity.class).setup().get();
		((EditText) a.findViewById(R.id.chat_edit)).setText("我要找医生");
		a.findViewById(R.id.chat_send_btn).performClick();
		// The send goes straight to an ordinary chat, with no further tap.
		ChatActivity chat = next(a, ChatActivity.class);
		// The doctor's id from layinfofunctionid is looked up to fill the chat's title.
		assertEquals("1003", server.lastRequest("FindCustomerInfoByCustId420").params.get("customerId"));
		assertEquals("王芳", ((TextView) chat.findViewById(R.id.title_lable)).getText().toString());
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// The greeting from the answer is added as the newest message, with the doctor's id as
		// sender.
		MessageEntity greeting = (MessageEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("您好,我是王医生", greeting.getContent());
		assertEquals("1003", greeting.getSenderId());
	}

	/** the first conversation under the heading title, or null */
	private static int[] first(ExpandableListView list, String title) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Each group item is a String[] whose first element is the heading; a heading with no
		// children is passed over.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (title.equals(((String[]) adapter.getGroup(g))[0]) && adapter.getChildrenCount(g) > 0) return new int[] { g, 0 };
		}
		return null;
	}

	/** taps the first conversation under title: a chat with it opens */
	private static BaseInfoEntity openChat(ChatLatelyListActivity a, ExpandableListView list, String title) throws Exception {
		int[] at = first(list, title);
		// The listed entity is read before the click, so its id can be compared with what the chat
		// receives.
		BaseInfoEntity listed = (BaseInfoEntity) list.getExpandableListAdapter().getChild(at[0], at[1]);
		// Expanding first gives the child a flat list position to click on.
		list.expandGroup(at[0]);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1])), 0);
		Intent next = nextIntent(a);
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		// The chat receives its partner under "parame", the same key the list used.
		BaseInfoEntity opened = (BaseInfoEntity) next.getParcelableExtra("parame");
		assertEquals(listed.getId(), opened.getId());
		return opened;
	}

	/** A new message's notification opens my messages: my doctor under 医生消息, whom I follow under 朋友消息 (the log-in loaded both), a topic; each opens its chat; 消息直播's 我的消息 comes back here. */
	@Test
	public void recentChatsFromTheNotificationOpenEachChat() throws Exception {
		// The log-in fills the doctor and followed-friend id lists in the background; the headings
		// below depend on both.
		TestApp.waitFor(() -> HTalkApplication.getAppData().getDoctorIdList().contains("1002")
				&& HTalkApplication.getAppData().getInterestFriendIdList().contains("1003"));
		ChatPeer doctor = new ChatPeer("1000002");
		// One message straight to the user and one to group 2101, both from the doctor's account.
		doctor.send("{\"cmd\":\"msg\",\"to\":\"1001\",\"type\":1,\"content\":\"复诊时间到了\",\"msgId\":\"l1\"}");
		doctor.send("{\"cmd\":\"msg\",\"to\":\"2101\",\"groupId\":\"2101\",\"type\":1,\"content\":\"今天讲饮食\",\"msgId\":\"l2\"}");
		ChatPeer friend = new ChatPeer("1000003");
		friend.send("{\"cmd\":\"msg\",\"to\":\"1001\",\"type\":1,\"content\":\"一起散步吧\",\"msgId\":\"l3\"}");
		// Waits until each of the three senders has an unread count, so the notification has been
		// posted.
		TestApp.waitFor(() -> HTalkApplication.getAppData().getNoReadMesgSize("1002") > 0
				&& HTalkApplication.getAppData().getNoReadMesgSize("2101") > 0 && HTalkApplication.getAppData().getNoReadMesgSize("1003") > 0);
		doctor.close();
		friend.close();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent of the first notification's PendingIntent starts the screen, just as
		// tapping the notification would.
		Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ChatLatelyListActivity a = Robolectric.buildActivity(ChatLatelyListActivity.class, tapped).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(android.R.id.list);
		TestApp.waitFor(() -> first(list, "医生消息") != null && first(list, "朋友消息") != null && first(list, "话题消息") != null);
		// All three senders are known contacts or groups, so there is no strangers' heading.
		assertNull(first(list, "陌生人消息"));
		// the topic's record (a list of one) names its row and its chat
		TestApp.waitFor(() -> server.lastRequest("FindGroupById420") != null);
		// Lets the group lookup finish before reading the topic row's name.
		Screens.settle(server);
		int[] topic = first(list, "话题消息");
		assertEquals("糖尿病饮食交流", text(list.getExpandableListAdapter().getChildView(topic[0], topic[1], false, null, list), R.id.name));
		assertEquals("1002", openChat(a, list, "医生消息").getId());
		assertEquals("1003", openChat(a, list, "朋友消息").getId());
		// the topic charges: 1001 holds a ticket
		server.setHandler("FindTicketMsg", p -> "{\"hasTicket\":\"Y\"}");
		// The finally block resets the ticket handler even when an assertion fails, so later tests
		// get the usual answer.
		try {
			BaseInfoEntity group = openChat(a, list, "话题消息");
			assertTrue(group instanceof GroupInfoEntity);
			assertEquals("2101", group.getId());
			assertEquals("糖尿病饮食交流", group.getName());
		} finally {
			server.setHandler("FindTicketMsg", null);
		}
		a.findViewById(R.id.title_right2).performClick();
		// TestApp.follow is handed the list screen after the tap and yields the FragmentActivity
		// holding the 消息直播 content fragment.
		android.support.v4.app.FragmentActivity live = (android.support.v4.app.FragmentActivity) TestApp.follow(a);
		View mine = live.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent).getView().findViewById(R.id.title_right2);
		assertTrue(mine.isShown());
		mine.performClick();
		// That fragment's right-hand title button leads back to the recent chats screen.
		assertEquals(ChatLatelyListActivity.class.getName(), nextIntent(live).getComponent().getClassName());
	}

	@Test
	public void blackListAddsAndRemovesAMember() throws Exception {
		BlackFriendListActivity a = Robolectric.buildActivity(BlackFriendListActivity.class,
				intent(BlackFriendListActivity.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = pullList(a.findViewById(R.id.pull_refresh_listview));
		TestApp.waitFor(() -> rows(list) == 2);
		// The member list is requested for the group passed in the intent.
		assertEquals("2101", server.lastRequest("FindGroupOnlineCustomers").params.get("groupId"));
		assertEquals("张三(1000001)", text(row(list, 0), R.id.name));
		// 张三 is a member in good standing (box on), 王芳 is on the black list (box off)
		CheckBox zhang = (CheckBox) row(list, 0).findViewById(R.id.choose);
		// A ticked box means the member is not on the black list.
		assertTrue(zhang.isChecked());
		zhang.performClick();
		// popupContentV is the screen's confirmation popup; its text states the refund the user
		// gets for blacklisting.
		assertEquals("加入黑名单,应退回多美币5", ((TextView) a.popupContentV.findViewById(R.id.gold_txt)).getText().toString());
		a.popupContentV.findViewById(R.id.popup_menu7).performClick();
		TestApp.waitFor(() -> server.lastRequest("GroupBlacksSet") != null);
		// The member blacklisted is customer 1001.
		assertEquals("1001", server.lastRequest("GroupBlacksSet").params.get("customerId"));
		// The box turns off only after the request is made and answered, which is why this waits.
		TestApp.waitFor(() -> !((CheckBox) row(list, 0).findViewById(R.id.choose)).isChecked());

		CheckBox wang = (CheckBox) row(list, 1).findViewById(R.id.choose);
		assertFalse(wang.isChecked());
		// Un-blacklisting sends its request with no confirmation popup being tapped.
		wang.performClick();
		TestApp.waitFor(() -> server.lastRequest("CancelGroupBlacksSet") != null);
		assertEquals("1003", server.lastRequest("CancelGroupBlacksSet").params.get("customerId"));
		assertEquals("2101", server.lastRequest("CancelGroupBlacksSet").params.get("groupId"));
		TestApp.waitFor(() -> ((CheckBox) row(list, 1).findViewById(R.id.choose)).isChecked());
	}

	@Test
	public void forbiddenWordsMuteOneAndFreeAnother() throws Exception {
		ForbiddenWordsListActivity a = Robolectric.buildActivity(ForbiddenWordsListActivity.class,
				intent(ForbiddenWordsListActivity.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = pullList(a.findViewById(R.id.pull_refresh_listview));
		TestApp.waitFor(() -> rows(list) == 2);
		// The muted-member list comes over the chat connection as request code 9081 for the group.
		assertEquals("2101", chat("req", "code", "9081").params.get("groupId"));
		assertEquals("张三(1000001)", text(row(list, 0), R.id.duomeihao_tv));
		// A muted member's remaining time is shown in minutes.
		assertEquals("剩余时间30分钟", text(row(list, 1), R.id.time_tv));

		// mute 张三 for an hour, free 王芳
		row(list, 0).findViewById(R.id.forbidenword_switch).performClick();
		// mTimeSelectV is the screen's time picker; the one-hour choice shows 60 minutes on the
		// row.
		a.mTimeSelectV.findViewById(R.id.time_one_hour).performClick();
		assertEquals("剩余时间60分钟", text(row(list, 0), R.id.time_tv));
		row(list, 1).findViewById(R.id.forbidenword_switch).performClick();
		// Freeing a member unticks the switch at once, with no picker.
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.forbidenword_switch)).isChecked());

		// leaving sends the changes
		a.findViewById(R.id.title_back).performClick();
		// Reads the parameters recorded for the forbidden-update request.
		JSONObject sent = SmartFoxClient.takeRequestParams(SmartFoxClient.REQ_FORBIDDEN_UPDATE);
		assertEquals("2101", sent.getString("groupId"));
		JSONArray changes = sent.getJSONArray("list");
		// Two changes in the order they were made: 60 minutes for the muted member and 0 for the
		// freed one.
		assertEquals(2, changes.size());
		assertEquals("1001", changes.getJSONObject(0).getString("customerid"));
		assertEquals("60", changes.getJSONObject(0).getString("time"));
		assertEquals("1003", changes.getJSONObject(1).getString("customerid"));
		assertEquals("0", changes.getJSONObject(1).getString("time"));
		// The update then appears in the chat log as request code 9082.
		TestApp.waitFor(() -> chat("req", "code", "9082") != null);
	}

	@Test
	public void inviteByMyAttention() throws Exception {
		InviteMyAttentionMainUI a = Robolectric.buildActivity(InviteMyAttentionMainUI.class,
				intent(InviteMyAttentionMainUI.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.invite_attention_listView);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		// Select all ticks both rows before the right-hand title button sends the invitations.
		a.findViewById(R.id.invite_attention_select_all).performClick();
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> chat("msg", "to", "1003") != null);
		// An invitation is a chat message of the invite type whose content is the group's id.
		assertEquals("2101", chat("msg", "to", "1003").params.get("content"));
		assertEquals(String.valueOf(MessageEntity.TYPE_INVITE), chat("msg", "to", "1003").params.get("type"));
	}

	@Test
	public void inviteByNameOrNumber() throws Exception {
		InviteByNameActivity a = Robolectric.buildActivity(InviteByNameActivity.class,
				intent(InviteByNameActivity.class).putExtra("groupId", "2101")).setup().get();
		((EditText) a.findViewById(R.id.search_edit)).setText("王芳");
		a.findViewById(R.id.title_right2).performClick();
		// Searching by name opens the found-people list rather than inviting anyone directly.
		InviteFriendsListActivity found = next(a, InviteFriendsListActivity.class);
		final ListView list = pullList(found.findViewById(R.id.listview));
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("王芳", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("NAME"));
		// Only the second data row is picked, so only customer 1003 gets an invitation.
		tap(list, 1);
		found.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> chat("msg", "to", "1003") != null);
		assertEquals("2101", chat("msg", "to", "1003").params.get("content"));
		// The unpicked first row, customer 1001, gets none.
		assertNull(chat("msg", "to", "1001"));
	}

	@Test
	public void inviteByNameAsksEveryPageWithTheName() throws Exception {
		InviteAttentionActivity a = Robolectric.buildActivity(InviteAttentionActivity.class, intent(InviteAttentionActivity.class)
				.putExtra("type", 2).putExtra("groupId", "2101")).setup().get();
		final ListView list = pullList(a.findViewById(R.id.listview));
		// The screen makes its own first request on opening; waiting for it and settling keeps
		// that load apart from the search below.
		TestApp.waitFor(() -> server.lastRequest("FindCustomerByDuomeiOrNickname32") != null);
		Screens.settle(server);
		EditText name = (EditText) a.findViewById(R.id.search_edit);
		name.setText("王芳");
		a.findViewById(R.id.search_btn).performClick();
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("王芳", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("NAME"));
		// a pull asks for the next page with the name still in the box
		String page = server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE");
		((PullToRefreshListView) a.findViewById(R.id.listview)).setRefreshing();
		// Waits for a request with a different PAGESIZE, that is, the next page.
		TestApp.waitFor(() -> !page.equals(server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE")));
		assertEquals("王芳", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("NAME"));
		assertEquals("王芳", name.getText().toString());
	}

	/** After pulling for more, a search for a new name asks for that name's first page. */
	@Test
	public void inviteByNameSearchAfterPullsAsksTheFirstPage() throws Exception {
		InviteAttentionActivity a = Robolectric.buildActivity(InviteAttentionActivity.class, intent(InviteAttentionActivity.class)
				.putExtra("type", 2).putExtra("groupId", "2101")).setup().get();
		TestApp.waitFor(() -> server.lastRequest("FindCustomerByDuomeiOrNickname32") != null);
		Screens.settle(server);
		String page = server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE");
		((PullToRefreshListView) a.findViewById(R.id.listview)).setRefreshing();
		// One pull moves the paging past the first page before the new search.
		TestApp.waitFor(() -> !page.equals(server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE")));
		Screens.settle(server);
		((EditText) a.findViewById(R.id.search_edit)).setText("王芳");
		a.findViewById(R.id.search_btn).performClick();
		TestApp.waitFor(() -> "王芳".equals(server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("NAME")));
		// A search for a new name starts again at page "1".
		assertEquals("1", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE"));
	}

	/** The screen that an entry of group 2101's 管理 menu in its chat opens. */
	private static <T extends Activity> T fromGroupMenu(String entry, Class<T> type) throws Exception {
		GroupInfoEntity group = new GroupInfoEntity();
		group.setId("2101");
		group.setName("糖尿病饮食交流");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent(ChatActivity.class).putExtra("parame", group)).setup().get();
		// The right-hand title button opens the group's management menu; the entry is found by its
		// label, not by a fixed index.
		chat.findViewById(R.id.title_right2).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(java.util.Arrays.asList(menu.getItems()).indexOf(entry));
		return next(chat, type);
	}

	@Test
	public void inviteByConditions() throws Exception {
		FriendSearchAboutFriendActivity search = fromGroupMenu("按条件邀请", FriendSearchAboutFriendActivity.class);
		TestApp.waitFor(() -> shadowOf(search).getDialogById(1) == null);
		assertEquals("条件邀请", ((TextView) search.findViewById(R.id.title_lable)).getText().toString());
		search.findViewById(R.id.find_sex).performClick();
		// Confirming the wheel with its first choice sets the sex field; the request below sends
		// it as SEX 1.
		popup().getContentView().findViewById(R.id.wheel_sure).performClick();
		assertEquals("男", ((TextView) search.findViewById(R.id.find_sex)).getText().toString());
		search.findViewById(R.id.title_right2).performClick();
		InviteAttentionActivity a = next(search, InviteAttentionActivity.class);
		final ListView list = pullList(a.findViewById(R.id.listview));
		TestApp.waitFor(() -> rows(list) == 2);
		// The conditions are sent as one JSON string in the "json" parameter.
		assertEquals(1, new org.json.JSONObject(server.lastRequest("FindCustomersByParame32").params.get("json")).getInt("SEX"));
		row(list, 1).findViewById(R.id.choose).performClick();
		a.findViewById(R.id.title_right2).performClick();
		// Confirming closes the screen at once, and the invitation goes out after that.
		assertTrue(a.isFinishing());
		TestApp.waitFor(() -> chat("msg", "to", "1003") != null);
		assertEquals("2101", chat("msg", "to", "1003").params.get("content"));
	}

	@Test
	public void inviteByPeopleNearby() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The invitation screen reads this last known GPS fix; the request carries the coordinates
		// as text.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		InviteAttentionActivity a = fromGroupMenu("邀请身边的人", InviteAttentionActivity.class);
		assertEquals("身边的人", ((TextView) a.findViewById(R.id.title_lable)).getText().toString());
		final ListView list = pullList(a.findViewById(R.id.listview));
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("116.4", server.lastRequest("FindCustomersNearby32").params.get("LONGITUDE"));
		assertEquals("39.9", server.lastRequest("FindCustomersNearby32").params.get("LATITUDE"));
		tap(list, 1);
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> chat("msg", "to", "1003") != null);
		assertEquals("2101", chat("msg", "to", "1003").params.get("content"));
	}

	/** 已关注的人 lists whom I follow, as the log-in loaded them, and invites the one ticked */
	@Test
	public void inviteFromWhomIFollow() throws Exception {
		TestApp.waitFor(() -> HTalkApplication.getAppData().getInterestFriendIdList().contains("1003"));
		InviteAttentionActivity a = Robolectric.buildActivity(InviteAttentionActivity.class,
				intent(InviteAttentionActivity.class).putExtra("type", 1).putExtra("groupId", "2101")).setup().get();
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Plain ListView with no header: the two followed people are positions 0 and 1.
		assertEquals(2, list.getAdapter().getCount());
		View wang = list.getAdapter().getView(1, null, list);
		assertEquals("王芳", text(wang, R.id.name));
		list.performItemClick(wang, 1, 1);
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> chat("msg", "to", "1003") != null);
		assertEquals("2101", chat("msg", "to", "1003").params.get("content"));
	}

	@Test
	public void chatGroupHistoryShows() throws Exception {
		DoctorAndPatientContentActivity a = Robolectric.buildActivity(DoctorAndPatientContentActivity.class,
				intent(DoctorAndPatientContentActivity.class).putExtra("CHAT_GROUP_ID", "3001")).setup().get();
		final ListView list = pullList(a.findViewById(android.R.id.list));
		// The pull-to-refresh list holds three messages after its header.
		TestApp.waitFor(() -> rows(list) == 3);
		assertEquals("3001", server.lastRequest("AskedDrugServlet42").params.get("CHAT_GROUP_ID"));
		assertEquals("医生您好,我最近总是头痛。", text(row(list, 0), R.id.chat_content));
		assertEquals("李医生:头痛多久了?有没有发热?", text(row(list, 1), R.id.chat_content));
		// the logged-in user's own messages are on the sending side
		assertTrue(((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).isSendFlag());
		// Messages from others, here the doctor's reply, are on the receiving side.
		assertFalse(((MessageEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).isSendFlag());
	}

	@Test
	public void medicineListOpensTheDictionaryEntry() throws Exception {
		ChatMedicinalListActivity a = Robolectric.buildActivity(ChatMedicinalListActivity.class,
				intent(ChatMedicinalListActivity.class).putExtra("code", "A1").putExtra("title", "头痛")).setup().get();
		final ListView list = (ListView) a.findViewById(android.R.id.list);
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("A1", server.lastRequest("QueryMedicinesNewServlet").params.get("code"));
		assertEquals("布洛芬缓释胶囊", text(row(list, 0), R.id.text1));
		tap(list, 0);
		Intent entry = nextIntent(a);
		assertEquals(DictionaryContentActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals("M001", server.lastRequest("QueryMedicinesServlet").params.get("MEDICINE_CODE"));
		assertEquals("布洛芬缓释胶囊", entry.getStringExtra("title"));
	}

	/** The doctor's charge dialog is shown again after a rotation, with its time and price; only the user's answer reports the charge. */
	@Test
	public void chargeDialogSurvivesRecreation() throws Exception {
		// A plain support FragmentActivity hosts the dialog, so only the fragment's own saving and
		// restoring is tested.
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		// The dialog shows "30" as the service time in minutes; "9001" comes back as orderId when
		// the user answers.
		ChargeDialogFragment.showDialog(host.get().getSupportFragmentManager(), "30", "20", "1002", "9001");
		shadowOf(Looper.getMainLooper()).idle();
		// recreate() destroys and rebuilds the activity; the fragment manager brings back the
		// dialog fragment under tag "charge".
		host.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = ((ChargeDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("charge")).getDialog();
		assertEquals("服务时间:30分钟", ((TextView) dialog.findViewById(R.id.time)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		TestApp.waitFor(() -> chat("req", "code", "9101") != null);
		assertEquals("9001", chat("req", "code", "9101").params.get("orderId"));
		// Exactly one 9101 request: the dialog coming back after recreation sends nothing, only
		// the OK click does.
		assertEquals(1, server.count("chat:req", "code", "9101"));
	}
}
