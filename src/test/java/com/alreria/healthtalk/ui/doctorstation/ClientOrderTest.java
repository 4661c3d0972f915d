/*
 * Checks the doctor's client list, the order status screen and the history lists, with each test
 * logging in and clearing recorded requests before checking what the screens send and show.
 * DoctorServiceStatusContent is built through order(), which fills the intent extras from a
 * DoctorPatient parsed from JSON; the tag and the patient fields together decide which buttons and
 * texts the screen shows. Screens started for a result are built from the recorded intent and
 * their results handed back by hand with receiveResult. The history test also drives the history
 * screen's lifecycle around the month picker.
 */
package com.alreria.healthtalk.ui.doctorstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.DoctorPatient;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;

/** Clients and orders: a client's leave request, an order's delay, its cancel reason, the history lists. */
@RunWith(RobolectricTestRunner.class)
public class ClientOrderTest {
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

	/**
	 * Counts every recorded request whose path ends with the servlet name, used to see a list load
	 * again; a name that is a suffix of another servlet's name would count both.
	 */
	private int count(String servlet) {
		int n = 0;
		for (StandInServer.Request r : server.requests()) if (r.path.endsWith(servlet)) n++;
		return n;
	}

	@Test
	public void clientsLeaveRequestIsAgreed() throws Exception {
		DoctorSettingClientListActivity clients = Robolectric.buildActivity(DoctorSettingClientListActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) clients.findViewById(R.id.listview_fragment)).getRefreshableView();
		// Three adapter rows; row 1 is the client with a pending leave request, whose button reads
		// 处理.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
		Button handle = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.is_friend_button);
		assertEquals("处理", handle.getText().toString());
		handle.performClick();
		// The handle button starts the exit screen for a result, and the test builds it from that
		// recorded intent.
		ShadowActivity.IntentForResult toExit = shadowOf(clients).getNextStartedActivityForResult();
		DoctorSettingExitActivity exit = Robolectric.buildActivity(DoctorSettingExitActivity.class, toExit.intent).setup().get();
		// Waiting for the leave reason text makes sure the exit screen's data has arrived before
		// agree is tapped.
		TestApp.waitFor(() -> "时间冲突".equals(((TextView) exit.findViewById(R.id.content)).getText().toString()));
		exit.findViewById(R.id.agree).performClick();
		TestApp.waitFor(() -> exit.isFinishing());
		// Agreeing sends doctorBackOrder with customer 1001 and order 9002 from the clicked row.
		StandInServer.Request sent = server.lastRequest("CustomerBackOrderServlet32");
		assertEquals("doctorBackOrder", sent.params.get("Type"));
		assertEquals("1001", sent.params.get("CUSTOMER_ID"));
		assertEquals("9002", sent.params.get("ORDER_ID"));
		shadowOf(clients).receiveResult(toExit.intent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
		// Handing the result back makes the client list reload, so FindDocRegCustomers reaches two
		// requests: the first load after setUp cleared the log, then the reload.
		TestApp.waitFor(() -> count("FindDocRegCustomers") == 2);
	}

	/** the service state screen as the patient list opens it for a patient's order */
	private static DoctorServiceStatusContent order(int tag, DoctorPatient patient) {
		// The order and customer ids are copied from the patient so the extras and the entity
		// agree; DOCTORID is fixed at 1002.
		Intent intent = new Intent().putExtra("entity", patient).putExtra("tag", tag)
				.putExtra("ORIDERID", patient.getOrderId()).putExtra("CUSTOMER_ID", patient.getCustomerId()).putExtra("DOCTORID", "1002");
		return Robolectric.buildActivity(DoctorServiceStatusContent.class, intent).setup().get();
	}

	private static DoctorPatient patient(String json) {
		// fastjson maps the camel-case keys onto DoctorPatient; keys left out of the JSON stay at
		// the field defaults.
		return JSON.parseObject(json, DoctorPatient.class);
	}

	@Test
	public void startedOrderIsDelayedAfterConfirming() throws Exception {
		// With tag 2000 and service type 1, the screen's delay button reads 延时服务 once the nickname
		// has loaded.
		DoctorServiceStatusContent order = order(2000, patient("{\"customerId\":\"1001\",\"customerNickname\":\"张三\",\"orderId\":\"9001\",\"serviceTypeId\":\"1\"}"));
		final TextView name = (TextView) order.findViewById(R.id.service_name);
		TestApp.waitFor(() -> "张三".equals(name.getText().toString()));
		Button delay = (Button) order.findViewById(R.id.delay_button);
		assertEquals("延时服务", delay.getText().toString());
		delay.performClick();
		Station.confirm();
		// After confirming, the screen finishes and its last ServiceSetServletRJ320 request
		// carries DoctorsActiveDelay for order 9001.
		TestApp.waitFor(() -> order.isFinishing());
		StandInServer.Request sent = server.lastRequest("ServiceSetServletRJ320");
		assertEquals("DoctorsActiveDelay", sent.params.get("Type"));
		assertEquals("9001", sent.params.get("ORDER_ID"));
	}

	@Test
	public void appointmentInServiceIsDelayedFromItsOrder() throws Exception {
		// This JSON has no nickname, yet the dialog below names 张三, so the name comes from the
		// data the screen loads and not from the entity extra.
		DoctorServiceStatusContent order = order(3000, patient("{\"customerId\":\"1001\",\"orderId\":\"9001\",\"serviceTypeId\":\"2\",\"serviceStatusCode\":\"50\"}"));
		final Button mark = (Button) order.findViewById(R.id.cancle_mark);
		TestApp.waitFor(() -> "延时服务".equals(mark.getText().toString()));
		mark.performClick();
		assertEquals("您确定将张三的服务时间延长3小时吗？", Station.dialogMessage());
		Station.confirm();
		// The wait checks Type rather than just any request, since the screen's load also goes to
		// ServiceSetServletRJ320.
		TestApp.waitFor(() -> "DoctorsActiveDelay".equals(server.lastRequest("ServiceSetServletRJ320").params.get("Type")));
	}

	@Test
	public void serviceToStopOpensItsChat() throws Exception {
		DoctorServiceStatusContent order = order(3000, patient("{\"customerId\":\"1004\",\"orderId\":\"9004\",\"serviceTypeId\":\"1\"}"));
		final Button mark = (Button) order.findViewById(R.id.cancle_mark);
		TestApp.waitFor(() -> "停止服务".equals(mark.getText().toString()));
		// Clearing after the screen has loaded leaves only the requests the chat button starts.
		server.clearRequests();
		order.findViewById(R.id.chat_button).performClick();
		// Settling lets every request the chat click starts arrive before the last
		// FindCustomerInfoByCustId420 one is read.
		Screens.settle(server);
		assertEquals("1004", server.lastRequest("FindCustomerInfoByCustId420").params.get("customerId"));
	}

	@Test
	public void cancelledOrderShowsItsReason() throws Exception {
		DoctorServiceStatusContent order = order(1000, patient("{\"customerId\":\"1003\",\"orderId\":\"9003\"}"));
		final TextView reason = (TextView) order.findViewById(R.id.reason_content);
		// With tag 1000 the screen shows the cancel reason, loaded by a ServiceSetServletRJ320
		// request for order 9003.
		TestApp.waitFor(() -> reason.getText().length() > 0);
		assertEquals("临时有事，改天再约。", reason.getText().toString());
		assertEquals("9003", server.lastRequest("ServiceSetServletRJ320").params.get("ORDER_ID"));
	}

	@Test
	public void historyListsLoad() throws Exception {
		DoctorSettingClientListActivity clients = Robolectric.buildActivity(DoctorSettingClientListActivity.class).setup().get();
		// title_right2 starts the history screen without a result, so its intent is taken from the
		// started-activity queue.
		clients.findViewById(R.id.title_right2).performClick();
		// The controller is kept so the loop below can pause, stop, restart and resume the history
		// screen.
		ActivityController<DoctorSettingClientHistoryActivity> shown = Robolectric.buildActivity(DoctorSettingClientHistoryActivity.class,
				shadowOf(clients).getNextStartedActivity()).setup();
		DoctorSettingClientHistoryActivity history = shown.get();
		final ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview_fragment)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() >= 3);
		assertEquals("3", server.lastRequest("FindMyPatients32").params.get("type"));
		// March, then 全部 in the month picker: the label follows, and coming back shows the two clients once
		String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
		// Two rounds: a month picked from the grid, whose label is the year plus -03, then the
		// picker's title button, whose label is the bare year.
		for (String label : new String[] {year + "-03", year}) {
			history.findViewById(R.id.now_time).performClick();
			ShadowActivity.IntentForResult toPicker = shadowOf(history).getNextStartedActivityForResult();
			ChoiseDateActivity picker = Robolectric.buildActivity(ChoiseDateActivity.class, toPicker.intent).setup().get();
			// Stopping the history screen while the picker acts, restarting it before the result
			// and resuming after, follows the order Android uses when a covering screen returns a
			// result.
			shown.pause().stop();
			if (label.equals(year)) picker.findViewById(R.id.title_right2).performClick();
			else TestApp.tapRow((GridView) picker.findViewById(R.id.grivd), 3);
			shown.restart().start();
			shadowOf(history).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			shown.resume();
			Screens.settle(server);
			assertEquals(label, TestApp.text(history, R.id.now_time));
			// The date parameter is 0 for the whole year and, for a month, the year followed by 03
			// with no dash.
			assertEquals(label.equals(year) ? "0" : year + "03", server.lastRequest("FindMyPatients32").params.get("date"));
			// Two clients plus one extra row after each pick, so the list is replaced and not
			// appended to.
			assertEquals(2 + 1, list.getAdapter().getCount());
		}

		// Both history screens read SERVICE_CONTENT_ID; 702 is expected later as
		// FindPatientsByContentId's contentId.
		Intent content = new Intent().putExtra("SERVICE_CONTENT_ID", "702");
		DoctorServiceHistoryListActivity changes = Robolectric.buildActivity(DoctorServiceHistoryListActivity.class, content).setup().get();
		final TextView total = (TextView) changes.findViewById(R.id.count);
		TestApp.waitFor(() -> "详细记录共(2)条".equals(total.getText().toString()));
		DoctorServiceHistoryClientListActivity patients = Robolectric.buildActivity(DoctorServiceHistoryClientListActivity.class, content).setup().get();
		final ListView rows = ((PullToRefreshListView) patients.findViewById(R.id.listview_fragment)).getRefreshableView();
		TestApp.waitFor(() -> rows.getAdapter().getCount() >= 2);
		assertEquals("702", server.lastRequest("FindPatientsByContentId").params.get("contentId"));
	}
}
