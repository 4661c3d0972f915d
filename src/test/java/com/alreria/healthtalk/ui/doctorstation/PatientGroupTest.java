/*
 * Robolectric tests that drive the doctor-station screens for patients and patient groups, with
 * doctor 1000002 logged in against the StandInServer that TestApp supplies. Each test builds an
 * activity or hosts a fragment and waits for the server's answers to fill its lists. It then
 * clicks rows, buttons or popup entries and checks either the next activity started or the
 * parameters of the request the server recorded last. setUp clears the request log after log-in,
 * so lastRequest, count and hasChat see only what the screen under test sent. clickChild turns a
 * group and child pair into the flat row that ExpandableListView clicks need.
 */
package com.alreria.healthtalk.ui.doctorstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;

import org.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorAttentionMyListActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupEditorActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMangeActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMemberMainUI;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMenberActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMenberAddActivity;

/** Patients and groups: my patients by group, groups and their members, a message to a group, the guides. */
@RunWith(RobolectricTestRunner.class)
public class PatientGroupTest {
	/**
	 * Replaced before every test by setUp and read by hasChat, so every lookup goes through the
	 * same request log.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Log-in starts loads of its own; patientDirectoryListsThePatientsLoadedAtLogIn waits on
		// one of them instead of asking the server again.
		TestApp.login("1000002", "123456");
		// Without this, requests made during log-in, such as the patient load, could satisfy later
		// lastRequest waits before the screen had asked for anything.
		server.clearRequests();
	}

	/**
	 * Scans every recorded request and matches only one whose path is chat:req with the given code
	 * and whose param key equals value. Calling equals on the arguments keeps a request missing
	 * that param from throwing. Two separate calls may be satisfied by two different requests.
	 */
	private boolean hasChat(String code, String key, String value) {
		for (StandInServer.Request r : server.requests())
			if (r.path.equals("chat:req") && code.equals(r.params.get("code")) && value.equals(r.params.get(key))) return true;
		// Also reached when nothing has been recorded since setUp.
		return false;
	}

	/**
	 * getPackedPositionForChild packs group and child into one long, and getFlatListPosition maps
	 * it to the row index among the rows now shown. For example, if group 0 is expanded with two
	 * children, child 0 of group 1 sits after rows 0 to 3, at flat row 4.
	 */
	private static void clickChild(ExpandableListView list, int group, int child) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// ExpandableListView resolves the flat position back to the child and calls its
		// child-click listener; the new View only fills the view argument, so the screen's handler
		// is tested without a real row view.
		list.performItemClick(new View(list.getContext()), flat, 0);
	}

	/** The log-in loads the doctor's patients; the patient directory lists them. */
	@Test
	public void patientDirectoryListsThePatientsLoadedAtLogIn() throws Exception {
		// The directory reads the application's customer list, so building it before the log-in
		// load brings three entries would show fewer rows.
		TestApp.waitFor(() -> HTalkApplication.getAppData().getCustomerInfoList().size() == 3);
		DoctorStationFriendListActivity a = Robolectric.buildActivity(DoctorStationFriendListActivity.class).setup().get();
		// PullToRefreshListView wraps the real ListView, and adapter positions include its header
		// views, so getView(1) is read as the first patient's row.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		assertEquals("张三", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
		// Counts only data rows, by subtracting headers and footers; three patients and one header
		// give 4 - 1 - 0 = 3.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void myPatientsFromMainTabByGroup() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The grid fragment's root view is the GridView itself; position 2 below is the entry that
		// starts the patients-by-group screen.
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		grid.performItemClick(null, 2, 2);
		DoctorServiceGroupMemberMainUI patients = TestApp.next(tab, DoctorServiceGroupMemberMainUI.class);
		final ListView list = ((PullToRefreshListView) patients.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		// At least four adapter rows, headers included, means the first load has answered before
		// the title is clicked.
		TestApp.waitFor(() -> list.getAdapter().getCount() >= 4);
		patients.findViewById(R.id.title_lable).performClick();
		// Robolectric's application shadow keeps the latest PopupWindow shown; the wait lets the
		// group menu appear first.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView groups = (ListView) menu.getContentView().findViewById(android.R.id.list);
		// 高血压, 糖尿病, 分组管理
		assertEquals(3, groups.getAdapter().getCount());
		// Picks the second group; the screen then asks FindMyPatientDetails32 again with that
		// group's id, 22, and retitles itself.
		groups.performItemClick(null, 1, 1);
		TestApp.waitFor(() -> "22".equals(server.lastRequest("FindMyPatientDetails32").params.get("groupId")));
		assertEquals("糖尿病", ((TextView) patients.findViewById(R.id.title_lable)).getText().toString());
	}

	@Test
	public void groupIsAddedAndAMemberMovedIntoAnother() throws Exception {
		DoctorServiceGroupEditorActivity editor = Robolectric.buildActivity(DoctorServiceGroupEditorActivity.class).setup().get();
		final ListView groups = (ListView) editor.findViewById(R.id.listView1);
		// two groups and the "add" footer
		TestApp.waitFor(() -> groups.getAdapter().getCount() == 3);
		editor.findViewById(R.id.group_add_txtv).performClick();
		((EditText) groups.getAdapter().getView(2, null, groups).findViewById(R.id.group_name)).setText("术后随访");
		// Saving sends AddPatientGroup; only part of PARAME is checked, so its exact format is
		// left open.
		editor.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> server.lastRequest("AddPatientGroup") != null);
		assertTrue(server.lastRequest("AddPatientGroup").params.get("PARAME").contains("术后随访"));

		// Row 1 is the second group, and the member request below carries its id 22.
		groups.getAdapter().getView(1, null, groups).findViewById(R.id.group_menber).performClick();
		DoctorServiceGroupMangeActivity members = TestApp.next(editor, DoctorServiceGroupMangeActivity.class);
		members.findViewById(R.id.title_right2).performClick();
		DoctorServiceGroupMenberAddActivity add = TestApp.next(members, DoctorServiceGroupMenberAddActivity.class);
		final ListView patients = (ListView) add.findViewById(android.R.id.list);
		TestApp.waitFor(() -> patients.getAdapter().getCount() == 3);
		add.findViewById(R.id.title_right2).performClick();
		// With nothing checked, the save click must not produce an AddPatientGroupMember request.
		assertTrue(server.lastRequest("AddPatientGroupMember") == null);
		// 张三 is in 高血压 already: asked first, then moved
		((CheckBox) patients.getAdapter().getView(0, null, patients).findViewById(R.id.check)).setChecked(true);
		// Checking a patient who is already in another group raises a confirmation dialog before
		// the check is kept.
		assertEquals("张三(1000001)已出现在其他分组中,是否继续选中?", Station.dialogMessage());
		// Confirm presses the positive button and idles the main looper, so the click reaches the
		// dialog's listener and the patient stays checked.
		Station.confirm();
		add.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> add.isFinishing());
		StandInServer.Request sent = server.lastRequest("AddPatientGroupMember");
		assertEquals("22", sent.params.get("patientGroupId"));
		// The ids are sent comma-terminated, so one patient, 1001, arrives as "1001,".
		assertEquals("1001,", sent.params.get("otherCustomerIds"));
	}

	@Test
	public void messageGoesToTheChosenGroup() throws Exception {
		// Builds the groups extra as maps with PATIENT_GROUP_ID and PATIENT_GROUP keys; ArrayList
		// and HashMap are Serializable, so putExtra keeps the list whole.
		ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		for (String[] g : new String[][] {{"21", "高血压"}, {"22", "糖尿病"}, {"-1", "我的粉丝"}}) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PATIENT_GROUP_ID", g[0]);
			map.put("PATIENT_GROUP", g[1]);
			groups.add(map);
		}
		// The id extra 21 preselects the group whose PATIENT_GROUP_ID matches, which is why the
		// receiver first reads 高血压.
		Intent intent = new Intent().putExtra("id", "21").putExtra("groups", groups);
		DoctorSendMessageToPatients send = Robolectric.buildActivity(DoctorSendMessageToPatients.class, intent).setup().get();
		assertEquals("高血压", ((TextView) send.findViewById(R.id.message_receiver)).getText().toString());
		// Sending with no content yet only raises the prompt dialog read below.
		send.findViewById(R.id.title_right2).performClick();
		assertEquals("请输入通知内容", Station.dialogMessage());
		// The receiver opens a popup; item 1 is the second map, id 22, so the message must go to
		// that group.
		send.findViewById(R.id.message_receiver).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		((EditText) send.findViewById(R.id.setting_feedback_text)).setText("明天门诊停诊一天");
		send.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> send.isFinishing());
		// The two checks may be met by separate chat requests, so together they do not prove that
		// groupId and content travel in one request.
		assertTrue(hasChat("9063", "groupId", "22"));
		assertTrue(hasChat("9063", "content", "明天门诊停诊一天"));
	}

	@Test
	public void patientOfAKindOpensItsOrder() throws Exception {
		PatientServiceMainFragmentList kinds = Robolectric.buildActivity(PatientServiceMainFragmentList.class).setup().get();
		final ExpandableListView list = (ExpandableListView) kinds.findViewById(R.id.expandableListView);
		// Group 1 has children only once the kinds have loaded, so the click below always finds a
		// row to hit.
		TestApp.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) > 0);
		// group 1 child 0 is the third kind
		clickChild(list, 1, 0);
		DoctorPatientMainListActivity patients = TestApp.next(kinds, DoctorPatientMainListActivity.class);
		final ListView rows = ((PullToRefreshListView) patients.findViewById(R.id.listview_fragment)).getRefreshableView();
		TestApp.waitFor(() -> rows.getAdapter().getCount() >= 5);
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so the
		// next start seen comes from row 3.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.onclick).performClick();
		Intent order = shadowOf(patients).getNextStartedActivity();
		assertEquals(DoctorServiceStatusContent.class.getName(), order.getComponent().getClassName());
		// a message consultation in service: its own order, whose service the doctor stops
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.onclick).performClick();
		DoctorServiceStatusContent inService = TestApp.next(patients, DoctorServiceStatusContent.class);
		final android.widget.Button stop = (android.widget.Button) inService.findViewById(R.id.delay_button);
		// The button reads 停止服务 only once the order has loaded as in service, so clicking earlier
		// could do something else.
		TestApp.waitFor(() -> "停止服务".equals(stop.getText().toString()));
		assertEquals("赵强", ((TextView) inService.findViewById(R.id.service_name)).getText().toString());
		stop.performClick();
		Station.confirm();
		// Stopping goes through a confirmation dialog; only after confirm does
		// ServiceSetServlet320 carry Type DoctorStopService with order 9004.
		TestApp.waitFor(() -> "DoctorStopService".equals(server.lastRequest("ServiceSetServletRJ320").params.get("Type")));
		assertEquals("9004", server.lastRequest("ServiceSetServletRJ320").params.get("ORDER_ID"));
	}

	@Test
	public void guideOpensItsPage() throws Exception {
		// The type extra is passed on as the type param of FindGuideDirectory, as the assertion
		// below checks.
		Intent intent = new Intent().putExtra("type", "2").putExtra("title", "患者指南");
		DocotrStationHelperActivity guides = Robolectric.buildActivity(DocotrStationHelperActivity.class, intent).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) guides.findViewById(android.R.id.list)).getRefreshableView();
		TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("2", server.lastRequest("FindGuideDirectory").params.get("type"));
		// Child 1 of group 0 is the guide page checked below: MediaPlayActivity with its title and
		// a path ending in an html file name.
		clickChild(list, 0, 1);
		Intent page = shadowOf(guides).getNextStartedActivity();
		assertEquals(MediaPlayActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("如何设置出诊时间", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("path").endsWith("set_visit_time.html"));
	}

	@Test
	public void otherPatientListsShow() throws Exception {
		DoctorMyPartner partners = Robolectric.buildActivity(DoctorMyPartner.class).setup().get();
		final ListView partnerList = ((PullToRefreshListView) partners.findViewById(android.R.id.list)).getRefreshableView();
		TestApp.waitFor(() -> partnerList.getAdapter().getCount() == 3);
		// Building the fans screen is enough to make it ask FindMyPatientDetails32 with type 6;
		// the wait below checks only that.
		DoctorAttentionMyListActivity fans = Robolectric.buildActivity(DoctorAttentionMyListActivity.class).setup().get();
		TestApp.waitFor(() -> server.lastRequest("FindMyPatientDetails32", "type", "6") != null);
		// The controller is kept so that the same activity can later be paused, stopped and
		// restarted.
		ActivityController<DoctorServiceGroupMenberActivity> shown = Robolectric.buildActivity(DoctorServiceGroupMenberActivity.class).setup();
		DoctorServiceGroupMenberActivity members = shown.get();
		final ListView memberList = ((PullToRefreshListView) members.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		// its own load on resume and the pull indicator set at start may both ask for page 1
		TestApp.waitFor(() -> memberList.getAdapter().getCount() >= 4);
		// Settling before the clear lets late page-1 answers from start-up land now, so they
		// cannot be counted after the pull.
		Screens.settle(server);
		// a pull loads page 1 again: the three patients once
		server.clearRequests();
		((PullToRefreshListView) members.findViewById(R.id.pull_refresh_listview)).setRefreshing();
		TestApp.waitFor(() -> server.lastRequest("FindMyPatientDetails32", "type", "5") != null);
		Screens.settle(server);
		// After a pull-down, pageSize is 1, so the refresh starts again from the first page.
		assertEquals("1", server.lastRequest("FindMyPatientDetails32", "type", "5").params.get("pageSize"));
		// Three patients plus one header; if a second page-1 answer were appended instead of
		// replacing the list, the count would pass 4.
		assertEquals(3 + 1, memberList.getAdapter().getCount());
		members.findViewById(R.id.push_message).performClick();
		Intent send = shadowOf(members).getNextStartedActivity();
		assertEquals(DoctorSendMessageToPatients.class.getName(), send.getComponent().getClassName());
		// The send screen is opened with id 0 from this member list.
		assertEquals("0", send.getStringExtra("id"));
		// back from the message: page 1 again, the three patients once
		shown.pause().stop().restart().start().resume();
		Screens.settle(server);
		assertEquals(3 + 1, memberList.getAdapter().getCount());
	}

	@Test
	public void followedGroupOpensItsChat() throws Exception {
		// the log-in loads the topics I follow
		TestApp.waitFor(() -> HTalkApplication.getAppData().getInterestGroupIdList().equals(java.util.Arrays.asList("2101", "2103")));
		// nothing in the app holds this list; a bare screen does
		GroupListFragment fragment = TestApp.host(new GroupListFragment());
		// The hosted fragment's list is filled from the followed ids loaded at log-in, with no
		// request of its own, so it can be checked at once.
		ListView groups = (ListView) fragment.getView().findViewById(R.id.listview);
		assertEquals(2, groups.getAdapter().getCount());
		groups.performItemClick(null, 0, 0);
		Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the GroupInfoEntity of row 0 under parame, with id 2101.
		assertEquals("2101", ((GroupInfoEntity) chat.getExtras().get("parame")).getId());
	}
}
