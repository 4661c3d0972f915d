/*
 * Checks the recharge and consumption history screens against the server object from TestApp.
 * Before each test the account is logged in and the server's request log is cleared, so
 * lastRequest sees only that test's calls. The recharge test loads the first page, then drives the
 * month picker by hand. The history starts the picker for a result, the test builds the picker
 * from that intent and taps a month or the all button. The picker's result is then fed back with
 * receiveResult, after which the history asks again with or without a DATE param. Other tests
 * cover the picker's own results, a fragment destroyed before its load ends, and paging of the
 * consumption list.
 */
package com.alreria.healthtalk.ui.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.TimeUtil;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** Recharge history and consumption history, by month through the month picker. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryTest {
	/**
	 * Set in setUp; the assertions read its request log.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Clearing after the login keeps the login's own requests out of lastRequest.
		server.clearRequests();
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.chargeListview)).getRefreshableView();
	}

	/** rows of a pull-to-refresh list, less its header */
	private static int rows(ListView list) {
		// The adapter of a ListView with header views counts those headers too, so they are
		// subtracted: 3 adapter items with 1 header give 2 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void rechargeHistoryListsAndFiltersByMonth() throws Exception {
		RechargeHistory a = Robolectric.buildActivity(RechargeHistory.class).setup().get();
		final ListView list = list(a.getWindow().getDecorView());
		// The first page arrives asynchronously, so the test waits until two records are shown
		// before reading the total.
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("充值总额 : 120.00元", text(list.getRootView(), R.id.recharge_all));
		// With no record loaded yet, the first request's ORDER_ID is Long.MAX_VALUE written as a
		// decimal string.
		assertEquals(String.valueOf(Long.MAX_VALUE), server.lastRequest("CustomerGoldOrderServlet").params.get("ORDER_ID"));

		a.findViewById(R.id.recorddate).performClick();
		// Tapping the date label starts the picker for a result; Robolectric records that intent
		// instead of launching it, so the picker is built from it by hand.
		ShadowActivity.IntentForResult forDate = shadowOf(a).getNextStartedActivityForResult();
		ChoiseDateActivity picker = Robolectric.buildActivity(ChoiseDateActivity.class, forDate.intent).setup().get();
		// The year on the picker is read rather than fixed, because the test does not choose where
		// the picker opens.
		String year = text(picker.getWindow().getDecorView(), R.id.changge_year);
		((GridView) picker.findViewById(R.id.grivd)).performItemClick(null, 3, 3);
		// The grid item at position 3 yields month 03, so the request below carries DATE as the
		// year followed by 03 and the label shows the year, a dash and 03.
		assertTrue(picker.isFinishing());
		// receiveResult hands the picker's result code and intent to the history as
		// onActivityResult would, which starts the reload.
		shadowOf(a).receiveResult(forDate.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The wait matches only the reload that carries the chosen month, so the label check below
		// runs after it; an earlier request without DATE does not satisfy it.
		TestApp.waitFor(() -> server.lastRequest("CustomerGoldOrderServlet") != null
				&& (year + "03").equals(server.lastRequest("CustomerGoldOrderServlet").params.get("DATE")));
		assertEquals(year + "-03", text(a.getWindow().getDecorView(), R.id.recorddate));

		// 全部: the filter is dropped and the label shows the year again
		server.clearRequests();
		// With the log cleared, the next lastRequest can only be the reload that follows the all
		// choice.
		a.findViewById(R.id.recorddate).performClick();
		forDate = shadowOf(a).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(ChoiseDateActivity.class, forDate.intent).setup().get();
		// title_right2 is the all button; its result makes the history reload with no DATE param.
		picker.findViewById(R.id.title_right2).performClick();
		shadowOf(a).receiveResult(forDate.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.waitFor(() -> server.lastRequest("CustomerGoldOrderServlet") != null);
		assertNull(server.lastRequest("CustomerGoldOrderServlet").params.get("DATE"));
		// The label falls back to the first four characters of TimeUtil.getMoneyTime().
		assertEquals(TimeUtil.getMoneyTime().substring(0, 4), text(a.getWindow().getDecorView(), R.id.recorddate));
	}

	/** Leaving the recharge history before its records came: they come to no screen, and nothing breaks. */
	@Test
	public void leavingBeforeTheHistoryCameIsQuiet() throws Exception {
		// A bare FragmentActivity hosts the fragment, so the host can be torn down independently
		// of any history screen.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, ChargeRecordFragment.newInstance(ChargeRecordFragment.CHARGE_HISTORY)).commitNow();
		host.pause().stop().destroy();
		// The request still reaches the server after the destroy; the test only needs it to have
		// been sent.
		TestApp.waitFor(() -> server.lastRequest("CustomerGoldOrderServlet") != null);
		// There is no assertion: the test passes as long as settling the server's pending answers
		// and everything above throws nothing.
		Screens.settle(server);
	}

	@Test
	public void monthPickerAnswersAllOrNothingAndStopsAt2013() throws Exception {
		// The date extra sets the year and month the picker opens on.
		Intent intent = new Intent(HTalkApplication.getApplication(), ChoiseDateActivity.class).putExtra("date", "2014-05");
		ChoiseDateActivity picker = Robolectric.buildActivity(ChoiseDateActivity.class, intent).setup().get();
		picker.findViewById(R.id.calender_left).performClick();
		// The second press would go below the earliest year, so the year stays at the lower bound
		// checked next.
		picker.findViewById(R.id.calender_left).performClick();
		assertEquals("2013", text(picker.getWindow().getDecorView(), R.id.changge_year));
		((GridView) picker.findViewById(R.id.grivd)).performItemClick(null, 0, 0);
		// A grid item in this year does not finish the picker.
		assertTrue(!picker.isFinishing());
		picker.findViewById(R.id.title_right2).performClick();
		// The all button ends with RESULT_OK and an all extra.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(shadowOf(picker).getResultIntent().hasExtra("all"));

		// A fresh picker is built for the back path, since the first one has already set its
		// result.
		picker = Robolectric.buildActivity(ChoiseDateActivity.class, intent).setup().get();
		picker.findViewById(R.id.title_back).performClick();
		// Going back still leaves a result intent, marked with a nothing extra, rather than no
		// data at all.
		assertTrue(shadowOf(picker).getResultIntent().hasExtra("nothing"));
	}

	@Test
	public void consumptionHistoryLoadsPagesAndAMonth() throws Exception {
		// TestApp.host attaches the fragment; the CONSUME_HISTORY kind makes it query
		// FindConsumRec instead of the recharge servlet.
		ChargeRecordFragment f = TestApp.host(ChargeRecordFragment.newInstance(ChargeRecordFragment.CONSUME_HISTORY));
		final ListView list = list(f.getView());
		TestApp.waitFor(() -> rows(list) == 2);
		// The first page is PAGENUM 1 and holds two records.
		assertEquals("1", server.lastRequest("FindConsumRec").params.get("PAGENUM"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("购买服务", text(row, R.id.content1));
		assertEquals("20.00", text(row, R.id.content2));

		((PullToRefreshListView) f.getView().findViewById(R.id.chargeListview)).setRefreshing();
		// A refresh loads the next page and appends it, so 2 rows become 4 and PAGENUM is 2.
		TestApp.waitFor(() -> rows(list) == 4);
		assertEquals("2", server.lastRequest("FindConsumRec").params.get("PAGENUM"));

		// Setting a month starts again from page 1 for that month and replaces the rows, so 4 rows
		// drop back to 2.
		f.onDateSetRefresh(ChargeRecordFragment.CONSUME_HISTORY, "202403");
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("202403", server.lastRequest("FindConsumRec").params.get("DATE"));
		assertEquals("1", server.lastRequest("FindConsumRec").params.get("PAGENUM"));
	}
}
