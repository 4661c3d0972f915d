/*
 * Robolectric tests of the order list and of the doctor's and the patient's order details, run
 * against the test server. setUp installs an answer for ServiceSetServletRJ420 that, for a
 * queryOrderMessage of an order with an entry in states, reads the order record from the stub JSON
 * file and overwrites the listed fields, so a test sets an order's status and times with state
 * before it opens that order. orders() and open() give the usual way in: load the list, tap a
 * row's details area, build the screen it starts. tearDown settles pending work and restores the
 * answers, so overrides made with Screens.answer do not reach the next test.
 */
package com.alreria.healthtalk.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.doctor.SelectPaymentOptionActivity;
import com.alreria.healthtalk.ui.friend.ServicePayMainUi;

/** The order list and a doctor's and a patient's order details, each state's actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	StandInServer server;
	/** ORDER_ID -> the fields the stand-in's order record takes for it */
	final Map<String, String[]> states = new HashMap<String, String[]>();

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// the order record of stubs/data, with the state (and times) this test gives the order
		Screens.answer(server, "ServiceSetServletRJ420", p -> {
			// Any other request, and any order with no state set, gets null from this answer.
			String[] state = states.get(p.get("ORDER_ID"));
			if (!"queryOrderMessage".equals(p.get("Type")) || state == null) return null;
			try {
				JSONObject order = JSON.parseObject(new String(Files.readAllBytes(
						new File("stubs/data/ServiceSetServletRJ420_queryOrderMessage.json").toPath()), StandardCharsets.UTF_8));
				// The fields are read two at a time, name then value: SERVICE_STATUS, 50,
				// SYSTEMTIME and a time set two fields. An odd-length array runs past its end, and
				// that exception is caught below.
				for (int i = 0; i < state.length; i += 2) order.put(state[i], state[i + 1]);
				return order.toJSONString();
			} catch (Exception e) {
				return null;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Waits for pending work before the answers are put back, so nothing still running sees
		// them change.
		Screens.settle(server);
		Screens.restoreAnswers(server);
	}

	private void state(String orderId, String... fields) {
		// Replaces any earlier state for the order, so a test can give the same order new fields
		// and reopen it.
		states.put(orderId, fields);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The order list of whoever is logged in, as the person centre opens it, once loaded. */
	private static DoctorOrderMainActivity orders() throws Exception {
		final DoctorOrderMainActivity list = Robolectric.buildActivity(DoctorOrderMainActivity.class).setup().get();
		// The first page of the list holds three orders.
		TestApp.waitFor(() -> rows(list).getAdapter().getCount() == 3);
		return list;
	}

	private static ListView rows(DoctorOrderMainActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
	}

	/** Taps the details part of the order's row and builds the screen it opens. */
	private static <T extends Activity> T open(DoctorOrderMainActivity a, int row, Class<T> type) throws Exception {
		ListView list = rows(a);
		// Adapter positions count the list's headers, so the header count is added to the order's
		// row; the click goes to the row's details area.
		list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(R.id.bottom_view).performClick();
		return Screens.next(a, type);
	}

	/** The positive button of the latest (double button) dialog. */
	private static void confirm(String message) throws Exception {
		// Finds the dialog showing this message and clicks its positive button.
		Screens.dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The area's whole way: a doctor's main tab, "我的订单", an order whose patient asks a refund, agreed. */
	@Test
	public void doctorAgreesToARefundFromTheMainTab() throws Exception {
		// Logs in the doctor's account, whose list query carries CUSTOMER_ID 1002.
		TestApp.loginAs("1000002");
		state("9001", "SERVICE_STATUS", "60");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Position 3 of the main grid opens the order list.
		grid.performItemClick(null, 3, 3);
		final DoctorOrderMainActivity list = Screens.next(tab, DoctorOrderMainActivity.class);
		TestApp.waitFor(() -> rows(list).getAdapter().getCount() == 3);
		assertEquals("我的订单", text(list, R.id.title_lable));
		assertEquals("1002", server.lastRequest("ServiceSetServletRJ420").params.get("CUSTOMER_ID"));

		final OrderDetailedDoctor d = open(list, 0, OrderDetailedDoctor.class);
		// The agree button only shows once the order's details have loaded.
		TestApp.waitFor(() -> d.findViewById(R.id.agree_button).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(d, R.id.name));
		assertEquals("20元", text(d, R.id.service_prise));
		// With status 60, the agree button offers to agree to a refund request.
		assertEquals("同意退订请求", text(d, R.id.agree_button));
		// The details request carries CUSTOMER_ID 1001, not the doctor's 1002.
		assertEquals("1001", server.lastRequest("ServiceSetServletRJ420").params.get("CUSTOMER_ID"));
		d.findViewById(R.id.agree_button).performClick();
		TestApp.waitFor(() -> d.isFinishing());
		assertEquals("doctorBackOrder", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("9001", server.lastRequest("ServiceSetServletRJ320").params.get("ORDER_ID"));
		// Agreeing finishes the details screen with RESULT_OK after the doctorBackOrder request.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	/** A patient's unpaid order from the person centre's list: pay goes through the order's payment screen. */
	@Test
	public void patientPaysAnUnpaidOrder() throws Exception {
		TestApp.loginAs("1000001");
		state("9001", "SERVICE_STATUS", "10");
		DoctorOrderMainActivity list = orders();
		// The same list screen is titled differently for a patient.
		assertEquals("我的预约", text(list, R.id.title_lable));
		final OrderDetailedPatient p = open(list, 0, OrderDetailedPatient.class);
		TestApp.waitFor(() -> p.findViewById(R.id.pay_button).getVisibility() == View.VISIBLE);
		// An unpaid order shows delete beside pay.
		assertEquals(View.VISIBLE, p.findViewById(R.id.delete_button).getVisibility());
		p.findViewById(R.id.pay_button).performClick();
		ServicePayMainUi pay = Screens.next(p, ServicePayMainUi.class);
		assertEquals("20元", text(pay, R.id.pay_service_price));
		pay.findViewById(R.id.pay_button).performClick();
		SelectPaymentOptionActivity way = Screens.next(pay, SelectPaymentOptionActivity.class);
		way.findViewById(R.id.pay_alipay).performClick();
		way.findViewById(R.id.pay_sure).performClick();
		// Paying through the payment option screen ends with this dialog; the payment request has
		// been sent by then.
		Screens.dialog("订单未支付，请稍后重试");
		assertEquals("payment", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("601", server.lastRequest("ServiceSetServletRJ320").params.get("SERVICE_ITEM_ID"));
		assertEquals("1002", server.lastRequest("ServiceSetServletRJ320").params.get("DOCTOR_ID"));
	}

	/** The list: pull-up asks the next page and appends; an empty next page says so and keeps the rows. */
	@Test
	public void listPagesAndSaysWhenNoMore() throws Exception {
		TestApp.loginAs("1000001");
		final DoctorOrderMainActivity list = orders();
		((PullToRefreshListView) list.findViewById(R.id.order_list)).pullUpToRefresh();
		TestApp.waitFor(() -> rows(list).getAdapter().getCount() == 5);
		// The load-more request sends 2 in PAGESIZE; the empty answer below is keyed on 3, the
		// value the next pull sends.
		assertEquals("2", server.lastRequest("ServiceSetServletRJ420").params.get("PAGESIZE"));
		// Only that third request gets an empty array; every other one gets null from this answer.
		Screens.answer(server, "ServiceSetServletRJ420", p -> "3".equals(p.get("PAGESIZE")) ? "[]" : null);
		((PullToRefreshListView) list.findViewById(R.id.order_list)).pullUpToRefresh();
		TestApp.waitFor(() -> "没有更多订单了".equals(ShadowToast.getTextOfLatestToast()));
		// The empty page brings a toast and leaves the five rows in place.
		assertEquals(5, rows(list).getAdapter().getCount());
	}

	/** The doctor refuses a refund; agrees to and refuses a delay asked for. */
	@Test
	public void doctorRefusesRefundAndAnswersADelay() throws Exception {
		TestApp.loginAs("1000002");
		// Each case is status, button and expected Type: for example status 150 with agree clicks
		// agree_button and expects AgreedToDelay.
		String[][] cases = {{"60", "no_agree", "updateOrderStatus"}, {"150", "agree", "AgreedToDelay"}, {"150", "no_agree", "RefusedToDelay"}};
		for (String[] c : cases) {
			state("9001", "SERVICE_STATUS", c[0]);
			// A new list and details screen for each case, so the details query picks up the
			// status just set.
			final OrderDetailedDoctor d = open(orders(), 0, OrderDetailedDoctor.class);
			final int button = "agree".equals(c[1]) ? R.id.agree_button : R.id.no_agree_button;
			TestApp.waitFor(() -> d.findViewById(button).getVisibility() == View.VISIBLE);
			d.findViewById(button).performClick();
			TestApp.waitFor(() -> d.isFinishing());
			assertEquals(c[2], server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		}
	}

	/** A refusal of the delay that the server turns down leaves agreeing to it as it was. */
	@Test
	public void doctorAgreesToADelayAfterTheRefusalFailed() throws Exception {
		TestApp.loginAs("1000002");
		state("9001", "SERVICE_STATUS", "150");
		// Only RefusedToDelay is failed, with an error_message; AgreedToDelay gets null from this
		// answer.
		Screens.answer(server, "ServiceSetServletRJ320", p -> "RefusedToDelay".equals(p.get("Type")) ? "{\"error_message\":\"操作失败\"}" : null);
		final OrderDetailedDoctor d = open(orders(), 0, OrderDetailedDoctor.class);
		TestApp.waitFor(() -> d.findViewById(R.id.no_agree_button).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.no_agree_button).performClick();
		// The toast shows the error_message the server returned.
		TestApp.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the request awaited next can only be the one sent by the agree click.
		server.clearRequests();
		d.findViewById(R.id.agree_button).performClick();
		TestApp.waitFor(() -> server.lastRequest("ServiceSetServletRJ320") != null);
		assertEquals("AgreedToDelay", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
	}

	/** A paid order: the doctor cancels one more than two hours off with a reason, can't within two hours, and delays one begun. */
	@Test
	public void doctorCancelsOrDelaysByTime() throws Exception {
		TestApp.loginAs("1000002");
		// Status 50 with a system time more than two hours before the service makes the button
		// read as a cancel.
		state("9001", "SERVICE_STATUS", "50", "SYSTEMTIME", "20300110100000");
		final OrderDetailedDoctor d = open(orders(), 0, OrderDetailedDoctor.class);
		TestApp.waitFor(() -> d.findViewById(R.id.yanshi_button).getVisibility() == View.VISIBLE && "取消预约".equals(text(d, R.id.yanshi_button)));
		d.findViewById(R.id.yanshi_button).performClick();
		// Cancelling opens the reason screen; receiveResult hands a reason back as that screen
		// would.
		Intent why = Screens.nextIntent(d);
		assertEquals("取消原因", why.getStringExtra(CommonExplainActivity.TITLE_NAME));
		shadowOf(d).receiveResult(why, Activity.RESULT_OK, new Intent().putExtra("content", "临时出诊"));
		TestApp.waitFor(() -> d.isFinishing());
		assertEquals("DoctorsCancel", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("临时出诊", server.lastRequest("ServiceSetServletRJ320").params.get("CANCEL_REASON"));

		// A system time within two hours of the service shows the note and hides the button.
		state("9001", "SERVICE_STATUS", "50", "SYSTEMTIME", "20300115080000");
		final OrderDetailedDoctor soon = open(orders(), 0, OrderDetailedDoctor.class);
		TestApp.waitFor(() -> soon.findViewById(R.id.beizhu).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, soon.findViewById(R.id.yanshi_button).getVisibility());

		// A system time after the service has begun turns the same button into a delay.
		state("9001", "SERVICE_STATUS", "50", "SYSTEMTIME", "20300115093000");
		final OrderDetailedDoctor begun = open(orders(), 0, OrderDetailedDoctor.class);
		TestApp.waitFor(() -> begun.findViewById(R.id.yanshi_button).getVisibility() == View.VISIBLE && "延时服务".equals(text(begun, R.id.yanshi_button)));
		begun.findViewById(R.id.yanshi_button).performClick();
		// The confirm dialog names the patient and a three-hour delay.
		confirm("您确定将张三的服务时间延长3小时吗？");
		TestApp.waitFor(() -> begun.isFinishing());
		assertEquals("DoctorsActiveDelay", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
	}

	/** The patient deletes an unpaid order; cancels a paid one with a reason and is told where to ask the refund. */
	@Test
	public void patientDeletesOrCancels() throws Exception {
		TestApp.loginAs("1000001");
		state("9001", "SERVICE_STATUS", "10");
		final OrderDetailedPatient unpaid = open(orders(), 0, OrderDetailedPatient.class);
		TestApp.waitFor(() -> unpaid.findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
		unpaid.findViewById(R.id.delete_button).performClick();
		// Deleting asks for confirmation first; the screen finishes after the deleteOrder request
		// with a success toast.
		confirm("您确定要删除吗?");
		TestApp.waitFor(() -> unpaid.isFinishing());
		assertEquals("deleteOrder", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

		state("9001", "SERVICE_STATUS", "50", "SYSTEMTIME", "20300110100000");
		final OrderDetailedPatient paid = open(orders(), 0, OrderDetailedPatient.class);
		TestApp.waitFor(() -> paid.findViewById(R.id.yanshi_button).getVisibility() == View.VISIBLE && "取消预约".equals(text(paid, R.id.yanshi_button)));
		paid.findViewById(R.id.yanshi_button).performClick();
		Intent why = Screens.nextIntent(paid);
		// The patient's reason screen is opened with CONTENT_NOT_NULL set to true.
		assertTrue(why.getBooleanExtra(CommonExplainActivity.CONTENT_NOT_NULL, false));
		shadowOf(paid).receiveResult(why, Activity.RESULT_OK, new Intent().putExtra("content", "时间冲突"));
		TestApp.waitFor(() -> paid.isFinishing());
		assertEquals("updateServiceOrder", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("时间冲突", server.lastRequest("ServiceSetServletRJ320").params.get("CANCEL_REASON"));
	}

	/** A cancelled paid order offers the refund ways: to the wallet, or to an Alipay account (checked, then sent). */
	@Test
	public void patientChoosesTheRefund() throws Exception {
		TestApp.loginAs("1000001");
		// Status 180 with a cancel reason shows the refund choices and that reason.
		state("9001", "SERVICE_STATUS", "180", "CANCEL_REASON", "医生临时出诊");
		final OrderDetailedPatient p = open(orders(), 0, OrderDetailedPatient.class);
		TestApp.waitFor(() -> p.findViewById(R.id.wallet).getVisibility() == View.VISIBLE);
		assertEquals("医生临时出诊", text(p, R.id.cancle_reason));
		p.findViewById(R.id.wallet).performClick();
		// The wallet choice asks for confirmation, naming the 20元 amount, before it sends
		// RefundToWallet.
		confirm("为了您的账户安全，存入钱包后请绑定手机并设置支付密码。您确定将服务金额（20元）存入钱包吗？");
		Screens.dialog("存入钱包成功");
		assertEquals("9001", server.lastRequest("RefundToWallet").params.get("ORDER_ID"));

		p.findViewById(R.id.zhifubao).performClick();
		Intent way = Screens.nextIntent(p);
		// The refund screen is built by hand from the intent the details screen started.
		OrderPatientReFundActivity refund = Robolectric.buildActivity(OrderPatientReFundActivity.class, way).setup().get();
		assertEquals("退款金额:20元", text(refund, R.id.refund_money));
		((EditText) refund.findViewById(R.id.refund_account)).setText("zhang@example.com");
		((EditText) refund.findViewById(R.id.refund_account_again)).setText("zhang@example.org");
		((EditText) refund.findViewById(R.id.refund_phone)).setText("13800000001");
		refund.findViewById(R.id.refund_submit).performClick();
		// Two accounts that differ bring this dialog instead of a request.
		Screens.dialog("两次输入的账号不一致");
		((EditText) refund.findViewById(R.id.refund_account_again)).setText("zhang@example.com");
		refund.findViewById(R.id.refund_submit).performClick();
		TestApp.waitFor(() -> refund.isFinishing());
		assertEquals("refund", server.lastRequest("CustomerBackOrderServlet32").params.get("OPTION"));
		assertEquals("zhang@example.com", server.lastRequest("CustomerBackOrderServlet32").params.get("ACCOUNT"));
		// Passing the refund screen's result back to the details screen makes that screen finish
		// too.
		shadowOf(p).receiveResult(way, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
		assertTrue(p.isFinishing());
	}
}
