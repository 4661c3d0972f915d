package com.alreria.healthtalk.ui.salon;

import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.salon.Steps.answer;
import static com.alreria.healthtalk.ui.salon.Steps.follow;
import static com.alreria.healthtalk.ui.salon.Steps.intent;
import static com.alreria.healthtalk.ui.salon.Steps.loginAs;
import static com.alreria.healthtalk.ui.salon.Steps.started;
import static com.alreria.healthtalk.ui.salon.Steps.toast;
import static com.alreria.healthtalk.ui.salon.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.CheckBoxListFragment;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;

/** The rules the salon jobs rest on: the topic forms' checks, ticket prices, who pays, members already in a group. */
@RunWith(RobolectricTestRunner.class)
public class SalonRulesTest {
	StandInServer server;

	/**
	 * Clearing the recorded requests first means every assertNull on lastRequest speaks only about
	 * requests this test's screens made.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
	}

	/**
	 * Taps the title-bar save button and blocks until the latest toast equals the expected text,
	 * so every failed rule check is seen through its toast.
	 */
	private void save(Activity a, String expectedToast) throws Exception {
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> expectedToast.equals(toast()));
	}

	@Test
	public void newTopicNeedsNameDescriptionAndLabel() throws Exception {
		// A 41-character name (four runs of ten plus one) is rejected, a four-character one
		// passes. Each save then stops at the next missing field: description, then label.
		loginAs("1000002", "1002");
		SalonNewActivity a = Robolectric.buildActivity(SalonNewActivity.class, intent(SalonNewActivity.class)).setup().get();
		save(a, a.getString(R.string.inputThemeName));
		type(a, R.id.info_name, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		save(a, "话题名称太长了");
		type(a, R.id.info_name, "控糖小组");
		save(a, "请输入话题描述");
		// The description is typed on a separate explain screen, and its finished result is passed
		// back to the form through Steps.answer.
		a.findViewById(R.id.info_desc).performClick();
		CommonExplainActivity desc = follow(a, CommonExplainActivity.class);
		type(desc, R.id.explain_edit, "一起控制血糖");
		desc.findViewById(R.id.title_right2).performClick();
		answer(a, desc);
		save(a, "请选择话题类型~");
		// None of the rejected saves may reach the group-creation servlet.
		assertNull(server.lastRequest("NewGroupServlet420"));
	}

	@Test
	public void modifiedTopicKeepsNameShortAndPricesInRange() throws Exception {
		loginAs("1000002", "1002");
		ModifyTopicInfoUi a = Robolectric.buildActivity(ModifyTopicInfoUi.class,
				intent(ModifyTopicInfoUi.class).putExtra("topicId", "2101")).setup().get();
		// The form's fields fill in from the server asynchronously, so typing before the title
		// arrives would be overwritten.
		TestApp.waitFor(() -> "糖尿病饮食交流".equals(text(a, R.id.health_topic_info_title2)));
		// 60 is above the day range of 1 to 50. After the day price is set to 5, a month price of
		// 5 falls below 10 and is caught next.
		type(a, R.id.health_topic_info_day_price, "60");
		save(a, "日票设置错误1-50");
		type(a, R.id.health_topic_info_day_price, "5");
		type(a, R.id.health_topic_info_monrh_price, "5");
		save(a, "月票设置错误10-500");
		type(a, R.id.health_topic_info_title2, "控糖饮食家常菜交流群");
		type(a, R.id.health_topic_info_title2, "控糖饮食家常菜交流小组");
		// The month price is still 5 here, yet the name error is shown, so the name length check
		// runs before the price checks.
		save(a, "话题名称太长了");
		assertNull(server.lastRequest("NewGroupServlet420"));
	}

	@Test
	public void ticketPricesAreCheckedAndSwitchingOffSendsNone() throws Exception {
		loginAs("1000002", "1002");
		SalonTicketActivity a = Robolectric.buildActivity(SalonTicketActivity.class,
				intent(SalonTicketActivity.class).putExtra("groupId", "2101")).setup().get();
		// The form must show the loaded day price (5) before the test overwrites it.
		TestApp.waitFor(() -> "5".equals(text(a, R.id.day_et)));
		type(a, R.id.day_et, "abc");
		save(a, "日票设置错误1-50");
		// The loading request is recorded without a parameter, so a null parameter shows that the
		// rejected save sent nothing.
		assertNull(server.lastRequest("SalonSpecialPriceGroupSet").params.get("parameter"));
		// With ticketing switched off, the price row is hidden. The save then succeeds even though
		// "abc" is still in the day field, and it sends an empty ticket array.
		a.findViewById(R.id.set_on_off).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.line_lyout).getVisibility());
		save(a, "操作成功");
		com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.lastRequest("SalonSpecialPriceGroupSet").params.get("parameter"));
		assertEquals(0, sent.getJSONArray("ticket").size());
		assertEquals("500", sent.getString("monMaxCharge"));
	}

	@Test
	public void heldTicketOrOwnTopicEntersWithoutPaying() throws Exception {
		loginAs("1000001", "1001");
		// Answering that the user holds a ticket lets the tap go straight to chat. The finally
		// block removes the handler because the server outlives this test.
		server.setHandler("FindTicketMsg", p -> "{\"hasTicket\":\"Y\"}");
		try {
			MyTopicMainUi a = Robolectric.buildActivity(MyTopicMainUi.class, intent(MyTopicMainUi.class)).setup().get();
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.my_topic_viewpager);
			android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
			ListView topics = ((PullToRefreshListView) page.getView().findViewById(R.id.find_friend_pulllist)).getRefreshableView();
			TestApp.waitFor(() -> topics.getAdapter().getCount() >= 4);
			tapRow(topics, 1);
			Intent chat = started(a);
			assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
			// The ticket check asked about the tapped topic, group 2101.
			assertEquals("2101", server.lastRequest("FindTicketMsg").params.get("groupId"));
		} finally {
			server.setHandler("FindTicketMsg", null);
		}
		// The second half is for the topic's owner. Requests are cleared after the login so that
		// the final assertNull covers only the tap on the owner's own topic, which must skip the
		// ticket check.
		loginAs("1000002", "1002");
		server.clearRequests();
		TopicManageMainUI manage = Robolectric.buildActivity(TopicManageMainUI.class, intent(TopicManageMainUI.class)).setup().get();
		ListView own = ((PullToRefreshListView) manage.findViewById(R.id.topic_manage_pulllist)).getRefreshableView();
		TestApp.waitFor(() -> own.getAdapter().getCount() >= 4);
		tapRow(own, 1);
		assertEquals(ChatActivity.class.getName(), started(manage).getComponent().getClassName());
		assertNull(server.lastRequest("FindTicketMsg"));
	}

	@Test
	public void memberOfAnotherGroupIsSkippedOrMoved() throws Exception {
		loginAs("1000002", "1002");
		SalonSpecialPeoplsMenberAddActivity a = Robolectric.buildActivity(SalonSpecialPeoplsMenberAddActivity.class,
				intent(SalonSpecialPeoplsMenberAddActivity.class).putExtra("groupid", "2101").putExtra("Special_Group_ID", "1")).setup().get();
		CheckBoxListFragment byName = (CheckBoxListFragment) a.getSupportFragmentManager().findFragmentByTag("tab1");
		ListView found = byName.mListView.getRefreshableView();
		// The search-and-add flow runs twice, once for each choice in the popup: skip the member
		// who belongs to another group, or move them here.
		for (String answer : new String[] {"跳过", "移到本组"}) {
			type(byName.mEditText, "王");
			byName.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The wait for an empty selection means that the second pass starts with no rows
			// checked from the first pass.
			TestApp.waitFor(() -> found.getAdapter().getCount() == 3 && byName.mAdapter.mChoosedArray.isEmpty());
			tapRow(found, 1);
			tapRow(found, 2);
			a.findViewById(R.id.title_right2).performClick();
			View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals("王芳(1000003)已在其他分组中,是否移到本组?", text(note, R.id.note_txt));
			// Clearing here lets the wait below see only the set request caused by the chosen
			// answer.
			server.clearRequests();
			note.findViewById("跳过".equals(answer) ? R.id.note_jump : R.id.note_move).performClick();
			TestApp.waitFor(() -> server.lastRequest("SalonSpecialPriceGroupSet") != null);
			// Skipping leaves only 1001, while moving also sends 1003, the member found in another
			// group.
			assertEquals("跳过".equals(answer) ? "[\"1001\"]" : "[\"1001\",\"1003\"]",
					server.lastRequest("SalonSpecialPriceGroupSet").params.get("customerIds"));
		}
	}

	@Test
	public void memberAlreadyInTheServiceGroupIsNotAddedAgain() throws Exception {
		loginAs("1000002", "1002");
		// as 我关注的 of the service's special price group 2 opens it; 王芳 is in group 2 already
		SalonSpecialPeoplsMenberAddByGroupActivity a = Robolectric.buildActivity(SalonSpecialPeoplsMenberAddByGroupActivity.class,
				intent(SalonSpecialPeoplsMenberAddByGroupActivity.class).putExtra("SERVICE_ITEM_ID", "11").putExtra("Service_Group_ID", "2")
						.putExtra("json", "{\"PATIENT_GROUP_ID\":\"-1\",\"PATIENT_GROUP\":\"我关注的\"}")).setup().get();
		ListView members = (ListView) a.findViewById(android.R.id.list);
		// Two members load. Select-all then saves only 1001, because the member already in group 2
		// is left out of the request.
		TestApp.waitFor(() -> members.getAdapter().getCount() == 2);
		a.findViewById(R.id.check_all).performClick();
		save(a, "添加成功");
		assertEquals("[\"1001\"]", server.lastRequest("ServiceSetServletRJ320").params.get("PARAME"));
		a.findViewById(R.id.check_all).performClick();
		tapRow(members, 1);
		server.clearRequests();
		// Selecting that member alone is refused with a toast, and no add request is sent.
		save(a, "不能重复添加");
		assertNull(server.lastRequest("ServiceSetServletRJ320"));
	}

	@Test
	public void deletedTopicTellsTheListToReload() throws Exception {
		loginAs("1000002", "1002");
		ActivityController<ModifyTopicInfoUi> c = Robolectric.buildActivity(ModifyTopicInfoUi.class,
				intent(ModifyTopicInfoUi.class).putExtra("topicId", "2101")).setup();
		ModifyTopicInfoUi a = c.get();
		TestApp.waitFor(() -> "糖尿病饮食交流".equals(text(a, R.id.health_topic_info_title2)));
		a.findViewById(R.id.health_topic_info_delete).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen finishes with RESULT_OK so the list that opened it can reload. The delete is
		// sent as type deleteGroup for group 2101.
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("删除成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("deleteGroup", server.lastRequest("GroupServlet.do").params.get("type"));
		assertEquals("2101", server.lastRequest("GroupServlet.do").params.get("groupId"));
	}
}
