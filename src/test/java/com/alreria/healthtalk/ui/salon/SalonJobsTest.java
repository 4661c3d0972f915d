/*
 * Drives the salon and topic screens under Robolectric against the server object from TestApp. The
 * server's request log is cleared before each test. Some tests replace one servlet's answer with
 * setHandler and restore it in a finally block, so later tests get the default answers again. Each
 * test logs in through Steps.loginAs as one of two accounts and usually builds a screen from an
 * intent made by Steps.intent. It then clicks or types on the screen's views and checks both what
 * the screen shows and the params of the last request sent to a named servlet. Screens started by
 * a click are picked up with follow or followApp, and results go back with answer. Pull-to-refresh
 * lists are read through their inner ListView, where a header takes position 0.
 */
package com.alreria.healthtalk.ui.salon;

import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.salon.Steps.answer;
import static com.alreria.healthtalk.ui.salon.Steps.follow;
import static com.alreria.healthtalk.ui.salon.Steps.followApp;
import static com.alreria.healthtalk.ui.salon.Steps.intent;
import static com.alreria.healthtalk.ui.salon.Steps.loginAs;
import static com.alreria.healthtalk.ui.salon.Steps.sent;
import static com.alreria.healthtalk.ui.salon.Steps.toast;
import static com.alreria.healthtalk.ui.salon.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.UploadImageEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.MainTabMoreOptionActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.interestwall.TagChooseActivity;

/** Salons and topics: create, modify, ticket, special prices, my and a friend's topics, joining and paying. */
@RunWith(RobolectricTestRunner.class)
public class SalonJobsTest {
	/**
	 * Fetched in setUp; tests read its request log and swap its per-servlet handlers.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Each test logs in by itself; the clear only keeps requests of earlier tests out of
		// lastRequest.
		server.clearRequests();
	}

	private static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private JSONObject sentJson(String servlet, String key) {
		// Several screens send a whole object as JSON text inside one param, such as json or
		// parameter; this parses that param of the servlet's latest request.
		return JSON.parseObject(server.lastRequest(servlet).params.get(key));
	}

	/** The area's whole way: main tab, more, topic management, a topic's manage button, a new name saved. */
	@Test
	public void topicIsModifiedFromTheMainTab() throws Exception {
		loginAs("1000002", "1002");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The main grid fragment's root view is the GridView itself, so getView is cast directly.
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Grid item 5 opens the more screen, and item 1 there opens topic management.
		grid.performItemClick(null, 5, 5);
		MainTabMoreOptionActivity more = follow(tab, MainTabMoreOptionActivity.class);
		((GridView) more.findViewById(R.id.view)).performItemClick(null, 1, 1);
		TopicManageMainUI manage = follow(more, TopicManageMainUI.class);
		ListView topics = list(manage, R.id.topic_manage_pulllist);
		// The list of the user's created topics loads asynchronously; the request's type
		// findMyCreGroupList is what selects those topics.
		TestApp.waitFor(() -> topics.getAdapter().getCount() >= 4);
		assertEquals("findMyCreGroupList", server.lastRequest("FindMyGroups").params.get("type"));
		// A fresh row view from getView carries the manage button's listener, so clicking it opens
		// the modify screen for the topic in row 1.
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.manage_btn).performClick();
		ModifyTopicInfoUi modify = follow(manage, ModifyTopicInfoUi.class);
		// The modify screen loads the topic by itself, so the test waits for the title before
		// typing over it.
		TestApp.waitFor(() -> "糖尿病饮食交流".equals(text(modify, R.id.health_topic_info_title2)));
		assertEquals("5", text(modify, R.id.health_topic_info_day_price));
		type(modify, R.id.health_topic_info_title2, "控糖家常菜");
		modify.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> "修改成功".equals(toast()));
		JSONObject sent = sentJson("NewGroupServlet420", "json");
		assertEquals("2101", sent.getString("groupId"));
		assertEquals("控糖家常菜", sent.getString("recordName"));
		// The save sends the whole topic as one JSON object: group id 2101, the typed name, and
		// the ticket list, whose item 1 keeps charge 50 because the test never edits prices.
		assertEquals("50", sent.getJSONObject("ticketMsg").getJSONArray("ticket").getJSONObject(1).getString("charge"));
	}

	@Test
	public void topicIsCreatedWithLabelsAndOpensItsChat() throws Exception {
		loginAs("1000002", "1002");
		SalonNewActivity a = Robolectric.buildActivity(SalonNewActivity.class, intent(SalonNewActivity.class)).setup().get();
		type(a, R.id.info_name, "控糖小组");
		// The description is edited on a separate explain screen, and answer(a, desc) returns that
		// screen's result to the new-salon screen.
		a.findViewById(R.id.info_desc).performClick();
		CommonExplainActivity desc = follow(a, CommonExplainActivity.class);
		type(desc, R.id.explain_edit, "一起控制血糖");
		desc.findViewById(R.id.title_right2).performClick();
		answer(a, desc);
		GridView labels = (GridView) a.findViewById(R.id.label_gv);
		// Tapping label cell 0 opens the tag chooser; the tag picked at row 0 then shows in cell
		// 0.
		tapRow(labels, 0);
		TagChooseActivity choose = follow(a, TagChooseActivity.class);
		ListView all = (ListView) choose.findViewById(R.id.tag_listview);
		tapRow(all, 0);
		choose.findViewById(R.id.title_right2).performClick();
		answer(a, choose);
		assertEquals("糖尿病", text(labels.getAdapter().getView(0, null, labels), R.id.salon_info_type_tv));
		a.findViewById(R.id.title_right2).performClick();
		// Saving starts the chat for the new salon; Steps.started gives the intent that screen
		// launched.
		Intent chat = Steps.started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		JSONObject sent = sentJson("NewGroupServlet420", "json");
		assertEquals("控糖小组", sent.getString("recordName"));
		assertEquals("一起控制血糖", sent.getString("record_desc"));
		// infoLayid 101 comes from the tag picked in the chooser.
		assertEquals("101", sent.getString("infoLayid"));
	}

	@Test
	public void ticketPricesAreSet() throws Exception {
		loginAs("1000002", "1002");
		SalonTicketActivity a = Robolectric.buildActivity(SalonTicketActivity.class,
				intent(SalonTicketActivity.class).putExtra("groupId", "2101")).setup().get();
		EditText day = (EditText) a.findViewById(R.id.day_et);
		// The hint 1-50 appears only once the ticket data for group 2101 has loaded, so typing
		// waits for it.
		TestApp.waitFor(() -> "1-50".equals(day.getHint().toString()));
		type(day, "8");
		type(a, R.id.month_et, "80");
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> "操作成功".equals(toast()));
		// Ticket item 0 holds the typed day price and item 1 the month price.
		JSONObject sent = sentJson("SalonSpecialPriceGroupSet", "parameter");
		assertEquals("8", sent.getJSONArray("ticket").getJSONObject(0).getString("charge"));
		assertEquals("80", sent.getJSONArray("ticket").getJSONObject(1).getString("charge"));
	}

	@Test
	public void rejectedTicketPricesAreNotReportedAsSet() throws Exception {
		loginAs("1000002", "1002");
		SalonTicketActivity a = Robolectric.buildActivity(SalonTicketActivity.class,
				intent(SalonTicketActivity.class).putExtra("groupId", "2101")).setup().get();
		// Waiting for the loaded day price 5 means the handler swap below affects only the save,
		// not the load.
		TestApp.waitFor(() -> "5".equals(text(a, R.id.day_et)));
		// The save now gets an answer carrying only error_message.
		server.setHandler("SalonSpecialPriceGroupSet", p -> "{\"error_message\":\"设置失败\"}");
		try {
			a.findViewById(R.id.title_right2).performClick();
			// Waiting for either toast lets a wrong success toast fail the assertion below instead
			// of timing out.
			TestApp.waitFor(() -> "设置失败".equals(toast()) || "操作成功".equals(toast()));
		} finally {
			// Restoring the default answer in finally keeps the override out of later tests even
			// if the wait fails.
			server.setHandler("SalonSpecialPriceGroupSet", null);
		}
		assertEquals("设置失败", toast());
	}

	@Test
	public void specialPriceGroupIsMadeAndGetsAMember() throws Exception {
		loginAs("1000002", "1002");
		ModifyTopicInfoUi modify = Robolectric.buildActivity(ModifyTopicInfoUi.class,
				intent(ModifyTopicInfoUi.class).putExtra("topicId", "2101")).setup().get();
		TestApp.waitFor(() -> "糖尿病饮食交流".equals(text(modify, R.id.health_topic_info_title2)));
		// The special-price row opens the list of special-price groups for topic 2101, which
		// starts with one group.
		modify.findViewById(R.id.health_topic_info_special_layout).performClick();
		SalonSpecialPeoplesGroupListActivity groups = follow(modify, SalonSpecialPeoplesGroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.special_group_listview);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 1);
		groups.findViewById(R.id.title_right2).performClick();
		// The new group's name is asked for in an alert dialog whose content view is the EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("老病友");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> "新建成功".equals(toast()));
		// sent picks the servlet request carrying groupName 老病友, which shows the create was made
		// for group 2101.
		assertEquals("2101", sent("SalonSpecialPriceGroupSet", "groupName", "老病友").params.get("groupId"));
		// This is a plain ListView, so position 0 is a group row; tapping it opens the
		// member-adding screen.
		tapRow(list, 0);
		SalonSpecialPeoplsMenberAddActivity add = follow(groups, SalonSpecialPeoplsMenberAddActivity.class);
		// The tab tagged tab1 searches people by name.
		com.alreria.healthtalk.comm.CheckBoxListFragment byName = (com.alreria.healthtalk.comm.CheckBoxListFragment)
				add.getSupportFragmentManager().findFragmentByTag("tab1");
		type(byName.mEditText, "张三");
		// The search fires from the keyboard's search action, not from a button.
		byName.mEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView found = byName.mListView.getRefreshableView();
		// Two matches plus the header row.
		TestApp.waitFor(() -> found.getAdapter().getCount() == 2 + 1);
		// Row 1 is the first match, whose customer id 1001 is what the add sends below.
		tapRow(found, 1);
		add.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> "添加成功".equals(toast()));
		assertEquals("[\"1001\"]", server.lastRequest("SalonSpecialPriceGroupSet").params.get("customerIds"));
		// The add sends the checked customers as a JSON array together with the special group id.
		assertEquals("1", server.lastRequest("SalonSpecialPriceGroupSet").params.get("specialGroupId"));
	}

	@Test
	public void specialPriceGroupsFooterLineOpensNothing() throws Exception {
		loginAs("1000002", "1002");
		SalonSpecialPeoplsMenberAddActivity add = Robolectric.buildActivity(SalonSpecialPeoplsMenberAddActivity.class,
				intent(SalonSpecialPeoplsMenberAddActivity.class).putExtra("groupid", "2101").putExtra("Special_Group_ID", "1")).setup().get();
		((android.widget.TabHost) add.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab2");
		// The tab2 fragment is created only once its tab is shown, so the test waits for it.
		TestApp.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("tab2") != null);
		SalonSpecialPeoplsMenberAddActivity.GroupListFragment groups = (SalonSpecialPeoplsMenberAddActivity.GroupListFragment)
				add.getSupportFragmentManager().findFragmentByTag("tab2");
		ListView list = groups.mListView.getRefreshableView();
		// The adapter holds two groups; in the ListView, position 0 is the header and position 2 +
		// 1 lies past both groups.
		TestApp.waitFor(() -> groups.mAdapter.getCount() == 2);
		tapRow(list, 2 + 1);
		// Tapping past the groups starts no activity.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
		tapRow(list, 1);
		// Row 1, the first group, opens the add-by-group screen.
		follow(add, SalonSpecialPeoplsMenberAddByGroupActivity.class);
	}

	@Test
	public void boughtTopicJoinsThroughThePaymentScreen() throws Exception {
		loginAs("1000001", "1001");
		MyTopicMainUi a = Robolectric.buildActivity(MyTopicMainUi.class, intent(MyTopicMainUi.class)).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.my_topic_viewpager);
		// instantiateItem gives the fragment for page 0, whose view holds the list of the user's
		// topics.
		android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
		ListView topics = ((PullToRefreshListView) page.getView().findViewById(R.id.find_friend_pulllist)).getRefreshableView();
		TestApp.waitFor(() -> topics.getAdapter().getCount() >= 4);
		tapRow(topics, 1);
		// Tapping row 1 leads to the payment screen with the topic's name.
		SalonSelectPaymentOptionActivity pay = follow(a, SalonSelectPaymentOptionActivity.class);
		assertEquals("糖尿病饮食交流", text(pay, R.id.salon_name));
		pay.findViewById(R.id.wallet_pay).performClick();
		// Wallet payment finishes the screen even on failure; the default answer here is
		// insufficient balance.
		TestApp.waitFor(() -> pay.isFinishing());
		assertEquals("余额不足", toast());
		// ticketType 1 is sent for this payment.
		assertEquals("1", server.lastRequest("SalonWalletPayment").params.get("ticketType"));
	}

	@Test
	public void doctorsTopicIsPaidAndItsChatOpens() throws Exception {
		loginAs("1000001", "1001");
		// The wallet payment now answers with state 1 and an info text; finally restores the
		// default.
		server.setHandler("SalonWalletPayment", p -> "{\"state\":\"1\",\"info\":\"购买成功\"}");
		try {
			CustomerInfoEntity doctor = new CustomerInfoEntity();
			doctor.setId("1002");
			FriendCreateTopicListUi a = Robolectric.buildActivity(FriendCreateTopicListUi.class,
					intent(FriendCreateTopicListUi.class).putExtra("doctorInfoEntity", doctor)).setup().get();
			ListView topics = list(a, R.id.friend_topic_pulllist);
			TestApp.waitFor(() -> topics.getAdapter().getCount() >= 4);
			// The list asks FindMyGroups with the customerId of the entity passed as
			// doctorInfoEntity.
			assertEquals("1002", server.lastRequest("FindMyGroups").params.get("customerId"));
			tapRow(topics, 1);
			// A controller is kept instead of using follow, so the payment screen can be paused,
			// stopped and destroyed after paying.
			ActivityController<SalonSelectPaymentOptionActivity> pay = Robolectric.buildActivity(
					SalonSelectPaymentOptionActivity.class, Steps.started(a)).setup();
			pay.get().findViewById(R.id.wallet_pay).performClick();
			TestApp.waitFor(() -> pay.get().isFinishing());
			// After that teardown, the next intent started by the list screen is the chat.
			pay.pause().stop().destroy();
			Intent chat = Steps.started(a);
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("购买成功", toast());
		} finally {
			server.setHandler("SalonWalletPayment", null);
		}
	}

	@Test
	public void interestTopicIsModifiedWithALabel() throws Exception {
		loginAs("1000001", "1001");
		// The picture entity carries an id, a name, a description and a tag map with id and name;
		// the screen shows the name and the tag's name.
		UploadImageEntity picture = new UploadImageEntity();
		picture.setPicId("301");
		picture.setPicname("周末做的蛋糕");
		picture.setPicdesc("第一次烤蛋糕");
		HashMap<String, Object> tag = new HashMap<String, Object>();
		tag.put("id", "102");
		tag.put("name", "烘焙甜点");
		picture.setInfos(tag);
		// With isFromInterest set to 1, the screen fills its fields from the entity extra, as the
		// two asserts show.
		SalonInfoForInterestActivity a = Robolectric.buildActivity(SalonInfoForInterestActivity.class,
				intent(SalonInfoForInterestActivity.class).putExtra("isFromInterest", 1).putExtra("entity", picture)).setup().get();
		assertEquals("周末做的蛋糕", text(a, R.id.salon_name));
		assertEquals("烘焙甜点", text(a, R.id.health_topic_info_category2));
		type(a, R.id.salon_name, "蛋糕交流");
		a.findViewById(R.id.health_topic_info_category2).performClick();
		SelectLabelActivity labels = follow(a, SelectLabelActivity.class);
		ListView list = (ListView) labels.findViewById(R.id.label_listview);
		// The label list loads from InitializeMapServlet with type groupInfoLay, as checked at the
		// end.
		TestApp.waitFor(() -> list.getAdapter().getCount() > 1);
		// After row 1 is picked, the update sends infoid 102.
		tapRow(list, 1);
		answer(a, labels);
		// downLin submits; the screen finishes once the update succeeds.
		a.findViewById(R.id.downLin).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("修改成功", toast());
		StandInServer.Request sent = server.lastRequest("UpdateInterestwallGroup32");
		// PICTUREID is the picture id taken from the entity.
		assertEquals("301", sent.params.get("PICTUREID"));
		assertEquals("蛋糕交流", sent.params.get("groupname"));
		assertEquals("groupInfoLay", server.lastRequest("InitializeMapServlet").params.get("type"));
		assertEquals("102", sent.params.get("infoid"));
	}

	@Test
	public void doctorsTopicPageAsksForATicket() throws Exception {
		loginAs("1000001", "1001");
		CustomerInfoEntity doctor = new CustomerInfoEntity();
		doctor.setId("1002");
		FriendCreateTopicListUi a = Robolectric.buildActivity(FriendCreateTopicListUi.class,
				intent(FriendCreateTopicListUi.class).putExtra("doctorInfoEntity", doctor)).setup().get();
		ListView topics = list(a, R.id.friend_topic_pulllist);
		TestApp.waitFor(() -> topics.getAdapter().getCount() >= 4);
		// The head image in row 1, not the row itself, opens the topic's info page.
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.head_image).performClick();
		FriendCreateedTopicInfoUi info = follow(a, FriendCreateedTopicInfoUi.class);
		TestApp.waitFor(() -> "糖尿病饮食交流".equals(text(info, R.id.health_topic_info_title2)));
		assertEquals("一起聊聊控糖的家常菜", text(info, R.id.health_topic_info_des2));
		assertEquals("50", text(info, R.id.health_topic_info_monrh_price_tv));
		// The payment screen is taken with followApp, which takes no starting activity.
		info.findViewById(R.id.health_topic_info_join).performClick();
		SalonSelectPaymentOptionActivity pay = followApp(SalonSelectPaymentOptionActivity.class);
		android.widget.RadioGroup tickets = (android.widget.RadioGroup) pay.findViewById(R.id.ticket_group);
		// The ticket group has two radio buttons; child 1 is the month ticket at 50, the same
		// price shown on the info page.
		assertEquals(2, tickets.getChildCount());
		assertEquals("月票:50元", ((android.widget.RadioButton) tickets.getChildAt(1)).getText().toString());
		// Ticket info is fetched by the topic's group id.
		assertEquals("2101", server.lastRequest("FindTicketMsg").params.get("groupId"));
	}

	@Test
	public void serviceSpecialPriceMembersAreAddedByGroup() throws Exception {
		loginAs("1000002", "1002");
		TopicSpecialPriceGroupAddMainUi a = Robolectric.buildActivity(TopicSpecialPriceGroupAddMainUi.class,
				intent(TopicSpecialPriceGroupAddMainUi.class).putExtra("SERVICE_ITEM_ID", "11").putExtra("Service_Group_ID", "3"))
				.setup().get();
		// The right radio switches to adding by group; that fragment is attached later, so the
		// test waits for it.
		a.findViewById(R.id.right_radio).performClick();
		TestApp.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.special_group_bygroup_layout) != null);
		TopicSpecialPriceGroupAddMainUi.GroupListFragment groups = (TopicSpecialPriceGroupAddMainUi.GroupListFragment)
				a.getSupportFragmentManager().findFragmentById(R.id.special_group_bygroup_layout);
		ListView list = groups.mListView.getRefreshableView();
		TestApp.waitFor(() -> groups.mAdapter.getCount() == 2);
		// The group row shows its name with its member count.
		assertEquals("我关注的(2人)", text(list.getAdapter().getView(1, null, list), R.id.name));
		tapRow(list, 1);
		SalonSpecialPeoplsMenberAddByGroupActivity add = follow(a, SalonSpecialPeoplsMenberAddByGroupActivity.class);
		ListView members = (ListView) add.findViewById(android.R.id.list);
		TestApp.waitFor(() -> members.getAdapter().getCount() == 2);
		// Members of the tapped group are fetched with type 0.
		assertEquals("0", server.lastRequest("FindFriendsByGroup").params.get("type"));
		// Checking all selects both members, one of whom is already in another special-price
		// group, so saving shows a popup first.
		add.findViewById(R.id.check_all).performClick();
		add.findViewById(R.id.title_right2).performClick();
		// 王芳 is in special price group 2: checking all asks before moving her here
		android.view.View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup names that member by account 1000003.
		assertTrue(text(note, R.id.note_txt).contains("1000003"));
		// note_move moves her to this group and lets the save go on.
		note.findViewById(R.id.note_move).performClick();
		TestApp.waitFor(() -> "添加成功".equals(toast()));
		StandInServer.Request sent = server.lastRequest("ServiceSetServletRJ320");
		// PARAME lists both customer ids as a JSON array, so the moved member is included.
		assertEquals("[\"1001\",\"1003\"]", sent.params.get("PARAME"));
		assertEquals("3", sent.params.get("SPECIAL_GROUP_ID"));
		assertEquals("11", sent.params.get("SERVICE_ITEM_ID"));
	}

	@Test
	public void topicMembersAreListedAndSearched() throws Exception {
		loginAs("1000002", "1002");
		TopicMemberInfoUI a = Robolectric.buildActivity(TopicMemberInfoUI.class,
				intent(TopicMemberInfoUI.class).putExtra("groupId", "2101")).setup().get();
		ListView members = list(a, R.id.topic_member_listView);
		TestApp.waitFor(() -> members.getAdapter().getCount() >= 4);
		// The default member list uses type findSalonCustomers420.
		assertEquals("findSalonCustomers420", server.lastRequest("NewFindFriends420").params.get("type"));
		EditText search = (EditText) a.findViewById(R.id.topic_member_edit_search);
		type(search, "张三");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// A search starts again at pageIndex 1 and carries the typed name.
		assertEquals("1", sent("NewFindFriends420", "name", "张三").params.get("pageIndex"));
	}

	/** Opened for the online members, the list asks the chat server and shows its answer. */
	@Test
	public void topicOnlineMembersAreListed() throws Exception {
		loginAs("1000002", "1002");
		TopicMemberInfoUI a = Robolectric.buildActivity(TopicMemberInfoUI.class,
				intent(TopicMemberInfoUI.class).putExtra("groupId", "2101").putExtra("type", 1000)).setup().get();
		ListView members = list(a, R.id.topic_member_listView);
		TestApp.waitFor(() -> members.getAdapter().getCount() >= 4);
		// With type 1000, the members come from a chat request, looked up here by its code 9071
		// param, carrying the group id.
		assertEquals("2101", server.lastRequest("chat:req", "code", "9071").params.get("groupId"));
	}

	@Test
	public void salonMemberShowsItsTicket() throws Exception {
		loginAs("1000002", "1002");
		SalonMemberListActivity a = Robolectric.buildActivity(SalonMemberListActivity.class,
				intent(SalonMemberListActivity.class).putExtra("groupId", "2101")).setup().get();
		ListView members = list(a, R.id.hall);
		TestApp.waitFor(() -> members.getAdapter().getCount() >= 3);
		// Salon members are fetched with type 0.
		assertEquals("0", server.lastRequest("NewFindFriends420").params.get("type"));
		android.view.View row = members.getAdapter().getView(1, null, members);
		row.findViewById(R.id.is_friend).performClick();
		// The is_friend button leads to a popup after the ticket lookup for that member returns.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		String shown = ((android.widget.TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
		// The popup text includes the month ticket and a date.
		assertTrue(shown, shown.contains("月票") && shown.contains("2015-07-01"));
		// The lookup names customer 1001, the member in row 1.
		assertEquals("1001", server.lastRequest("FindBuyTicketReq").params.get("customerId"));
	}

	@Test
	public void serviceMemberOpensTheirPage() throws Exception {
		loginAs("1000002", "1002");
		// The members come in as a parcelable list extra and are shown with no request; the plain
		// ListView has no header, so the member is at 0.
		ArrayList<CustomerInfoEntity> given = new ArrayList<CustomerInfoEntity>();
		CustomerInfoEntity member = new CustomerInfoEntity();
		member.setId("1001");
		member.setName("张三");
		member.setRoldid(1);
		given.add(member);
		ServiceMembersActivity a = Robolectric.buildActivity(ServiceMembersActivity.class,
				intent(ServiceMembersActivity.class).putParcelableArrayListExtra("list", given)).setup().get();
		ListView members = (ListView) a.findViewById(R.id.hall);
		assertEquals("张三", text(members.getAdapter().getView(0, null, members), R.id.name));
		tapRow(members, 0);
		Intent chat = Steps.started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the tapped member under parame.
		assertEquals("1001", ((CustomerInfoEntity) chat.getParcelableExtra("parame")).getId());
	}

	@Test
	public void incomeIsCountedForTheChosenDaysAndShowsADay() throws Exception {
		loginAs("1000002", "1002");
		SalonInComeActivity a = Robolectric.buildActivity(SalonInComeActivity.class,
				intent(SalonInComeActivity.class).putExtra("groupId", "2101")).setup().get();
		// Both time pickers are confirmed without moving their wheels, which leaves the start at
		// today, as the startTime check shows.
		a.findViewById(R.id.starting_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheel_sure_age).performClick();
		a.findViewById(R.id.ending_time).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheel_sure_age).performClick();
		// The total text containing 65 shows that the income answer has arrived.
		TestApp.waitFor(() -> text(a, R.id.total_tv).contains("65"));
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		// startTime is today's yyyyMMdd followed by 000000.
		assertEquals(today + "000000", server.lastRequest("FindIncomeByParame").params.get("startTime"));
		assertEquals("2101", server.lastRequest("FindIncomeByParame").params.get("groupId"));
		ListView days = list(a, R.id.hall);
		// Header plus two day rows.
		assertEquals(2 + 1, days.getAdapter().getCount());
		tapRow(days, 1);
		SalonIncomeDetailActivity detail = follow(a, SalonIncomeDetailActivity.class);
		ListView items = (ListView) detail.findViewById(R.id.list);
		TestApp.waitFor(() -> items.getAdapter().getCount() == 2);
		// The detail asks FindIncome for the tapped day's date and shows it in its title.
		assertEquals("20150602总额", text(detail, R.id.date));
		assertEquals("20150602", server.lastRequest("FindIncome").params.get("time"));
		// tickets only, of another day: the row shows that day
		server.setHandler("FindIncomeByParame", p -> "{\"total\":\"20\",\"INFO\":[{\"date\":\"20150610\",\"timeStamp\":\"\",\"items\":[{\"info\":\"日票4张\",\"changeNum\":\"20\"}]}]}");
		// The override returns one day with one ticket item and a total of 20.
		try {
			a.findViewById(R.id.title_right).performClick();
			// The title menu's ticket item filters the income to tickets and asks again.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ticket).performClick();
			TestApp.waitFor(() -> "总额:20元".equals(text(a, R.id.total_tv)));
		} finally {
			server.setHandler("FindIncomeByParame", null);
		}
		// The ticket filter is sent as type 1.
		assertEquals("1", server.lastRequest("FindIncomeByParame").params.get("type"));
		// One day row plus the header, showing the date from the override's answer.
		assertEquals(1 + 1, days.getAdapter().getCount());
		assertEquals("20150610", text(days.getAdapter().getView(1, null, days), R.id.day_time));
	}

	@Test
	public void salonTypesAndNamesAreSearched() throws Exception {
		loginAs("1000001", "1001");
		TopicSearchMainUi a = Robolectric.buildActivity(TopicSearchMainUi.class, intent(TopicSearchMainUi.class)).setup().get();
		ListView types = (ListView) a.findViewById(R.id.topic_search_listview);
		TestApp.waitFor(() -> types.getAdapter().getCount() > 0);
		// Type row 0 opens the result list for that type, asked for with searchType 1 and infoId
		// 101.
		tapRow(types, 0);
		TopicSearchResultActivity byType = follow(a, TopicSearchResultActivity.class);
		ListView ofType = (ListView) byType.findViewById(R.id.listview);
		TestApp.waitFor(() -> ofType.getAdapter().getCount() == 2);
		assertEquals("1", server.lastRequest("NewFindGroups").params.get("searchType"));
		assertEquals("101", server.lastRequest("NewFindGroups").params.get("infoId"));
		// The name search is typed on the first screen, which is still alive behind the result
		// list.
		type(a, R.id.topic_search_edit, "感冒");
		a.findViewById(R.id.topic_search_btn).performClick();
		SalonSeachFromName byName = follow(a, SalonSeachFromName.class);
		ListView found = list(byName, R.id.pull_refresh_listview);
		TestApp.waitFor(() -> found.getAdapter().getCount() >= 3);
		assertEquals("感冒", server.lastRequest("NewFindGroups").params.get("name"));
		// Tapping a found salon opens its chat directly.
		tapRow(found, 1);
		Intent chat = Steps.started(byName);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void othersSalonsAreListed() throws Exception {
		loginAs("1000001", "1001");
		CustomerInfoEntity doctor = new CustomerInfoEntity();
		doctor.setId("1002");
		SalonAboutOthersActivity a = Robolectric.buildActivity(SalonAboutOthersActivity.class,
				intent(SalonAboutOthersActivity.class).putExtra("mInfoEntity", doctor)).setup().get();
		ListView salons = list(a, R.id.hall);
		TestApp.waitFor(() -> salons.getAdapter().getCount() >= 4);
		// The title reads as the other person's topics.
		assertEquals("TA的话题", text(a, R.id.title_lable));
		assertEquals("1002", server.lastRequest("FindCreatGroup").params.get("customerId"));
		// The started intent is read from the application's shadow rather than the activity's.
		tapRow(salons, 2);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void othersSalonsPageThatFailedIsAskedForAgain() throws Exception {
		loginAs("1000001", "1001");
		CustomerInfoEntity doctor = new CustomerInfoEntity();
		doctor.setId("1002");
		SalonAboutOthersActivity a = Robolectric.buildActivity(SalonAboutOthersActivity.class,
				intent(SalonAboutOthersActivity.class).putExtra("mInfoEntity", doctor)).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.hall);
		// Waiting until the first page shows and refreshing has ended means the next pull starts a
		// new load.
		TestApp.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() >= 4 && !pull.isRefreshing());
		// Every FindCreatGroup call now throws, so the page 2 load fails.
		server.setHandler("FindCreatGroup", p -> {
			throw new IllegalStateException("network down");
		});
		try {
			pull.pullUpToRefresh();
			// Confirms page 2 was asked for before it failed.
			sent("FindCreatGroup", "pageIndex", "2");
			// The failure still ends the refreshing state.
			TestApp.waitFor(() -> !pull.isRefreshing());
		} finally {
			server.setHandler("FindCreatGroup", null);
		}
		// Clearing lets lastRequest below see only the retry.
		server.clearRequests();
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> server.lastRequest("FindCreatGroup") != null && !pull.isRefreshing());
		// The retry asks for page 2 again, so the failed load did not move the page index forward.
		assertEquals("2", server.lastRequest("FindCreatGroup").params.get("pageIndex"));
	}
}
