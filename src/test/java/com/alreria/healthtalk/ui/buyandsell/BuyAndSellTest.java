/*
 * Exercises the buy-and-sell screens against the shared server. Each test builds an activity or
 * hosts a fragment and waits until its list fills. It then checks the shown totals, the parameters
 * the server logged, and the intent a tap starts. setUp logs in as 1000001 and clears the request
 * log. tearDown resets the QueryMyRecommendGoods handler after every test, because one test
 * replaces it. The static helpers unwrap pull-to-refresh lists, count rows less their header, read
 * a TextView's text and compare an intent's target class.
 */
package com.alreria.healthtalk.ui.buyandsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.ImageGalleryActivity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.recharge.ChoiseDateActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;
import com.alreria.healthtalk.ui.server.ServerCenterOrderDetailListActivity;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** Buy and sell: the account balance page, goods orders and their search, recommendations, counts, buyers, a deal's details. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndSellTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, so the replaced recommendation handler does not
		// carry into later tests.
		server.setHandler("QueryMyRecommendGoods", null);
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Pull-to-refresh lists carry a header row in the adapter; a list with one header and 2
		// data items counts 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the decor view, so ids anywhere in the window, title bar included, are found.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	private static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void accountBalancePageShowsTotalsAndRows() throws Exception {
		AccountBalancepageFragment f = TestApp.host(AccountBalancepageFragment.newInstance("1"));
		final ListView list = list(f.getView(), R.id.pull_refresh_listview);
		TestApp.waitFor(() -> rows(list) == 2);
		// The row count in the record line matches the two rows that arrived.
		assertEquals("详细记录共(2)条", text(f.getView(), R.id.record));
		// The total is shown with two decimals and the 元 unit.
		assertEquals("总金额:80.00元", text(f.getView(), R.id.money));
		assertEquals("1", server.lastRequest("IncomeServlet").params.get("FILETYPE"));
		// This page requests 6 rows at a time.
		assertEquals("6", server.lastRequest("IncomeServlet").params.get("PAGESIZE"));
	}

	@Test
	public void goodsOrdersListAndOpenAnOrder() throws Exception {
		OrdersforgoodsActivity a = Robolectric.buildActivity(OrdersforgoodsActivity.class).setup().get();
		final ListView list = list(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("详细记录(共2条)", text(a, R.id.buy_record));
		// Position 1 is the first data row after the header; the order screen it opens gets that
		// row's order id.
		list.performItemClick(null, 1, 1);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertOpens(order, ServerCenterOrderDetailListActivity.class);
		assertEquals("9001", order.getStringExtra("order_id"));
	}

	@Test
	public void orderSearchSendsTheGoodsName() throws Exception {
		OrdersforgoodsActivity orders = Robolectric.buildActivity(OrdersforgoodsActivity.class).setup().get();
		orders.findViewById(R.id.title_right2).performClick();
		OriderForGoodsSeachActivity a = Robolectric.buildActivity(OriderForGoodsSeachActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		// The search button stays hidden while the box is empty and appears once text is typed.
		assertEquals(View.GONE, a.findViewById(R.id.seach_onclick).getVisibility());
		((EditText) a.findViewById(R.id.seach_text)).setText(" 感冒灵 ");
		assertEquals(View.VISIBLE, a.findViewById(R.id.seach_onclick).getVisibility());
		// Cleared so lastRequest below sees the search, not the order list's own first load.
		server.clearRequests();
		a.findViewById(R.id.seach_onclick).performClick();
		final ListView list = list(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> rows(list) == 2);
		// The spaces around the typed name are trimmed before sending, and DATE goes out empty.
		assertEquals("感冒灵", server.lastRequest("YaoFangWangServlet").params.get("GOODNAME"));
		assertEquals("", server.lastRequest("YaoFangWangServlet").params.get("DATE"));
	}

	@Test
	public void recommendationsListAndOpenTheBuyersAndTheCounts() throws Exception {
		RecommendationActivity a = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
		final ListView list = list(a.getWindow().getDecorView(), R.id.listview_fragment);
		TestApp.waitFor(() -> rows(list) >= 2);
		// getView(1, null, ...) binds the first data row from scratch; position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("感冒灵颗粒", text(row, R.id.name));
		assertEquals("共计2件商品", text(row, R.id.buy_count));
		row.findViewById(R.id.button).performClick();
		Intent buyers = shadowOf(a).getNextStartedActivity();
		assertOpens(buyers, ShopperListActivity.class);
		// The buyers screen gets the goods id of the row whose button was tapped.
		assertEquals("2001", buyers.getStringExtra("GOODSID"));

		a.findViewById(R.id.title_right2).performClick();
		Intent counts = shadowOf(a).getNextStartedActivity();
		assertOpens(counts, RecommentOnlickCount.class);
		RecommentOnlickCount c = Robolectric.buildActivity(RecommentOnlickCount.class, counts).setup().get();
		// Waits until the click count shows, then reads the recommend and buy counts.
		TestApp.waitFor(() -> "10".equals(text(c, R.id.onclick_count)));
		assertEquals("3", text(c, R.id.tuijian_count));
		assertEquals("2", text(c, R.id.buy_count));
	}

	/** "暂无推荐商品" is for an empty list, not for one item. */
	@Test
	public void noRecommendationsSaidOnlyForAnEmptyList() throws Exception {
		// Answers with the usual answer cut to its first element, so exactly one recommendation
		// comes back.
		server.setHandler("QueryMyRecommendGoods", p -> com.alibaba.fastjson.JSON.toJSONString(
				com.alibaba.fastjson.JSON.parseArray(server.fileAnswer("QueryMyRecommendGoods", p)).subList(0, 1)));
		RecommendationActivity one = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
		final ListView list = list(one.getWindow().getDecorView(), R.id.listview_fragment);
		// Also waits for the request itself, so the toast check runs after the answer is handled
		// and not before.
		TestApp.waitFor(() -> rows(list) == 1 && server.lastRequest("QueryMyRecommendGoods") != null);
		assertFalse(ShadowToast.showedToast("暂无推荐商品"));
		// An empty array this time; a fresh screen must then show the toast.
		server.setHandler("QueryMyRecommendGoods", p -> "[]");
		Robolectric.buildActivity(RecommendationActivity.class).setup();
		TestApp.waitFor(() -> ShadowToast.showedToast("暂无推荐商品"));
	}

	@Test
	public void buyersListShowsWhoBought() throws Exception {
		ShopperListActivity a = Robolectric.buildActivity(ShopperListActivity.class,
				intent(ShopperListActivity.class).putExtra("MERCHANTID", "1").putExtra("GOODSID", "2001")).setup().get();
		final ListView list = list(a.getWindow().getDecorView(), R.id.pull_refresh_listview);
		TestApp.waitFor(() -> rows(list) == 1);
		StandInServer.Request r = server.lastRequest("QueryMyRecommendGoods");
		assertEquals("2001", r.params.get("GOODSID"));
		// The buyers list starts at page 1.
		assertEquals("1", r.params.get("PAGENUM"));
	}

	@Test
	public void dealDetailsListAndOpenTheBuyer() throws Exception {
		Intent intent = intent(BuyOrSellInfoActivity.class).putExtra("type", "2").putExtra("FILETYPE", "2").putExtra("titleName", "悬赏");
		BuyOrSellInfoActivity a = Robolectric.buildActivity(BuyOrSellInfoActivity.class, intent).setup().get();
		final ListView list = list(a.getWindow().getDecorView(), R.id.listview_fragment);
		TestApp.waitFor(() -> rows(list) >= 1);
		assertEquals("悬赏", text(a, R.id.title_lable));
		// The total of the deals is shown with two decimals.
		assertEquals("50.00元", text(a, R.id.all_money));
		assertEquals("2", server.lastRequest("InInMyBoughtMySold33").params.get("FILETYPE"));

		// Binds the first data row; its button opens the buyer's profile with the buyer's id.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.right_bottom_button).performClick();
		Intent buyer = shadowOf(a).getNextStartedActivity();
		assertOpens(buyer, PersonInfoActivity.class);
		assertEquals("1001", buyer.getStringExtra("id"));
		// Tapping the row itself, not its button, opens the image gallery.
		list.performItemClick(row, 1, 1);
		assertOpens(shadowOf(a).getNextStartedActivity(), ImageGalleryActivity.class);

		// Back in the month picker: page 1 again, not the next page appended
		a.findViewById(R.id.calender).performClick();
		// The same intent is passed back to receiveResult, so the result arrives with the request
		// code the screen used.
		Intent pick = shadowOf(a).getNextStartedActivity();
		ChoiseDateActivity picker = Robolectric.buildActivity(ChoiseDateActivity.class, pick).setup().get();
		// Pressing back in the picker gives the result code and intent that are delivered next.
		picker.onBackPressed();
		// Cleared here, so the log below holds only the requests the result causes.
		server.clearRequests();
		shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TestApp.waitFor(() -> server.lastRequest("InInMyBoughtMySold33") != null);
		com.alreria.healthtalk.ui.doctor.Screens.settle(server);
		// The first list request after the result must ask for page 1, and the list ends with a
		// single row rather than the earlier row plus the new one.
		assertEquals("1", server.requests().stream().filter(r -> r.path.endsWith("InInMyBoughtMySold33")).findFirst().get().params.get("PAGENUM"));
		assertEquals(1, rows(list));
	}
}
