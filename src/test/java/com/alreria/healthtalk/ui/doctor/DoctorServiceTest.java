/*
 * Robolectric tests that drive one doctor's clinic screens against the TestApp server while logged
 * in as one user, checking what the screens show and the parameters each request carried. Most
 * tests build the clinic for doctor 1002 through clinic(), open a service screen by tapping one of
 * the clinic's numbered views, and pick a day and a time with pickDay. They then buy, which leads
 * to SelectPaymentOptionActivity, where payUnpaid pays and waits for the server's unpaid dialog.
 * Some tests swap the answer to ServiceSetServlet44 with UNPAID or a bought order to reach the
 * unpaid and bought screens, and tearDown puts the default answers back.
 */
package com.alreria.healthtalk.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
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
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CaledarObject;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.doctorstation.DocotrStationHelperActivity;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.friend.ServicePayMainUi;
import com.alreria.healthtalk.ui.salon.FriendCreateTopicListUi;
import com.alreria.healthtalk.ui.views.ApplyRotation;
import com.alreria.healthtalk.ui.views.CalendarTimeFrameView;
import com.alreria.healthtalk.ui.views.ServiceTypeView;

/** A doctor's clinic and services: ordering each kind of service through the payment options, the unpaid orders. */
@RunWith(RobolectricTestRunner.class)
public class DoctorServiceTest {
	/** The unpaid time order the stand-in has for 1001 with doctor 1002 when a test answers so. */
	private static final String UNPAID = "{\"witchPage\":3,\"TickMesg\":[{\"ORDER_ID\":\"9001\",\"PAY_ID\":\"9001\",\"SERVICE_GOLD\":\"20\","
			+ "\"SERVICE_TYPE_SUB\":\"电话咨询\",\"SERVICE_START\":\"20300115090000\",\"SERVICE_END\":\"20300115100000\",\"ADVICE_CONTENT\":\"咳嗽一周\","
			+ "\"SERVICE_TYPE_ID\":\"%s\",\"SERVICE_ITEM_ID\":\"601\",\"SERVICE_TYPE_SUB_ID\":\"21\",\"ORDER_CREATE_TIME\":\"20300110093000\"}]}";
	/**
	 * Set in setUp from TestApp; tests read its recorded requests with lastRequest and replace its
	 * answers through Screens.answer.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Cleared after logging in, so the login's own requests never show up in lastRequest; the
		// assertNull checks on WalletBalanceServlet42 and ServiceSetServletRJ320 depend on this.
		server.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		// Settles the server first, then restores the answers that tests replaced, so the next
		// test starts from the default answers.
		Screens.settle(server);
		Screens.restoreAnswers(server);
	}

	/** The clinic of doctor 1002 as a doctor list opens it, once its record has come. */
	private static DoctorClinicMainActivity clinic() throws Exception {
		// The id and position extras are the same ones FindDoctorTest sees a doctor list send when
		// a row is tapped.
		final DoctorClinicMainActivity c = Robolectric.buildActivity(DoctorClinicMainActivity.class,
				new Intent().putExtra("id", "1002").putExtra("position", 0)).setup().get();
		// The clinic's name appears only once the doctor's record has arrived; tests click the
		// clinic's views only after this wait.
		TestApp.waitFor(() -> "李医生".equals(((TextView) c.findViewById(R.id.clinic_name)).getText().toString()));
		return c;
	}

	/** Taps the day of the month shown in the calendar. */
	private static void pickDay(Activity a, int day) {
		// The grid also holds days from the months on either side, so a day number alone can match
		// twice.
		GridView grid = (GridView) a.findViewById(R.id.caledar_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CaledarObject o = (CaledarObject) grid.getAdapter().getItem(i);
			// The isCurrentMonth check keeps a padding day from the next or previous month from
			// being tapped instead, for example a 15 that belongs to another month.
			if (o.isCurrentMonth() && o.getDate().get(Calendar.DAY_OF_MONTH) == day) {
				// The click is given a view built by the adapter for that position, together with
				// the same position as its id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		// Reached when the shown month has no such day, for example day 31 in a 30-day month.
		throw new AssertionError("no day " + day);
	}

	/**
	 * The id can be a layout id or one of the clinic's plain numbers; the cast fails if that view
	 * is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pays on the payment options screen and waits for the stand-in's "unpaid" answer. */
	private void payUnpaid(SelectPaymentOptionActivity p, int way) throws Exception {
		// way is the view id of a pay option; only the wallet needs the password, which is typed
		// after the option is chosen.
		p.findViewById(way).performClick();
		if (way == R.id.pay_wallet) ((EditText) p.findViewById(R.id.pay_password)).setText("123456");
		p.findViewById(R.id.pay_sure).performClick();
		// The default server answer reports the order as unpaid, so each order test ends at this
		// dialog and then reads the request that was sent.
		Screens.dialog("订单未支付，请稍后重试");
	}

	/** The clinic's services, then "预约咨询": a time on a day, what to ask, buy, pay by wallet. */
	@Test
	public void orderTimeServiceThroughPaymentOptions() throws Exception {
		DoctorClinicMainActivity c = clinic();
		// The clinic's services are views with the plain ids 1, 2, 3 and so on; the tests show
		// that the id tapped matches the service type sent: 2 gives type "2", 3 gives "3" and 1
		// gives "1".
		assertEquals("VIP服务", text(c, 1));
		assertEquals("预约咨询", text(c, 2));
		assertEquals("服务介绍", text(c, 4));
		assertEquals(View.INVISIBLE, c.findViewById(8).getVisibility());
		c.findViewById(2).performClick();
		DoctorTimeServiceActivity t = Screens.next(c, DoctorTimeServiceActivity.class);
		assertEquals("2", server.lastRequest("ServiceSetServlet44").params.get("type"));
		// The calendar opens on January 2030, and all day numbers picked in this class refer to
		// that month.
		assertEquals("2030年1月", text(t, R.id.caledar_title));

		pickDay(t, 15);
		CalendarTimeFrameView times = (CalendarTimeFrameView) t.findViewById(R.id.rp);
		// Day 15 has two time frames in the server's data; the first one maps to item 601 and the
		// second to 602.
		assertEquals(2, times.getChildCount());
		times.getChildAt(0).performClick();
		assertEquals("20元", text(t, R.id.money));
		assertEquals("购买", text(t, R.id.buy_btn));
		t.findViewById(R.id.content).performClick();
		// Robolectric only records the started intent. The test builds the explain screen from
		// that intent, then hands its result back to the time screen through receiveResult.
		Intent explain = Screens.nextIntent(t);
		CommonExplainActivity ask = Robolectric.buildActivity(CommonExplainActivity.class, explain).setup().get();
		assertEquals("告诉医生", text(ask, R.id.title_lable));
		((EditText) ask.findViewById(R.id.explain_edit)).setText("咳嗽一周");
		ask.findViewById(R.id.title_right2).performClick();
		shadowOf(t).receiveResult(explain, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
		assertEquals("咳嗽一周", text(t, R.id.content));

		t.findViewById(R.id.buy_btn).performClick();
		SelectPaymentOptionActivity pay = Screens.next(t, SelectPaymentOptionActivity.class);
		// Buying finishes the time screen as it opens the payment screen.
		assertTrue(t.isFinishing());
		assertEquals("钱包余额:20.00元", text(pay, R.id.pay_balance));
		// The picked day travels as yyyyMMdd, so 15 January 2030 becomes "20300115".
		assertEquals("20300115", server.lastRequest("WalletBalanceServlet42").params.get("SERVICE_DATE"));
		payUnpaid(pay, R.id.pay_wallet);
		// The pay request carries the whole order: date, item, question, pay type and password.
		Map<String, String> sent = server.lastRequest("ServiceSetServletRJ320").params;
		assertEquals("payService", sent.get("Type"));
		assertEquals("20300115", sent.get("SERVICE_DATE"));
		assertEquals("601", sent.get("SERVICE_ITEM_ID"));
		assertEquals("咳嗽一周", sent.get("ADVICE_CONTENT"));
		assertEquals("wallet", sent.get("PAY_TYPE"));
		assertEquals("123456", sent.get("PASSWORD"));
	}

	/** "门诊加号": a morning, the patient's name, phone and question, buy, pay by bank card. */
	@Test
	public void orderInterviewServiceThroughPaymentOptions() throws Exception {
		DoctorClinicMainActivity c = clinic();
		c.findViewById(3).performClick();
		DoctorInterviewServiceActivity iv = Screens.next(c, DoctorInterviewServiceActivity.class);
		pickDay(iv, 17);
		((CalendarTimeFrameView) iv.findViewById(R.id.rp)).getChildAt(0).performClick();
		assertEquals("第一人民医院门诊楼3层", text(iv, R.id.address));
		// Each field opens an explain screen in turn. Its answer is faked as RESULT_OK with a
		// "content" extra, so the explain screen itself is never built.
		int[] fields = {R.id.patient_name, R.id.patient_phone, R.id.content};
		String[] values = {"张三", "13800000001", "复查血压"};
		for (int i = 0; i < fields.length; i++) {
			iv.findViewById(fields[i]).performClick();
			Intent explain = Screens.nextIntent(iv);
			shadowOf(iv).receiveResult(explain, Activity.RESULT_OK, new Intent().putExtra("content", values[i]));
		}
		iv.findViewById(R.id.buy_btn).performClick();
		SelectPaymentOptionActivity pay = Screens.next(iv, SelectPaymentOptionActivity.class);
		payUnpaid(pay, R.id.pay_unionpay);
		Map<String, String> sent = server.lastRequest("ServiceSetServletRJ320").params;
		assertEquals("3", sent.get("SERVICE_TYPE_ID"));
		assertEquals("701", sent.get("SERVICE_ITEM_ID"));
		assertEquals("张三", sent.get("PATIENT_NAME"));
		assertEquals("13800000001", sent.get("PATIENT_PHONE"));
		assertEquals("第一人民医院门诊楼3层", sent.get("SERVICE_PLACE"));
		assertEquals("unionpay", sent.get("PAY_TYPE"));
		// Only the wallet path types a password, so a bank card payment sends none.
		assertNull(sent.get("PASSWORD"));
	}

	/** "VIP服务": the second service item, buy, pay by Alipay. */
	@Test
	public void orderCommonServiceThroughPaymentOptions() throws Exception {
		DoctorClinicMainActivity c = clinic();
		c.findViewById(1).performClick();
		DoctorCommonServiceActivity vip = Screens.next(c, DoctorCommonServiceActivity.class);
		ServiceTypeView items = (ServiceTypeView) vip.findViewById(R.id.service_type_view);
		assertEquals(2, items.getChildCount());
		// The second item of the VIP service is the one sent as item 502.
		items.getChildAt(1).performClick();
		assertEquals("购买", text(vip, DoctorCommonServiceActivity.BUTTON.pay.getId()));
		vip.findViewById(DoctorCommonServiceActivity.BUTTON.pay.getId()).performClick();
		SelectPaymentOptionActivity pay = Screens.next(vip, SelectPaymentOptionActivity.class);
		payUnpaid(pay, R.id.pay_alipay);
		Map<String, String> sent = server.lastRequest("ServiceSetServletRJ320").params;
		assertEquals("1", sent.get("SERVICE_TYPE_ID"));
		assertEquals("502", sent.get("SERVICE_ITEM_ID"));
		assertEquals("alipay", sent.get("PAY_TYPE"));
	}

	/** An unpaid time order: the clinic opens it, pay goes through the order's payment screen; an unpaid interview order is deleted. */
	@Test
	public void unpaidOrdersArePaidOrDeleted() throws Exception {
		// The answer copies the request's "type" into SERVICE_TYPE_ID. This way the same unpaid
		// order matches both the time service (type 2) and the interview service (type 3) when
		// each of them asks.
		Screens.answer(server, "ServiceSetServlet44", p -> String.format(UNPAID, p.get("type")));
		DoctorClinicMainActivity c = clinic();
		c.findViewById(2).performClick();
		DoctorTimeServiceActivity t = Screens.next(c, DoctorTimeServiceActivity.class);
		// With an unpaid order on record, the time screen opens DoctorTimeNotPayActivity.
		final DoctorTimeNotPayActivity notPaid = Screens.next(t, DoctorTimeNotPayActivity.class);
		// Waits until the order's time is filled in, which shows the order has been drawn.
		TestApp.waitFor(() -> text(notPaid, R.id.time).length() > 0);
		assertEquals("电话咨询", text(notPaid, R.id.title_lable));
		assertEquals("20元", text(notPaid, R.id.money));
		assertEquals("电话咨询30分钟", text(notPaid, R.id.service_content1));
		assertEquals("主任医师/内科,呼吸科", text(notPaid, R.id.title_departments));
		notPaid.findViewById(R.id.pay).performClick();
		ServicePayMainUi order = Screens.next(notPaid, ServicePayMainUi.class);
		order.findViewById(R.id.pay_button).performClick();
		SelectPaymentOptionActivity pay = Screens.next(order, SelectPaymentOptionActivity.class);
		payUnpaid(pay, R.id.pay_wallet);
		// Paying an order that already exists sends Type "payment", not the "payService" that a
		// new purchase sends.
		assertEquals("payment", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		// The sub id 21 comes from the UNPAID order.
		assertEquals("21", server.lastRequest("ServiceSetServletRJ320").params.get("SERVICE_TYPE_SUB_ID"));

		// The clinic is still alive, so its interview service can be opened without building it
		// again.
		c.findViewById(3).performClick();
		DoctorInterviewServiceActivity iv = Screens.next(c, DoctorInterviewServiceActivity.class);
		final DoctorInterviewNotPayActivity notPaid2 = Screens.next(iv, DoctorInterviewNotPayActivity.class);
		notPaid2.findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> notPaid2.isFinishing());
		assertEquals("deleteOrder", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		// The delete request names order 9001 from UNPAID.
		assertEquals("9001", server.lastRequest("ServiceSetServletRJ320").params.get("ORDER_ID"));
		assertEquals("删除订单成功...", ShadowToast.getTextOfLatestToast());
	}

	/** "医生话题" lists the doctor's topics; "患者指南" lists the guides. */
	@Test
	public void doctorsTopicsAndPatientGuideFromTheClinic() throws Exception {
		DoctorClinicMainActivity c = clinic();
		assertEquals("医生话题", text(c, 6));
		c.findViewById(6).performClick();
		FriendCreateTopicListUi topics = Screens.next(c, FriendCreateTopicListUi.class);
		final ListView topicList = ((PullToRefreshListView) topics.findViewById(R.id.friend_topic_pulllist)).getRefreshableView();
		TestApp.waitFor(() -> topicList.getAdapter().getCount() >= 4);
		// The topics are asked for with the doctor's id, not the logged-in user's.
		assertEquals("1002", server.lastRequest("FindMyGroups").params.get("customerId"));
		assertEquals("患者指南", text(c, 7));
		c.findViewById(7).performClick();
		DocotrStationHelperActivity guides = Screens.next(c, DocotrStationHelperActivity.class);
		final ExpandableListView guideList = ((PullToRefreshExpandableListView) guides.findViewById(android.R.id.list)).getRefreshableView();
		TestApp.waitFor(() -> guideList.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("患者指南", text(guides, R.id.title_lable));
		assertEquals("2", server.lastRequest("FindGuideDirectory").params.get("type"));
	}

	/** "服务介绍" shows all the doctor's services; a chosen time's service content shows that item's. */
	@Test
	public void serviceContentOfTheDoctorAndOfATime() throws Exception {
		DoctorClinicMainActivity c = clinic();
		c.findViewById(4).performClick();
		DoctorServiceActivity all = Screens.next(c, DoctorServiceActivity.class);
		final ListView list = ((PullToRefreshListView) all.findViewById(R.id.hall)).getRefreshableView();
		// The pull list's own header and footer views are counted by the adapter, so they are
		// subtracted to get the number of services.
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		assertEquals("服务介绍", text(all, R.id.title_lable));
		assertEquals("queryDoctorServer", server.lastRequest("ServiceSetServlet42").params.get("Type"));
		assertEquals("1002", server.lastRequest("ServiceSetServlet42").params.get("CUSTOMER_ID"));

		c.findViewById(2).performClick();
		DoctorTimeServiceActivity t = Screens.next(c, DoctorTimeServiceActivity.class);
		// The tappable row is the parent of the service_content view, not that view itself.
		View content = (View) t.findViewById(R.id.service_content).getParent();
		content.performClick();
		// Before any time is chosen, the content row only shows this dialog.
		Screens.dialog("请选择医生的服务时间!");
		pickDay(t, 15);
		((CalendarTimeFrameView) t.findViewById(R.id.rp)).getChildAt(1).performClick();
		content.performClick();
		DoctorServiceActivity one = Screens.next(t, DoctorServiceActivity.class);
		// The earlier queryDoctorServer request is still the last one, so the test waits for the
		// Type to change before reading the item id.
		TestApp.waitFor(() -> "queryDoctorServerByServiceType".equals(server.lastRequest("ServiceSetServlet42").params.get("Type")));
		assertEquals("602", server.lastRequest("ServiceSetServlet42").params.get("SERVICE_ITEM_ID"));
		assertEquals("服务内容", text(one, R.id.title_lable));
	}

	/** Buying needs a time and a question; a day without times has no buy button; a free time reads "看医生". */
	@Test
	public void timeServiceChecksBeforeBuying() throws Exception {
		DoctorClinicMainActivity c = clinic();
		c.findViewById(2).performClick();
		DoctorTimeServiceActivity t = Screens.next(c, DoctorTimeServiceActivity.class);
		pickDay(t, 15);
		t.findViewById(R.id.buy_btn).performClick();
		// Buying before picking a time shows this dialog and goes no further.
		Screens.dialog("请选择医生的服务时间后在进行购买");
		((CalendarTimeFrameView) t.findViewById(R.id.rp)).getChildAt(0).performClick();
		t.findViewById(R.id.buy_btn).performClick();
		assertEquals("咨询内容不能为空!", ShadowToast.getTextOfLatestToast());
		// No balance request was made, so the payment screen was never reached.
		assertNull(server.lastRequest("WalletBalanceServlet42"));

		pickDay(t, 14);
		// Day 14 has no time frames, and with none the buy button is hidden.
		assertEquals(0, ((CalendarTimeFrameView) t.findViewById(R.id.rp)).getChildCount());
		assertEquals(View.GONE, t.findViewById(R.id.buy_btn).getVisibility());
		pickDay(t, 16);
		((CalendarTimeFrameView) t.findViewById(R.id.rp)).getChildAt(0).performClick();
		// A time on day 16 needs no payment, so the button reads "看医生".
		assertEquals("看医生", text(t, R.id.buy_btn));
	}

	/** The interview service asks for the phone, then the name, then the question. */
	@Test
	public void interviewServiceNeedsPatientPhoneNameAndQuestion() throws Exception {
		DoctorClinicMainActivity c = clinic();
		c.findViewById(3).performClick();
		DoctorInterviewServiceActivity iv = Screens.next(c, DoctorInterviewServiceActivity.class);
		pickDay(iv, 18);
		((CalendarTimeFrameView) iv.findViewById(R.id.rp)).getChildAt(0).performClick();
		iv.findViewById(R.id.buy_btn).performClick();
		// The phone is checked first, then the name, then the question; each toast reports the
		// first field still empty.
		assertEquals("电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) iv.findViewById(R.id.patient_phone)).setText("13800000001");
		iv.findViewById(R.id.buy_btn).performClick();
		assertEquals("患者姓名不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) iv.findViewById(R.id.patient_name)).setText("张三");
		iv.findViewById(R.id.buy_btn).performClick();
		assertEquals("咨询内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("WalletBalanceServlet42"));
	}

	/** The wallet needs a bound phone, a pay password set and typed; a paid answer opens the talk with the doctor. */
	@Test
	public void walletPaymentRulesAndAPaidAnswer() throws Exception {
		// Points at the server's own port so the pay request reaches it; the extras below carry
		// what the payment screen shows and sends.
		String url = "http://127.0.0.1:" + server.httpPort() + "/sms_web/ServiceSetServletRJ320?Type=payService&SERVICE_ITEM_ID=601";
		com.alreria.healthtalk.entity.CustomerInfoEntity doctor = new com.alreria.healthtalk.entity.CustomerInfoEntity();
		doctor.setId("1002");
		doctor.setName("李医生");
		Intent intent = new Intent().putExtra("url", url).putExtra("money", "20.00").putExtra("mCustomerInfoEntity", doctor)
				.putExtra("SERVICE_ITEM_ID", "601");
		// Without a BindPhone extra, paying is refused with a dialog asking to bind a phone.
		SelectPaymentOptionActivity noPhone = Robolectric.buildActivity(SelectPaymentOptionActivity.class, intent).setup().get();
		noPhone.findViewById(R.id.pay_sure).performClick();
		Screens.dialog("为了您的账户安全，请先绑定手机");
		SelectPaymentOptionActivity noPassword = Robolectric.buildActivity(SelectPaymentOptionActivity.class,
				new Intent(intent).putExtra("BindPhone", "13800000001").putExtra("isSetPsw", "0")).setup().get();
		noPassword.findViewById(R.id.pay_sure).performClick();
		Screens.dialog("请先设置钱包支付密码");

		final SelectPaymentOptionActivity p = Robolectric.buildActivity(SelectPaymentOptionActivity.class,
				new Intent(intent).putExtra("BindPhone", "13800000001").putExtra("isSetPsw", "1")).setup().get();
		assertEquals("李医生", text(p, R.id.pay_doctor_name));
		// No option has been picked, yet the password toast appears, so the wallet checks apply by
		// default.
		p.findViewById(R.id.pay_sure).performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		// An empty password sends no pay request.
		assertNull(server.lastRequest("ServiceSetServletRJ320"));
		p.findViewById(R.id.pay_unionpay).performClick();
		// Picking bank card hides the password field.
		assertEquals(View.GONE, p.findViewById(R.id.pay_password).getVisibility());

		// Only the payService request gets the success answer.
		Screens.answer(server, "ServiceSetServletRJ320", q -> "payService".equals(q.get("Type")) ? "{\"message\":\"支付成功\"}" : null);
		p.findViewById(R.id.pay_sure).performClick();
		// A paid answer shows its message as a toast, finishes the screen and opens the talk with
		// the doctor.
		TestApp.waitFor(() -> p.isFinishing());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		Intent talk = Screens.nextIntent(p);
		assertEquals(ChatActivity.class.getName(), talk.getComponent().getClassName());
	}

	/** A bought VIP service reads "看医生" and opens the talk; an unpaid one offers pay and delete. */
	@Test
	public void commonServiceBoughtOrUnpaid() throws Exception {
		// An order with no unpaid markers is answered, and the VIP screen shows it as bought.
		Screens.answer(server, "ServiceSetServlet44", p -> "{\"witchPage\":2,\"TickMesg\":[{\"ORDER_ID\":\"9003\",\"SERVICE_GOLD\":\"30\","
				+ "\"SERVICE_TYPE_SUB\":\"包月咨询\",\"SERVICE_CONTENT\":\"一个月内不限次数图文咨询\",\"ORDER_CREATE_TIME\":\"20300101080000\",\"SERVICE_END\":\"20300201080000\"}]}");
		DoctorClinicMainActivity c = clinic();
		c.findViewById(1).performClick();
		DoctorCommonServiceActivity bought = Screens.next(c, DoctorCommonServiceActivity.class);
		assertEquals("30元", text(bought, R.id.service_money));
		assertEquals("包月咨询", text(bought, R.id.service_name));
		assertEquals("看医生", text(bought, DoctorCommonServiceActivity.BUTTON.pay.getId()));
		bought.findViewById(DoctorCommonServiceActivity.BUTTON.pay.getId()).performClick();
		assertEquals(ChatActivity.class.getName(), Screens.nextIntent(bought).getComponent().getClassName());

		// The same UNPAID order, fixed to type "1" so that it matches the VIP service.
		Screens.answer(server, "ServiceSetServlet44", p -> String.format(UNPAID, "1"));
		c.findViewById(1).performClick();
		final DoctorCommonServiceActivity unpaid = Screens.next(c, DoctorCommonServiceActivity.class);
		assertEquals("支付", text(unpaid, DoctorCommonServiceActivity.BUTTON.pay.getId()));
		// pay_time is shown only for the unpaid order.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_time).getVisibility());
		unpaid.findViewById(DoctorCommonServiceActivity.BUTTON.delete.getId()).performClick();
		TestApp.waitFor(() -> unpaid.isFinishing());
		// Unlike the interview order's toast, this one has no trailing dots.
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
	}

	/** ApplyRotation turns a laid-out container and runs the swap when the turn ends. */
	@Test
	public void applyRotationRunsTheSwapAfterTurning() throws Exception {
		ApplyRotation host = Robolectric.buildActivity(ApplyRotation.class).setup().get();
		LinearLayout box = new LinearLayout(host);
		host.setContentView(box);
		// Gives the box a 200 by 100 size before it is turned.
		box.layout(0, 0, 200, 100);
		final boolean[] swapped = {false};
		// The box turns from 0 to 90 degrees over 300 ms.
		host.applyRotation(box, 0, 90, 300, true, new Runnable() {
			@Override
			public void run() {
				swapped[0] = true;
			}
		});
		assertTrue(box.getAnimation() != null);
		// The main looper is run for 400 ms, longer than the 300 ms turn, so the end of the turn
		// and the swap both run.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(swapped[0]);
	}
}
