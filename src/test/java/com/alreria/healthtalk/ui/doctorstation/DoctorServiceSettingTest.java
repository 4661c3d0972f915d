/*
 * Checks the doctor's service settings: reaching them from the main tab grid, a service's quota
 * and price, the free chat quota, the leave-message service, the appointment switch and the visit
 * calendar. Each test logs in and clears recorded requests, builds a screen, changes its inputs
 * and asserts on the request parameters and on the dialog, toast or result it reports. settings()
 * builds the settings screen and waits for its service rows, shared by the tests that start there.
 * Screens opened for a result are built from the recorded intent and their result passed back by
 * hand.
 */
package com.alreria.healthtalk.ui.doctorstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CaledarObject;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.service.DcotorSeeServiceCaledarActivity;

/** Service settings: the doctor's services from the main tab, a service's price, quota and switches, the visit calendar. */
@RunWith(RobolectricTestRunner.class)
public class DoctorServiceSettingTest {
	/**
	 * Server handle assigned in setUp before each test and read for the requests the screens send.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000002", "123456");
		server.clearRequests();
	}

	@Test
	public void fromMainTabSetPriceAndQuotaOfAService() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Position 0 of the main grid opens DoctorSettingActivity.
		grid.performItemClick(null, 0, 0);
		DoctorSettingActivity setting = TestApp.next(tab, DoctorSettingActivity.class);
		// Once loaded, R.id.line holds one child, and that child holds the four service rows.
		TestApp.waitFor(() -> ((ViewGroup) setting.findViewById(R.id.line)).getChildCount() == 1);
		ViewGroup services = (ViewGroup) ((ViewGroup) setting.findViewById(R.id.line)).getChildAt(0);
		assertEquals(4, services.getChildCount());
		assertEquals("5条/天/人", ((TextView) setting.findViewById(R.id.free_number)).getText().toString());
		// 短信提醒 off
		setting.findViewById(R.id.sound_open).performClick();
		TestApp.waitFor(() -> server.lastRequest("ServiceSetServletRJ320") != null);
		// One click on the switch sends SMS_ON_OFF as 0 through ServiceSetServletRJ320.
		assertEquals("0", server.lastRequest("ServiceSetServletRJ320").params.get("SMS_ON_OFF"));

		// 预约咨询 -> its services -> the first one's settings
		services.getChildAt(1).performClick();
		DoctorSeeServiceActivity seeService = TestApp.next(setting, DoctorSeeServiceActivity.class);
		final ListView list = (ListView) seeService.findViewById(R.id.listview);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		// The first of the two services opens its options screen, which loads a quota of 10.
		list.performItemClick(null, 0, 0);
		DoctorCommonTalkOption option = TestApp.next(seeService, DoctorCommonTalkOption.class);
		final EditText num = (EditText) option.findViewById(R.id.service_num);
		TestApp.waitFor(() -> "10".equals(num.getText().toString()));
		num.setText("60");
		option.findViewById(R.id.title_right2).performClick();
		// A quota of 60 is rejected with a toast; 8 with a price of 30 is then saved.
		assertEquals("服务名额输入有误", ShadowToast.getTextOfLatestToast());
		num.setText("8");
		((EditText) option.findViewById(R.id.service_money)).setText("30");
		option.findViewById(R.id.title_right2).performClick();
		// The wait also checks Type, so only an updateServiceItem request ends it.
		TestApp.waitFor(() -> server.lastRequest("ServiceSetServlet33") != null && "updateServiceItem".equals(server.lastRequest("ServiceSetServlet33").params.get("Type")));
		StandInServer.Request sent = server.lastRequest("ServiceSetServlet33");
		assertEquals("8", sent.params.get("SERVICE_MAX"));
		assertEquals("30", sent.params.get("SERVICE_PRICE"));
		// ORDER_ON_OFF goes out as 1 with the quota and price, though no switch on this screen was
		// touched.
		assertEquals("1", sent.params.get("ORDER_ON_OFF"));
		assertEquals("设置成功", Station.dialogMessage());
	}

	@Test
	public void visitCalendarShowsADaysHoursAndItsBuyers() throws Exception {
		DcotorSeeServiceCaledarActivity calendar = Robolectric.buildActivity(DcotorSeeServiceCaledarActivity.class).setup().get();
		final GridView days = (GridView) calendar.findViewById(R.id.caledar_grid);
		// the calendar turns to the first month with services: January 2030, whose 15th has two
		TestApp.waitFor(() -> "2030年1月".equals(((TextView) calendar.findViewById(R.id.caledar_title)).getText().toString()));
		int pos = 0;
		while (((CaledarObject) days.getAdapter().getItem(pos)).getDate().get(Calendar.DAY_OF_MONTH) != 15) pos++;
		// Passing the cell's real view lets the click listener read the view it is handed.
		days.performItemClick(days.getAdapter().getView(pos, null, days), pos, pos);
		ListView hours = (ListView) calendar.findViewById(android.R.id.list);
		// The 15th has two service hours; the first is 09:00-11:00 for 预约咨询.
		assertEquals(2, hours.getAdapter().getCount());
		View first = hours.getAdapter().getView(0, null, hours);
		assertEquals("09:00-11:00", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
		assertEquals("预约咨询", ((TextView) first.findViewById(R.id.item_menber)).getText().toString());
		hours.performItemClick(first, 0, 0);
		DoctorServiceBuyerListActivity buyers = TestApp.next(calendar, DoctorServiceBuyerListActivity.class);
		final ListView list = ((PullToRefreshListView) buyers.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		// NewFindFriends420 carries the clicked day as DATE and the hour's service item id, 602.
		assertEquals("20300115", server.lastRequest("NewFindFriends420").params.get("DATE"));
		assertEquals("602", server.lastRequest("NewFindFriends420").params.get("SERVICEITEMID"));
	}

	/** the settings screen, its service rows loaded */
	private DoctorSettingActivity settings() throws Exception {
		final DoctorSettingActivity setting = Robolectric.buildActivity(DoctorSettingActivity.class).setup().get();
		// The wait on one child in R.id.line means the service rows have loaded before a test taps
		// them.
		TestApp.waitFor(() -> ((ViewGroup) setting.findViewById(R.id.line)).getChildCount() == 1);
		return setting;
	}

	@Test
	public void freeChatQuotaGoesBackToTheSettings() throws Exception {
		DoctorSettingActivity setting = settings();
		setting.findViewById(R.id.free_chat).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(setting).getNextStartedActivityForResult();
		// The settings pass the current free quota, 5, as a string extra to the quota screen.
		assertEquals("5", forResult.intent.getStringExtra("CHAT_NUMBER"));
		DoctorSetChatFreeNumber free = Robolectric.buildActivity(DoctorSetChatFreeNumber.class, forResult.intent).setup().get();
		((EditText) free.findViewById(R.id.number)).setText("03");
		free.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> free.isFinishing());
		assertEquals("03", server.lastRequest("ServiceSetServlet424").params.get("ORDER_MAX"));
		shadowOf(setting).receiveResult(forResult.intent, shadowOf(free).getResultCode(), shadowOf(free).getResultIntent());
		assertEquals("3条/天", ((TextView) setting.findViewById(R.id.free_number)).getText().toString());
	}

	@Test
	public void freeChatSavedWithTheCountClearedShowsNone() throws Exception {
		Intent intent = new Intent().putExtra("IS_OPEN", "1").putExtra("CHAT_NUMBER", "5");
		DoctorSetChatFreeNumber free = Robolectric.buildActivity(DoctorSetChatFreeNumber.class, intent).setup().get();
		((EditText) free.findViewById(R.id.number)).setText("");
		free.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> free.isFinishing());
		assertEquals("0条/天", shadowOf(free).getResultIntent().getStringExtra("desc"));
	}

	@Test
	public void closedLeaveMessageServiceSendsTheMinimums() throws Exception {
		DoctorSettingActivity setting = settings();
		((ViewGroup) ((ViewGroup) setting.findViewById(R.id.line)).getChildAt(0)).getChildAt(0).performClick();
		DoctorLeaveMessgeServiceActivity leave = TestApp.next(setting, DoctorLeaveMessgeServiceActivity.class);
		TestApp.waitFor(() -> "10".equals(((EditText) leave.findViewById(R.id.count_number)).getText().toString()));
		assertEquals("服务名额(1~50)", ((TextView) leave.findViewById(R.id.count_fw)).getText().toString());
		((CheckBox) leave.findViewById(R.id.open)).setChecked(false);
		// With the service switched off, finishing sends the minimums (ORDER_ON_OFF 0, SERVICE_MAX
		// 1, SERVICE_PRICE 0) instead of the loaded count, for service item 601.
		leave.findViewById(R.id.finish).performClick();
		TestApp.waitFor(() -> server.lastRequest("ServiceSetServletRJ320") != null);
		StandInServer.Request sent = server.lastRequest("ServiceSetServletRJ320");
		assertEquals("0", sent.params.get("ORDER_ON_OFF"));
		assertEquals("1", sent.params.get("SERVICE_MAX"));
		assertEquals("0", sent.params.get("SERVICE_PRICE"));
		assertEquals("601", sent.params.get("SERVICE_ITEM_ID"));
	}

	@Test
	public void appointmentSwitchIsSentAndReported() throws Exception {
		Intent intent = new Intent().putExtra("SERVICE_TYPE_ID", "2").putExtra("SERVICE_TYPE_NAME", "预约咨询");
		// DoctorMarkTalkFragment is built as an activity from the service type id and name extras.
		DoctorMarkTalkFragment mark = Robolectric.buildActivity(DoctorMarkTalkFragment.class, intent).setup().get();
		final ToggleButton open = (ToggleButton) mark.findViewById(R.id.sound_open);
		// After loading, the switch is checked and the status reads 已选择.
		TestApp.waitFor(() -> open.isChecked());
		assertEquals("已选择", ((TextView) mark.findViewById(R.id.status)).getText().toString());
		// Unchecking sends ORDER_ON_OFF 0 through ServiceSetServlet330 and reports 修改成功 in a
		// dialog.
		open.performClick();
		assertEquals("修改成功", Station.dialogMessage());
		assertEquals("0", server.lastRequest("ServiceSetServlet330").params.get("ORDER_ON_OFF"));
		// Going back after a change sets isUpdate true on the result intent.
		mark.findViewById(R.id.title_back).performClick();
		assertTrue(shadowOf(mark).getResultIntent().getBooleanExtra("isUpdate", false));
	}
}
