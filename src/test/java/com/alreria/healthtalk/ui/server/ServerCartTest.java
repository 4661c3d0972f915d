package com.alreria.healthtalk.ui.server;

import static com.alreria.healthtalk.TestApp.follow;
import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.server.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.ShopPayActivity;
import com.alreria.healthtalk.entity.ShopListItemEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** The cart: from a product's menu, counts, removing, settling and the payment screen; the orders. */
@RunWith(RobolectricTestRunner.class)
public class ServerCartTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Logging in before clearing keeps the login's own requests out of every test's
		// assertions.
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		server.clearRequests();
	}

	/** a product's page as the goods list opens it */
	static ServerCenterDescription product() {
		// The data file's goods array is parsed and its first entry is re-read as the entity, the
		// form in which the goods list hands a product to this page. MERCHANT_ID 1 is passed
		// along, and the orders request later sends it.
		ShopListItemEntity entity = JSON.parseObject(JSON.parseObject(dataFile("FindCenterClassAndGoodServlet.json"))
				.getJSONArray("goods").getJSONObject(0).toJSONString(), ShopListItemEntity.class);
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterDescription.class)
				.putExtra("entity", entity).putExtra("MERCHANT_ID", "1");
		return Robolectric.buildActivity(ServerCenterDescription.class, intent).setup().get();
	}

	/** taps an entry of the cart-and-orders menu that a screen's menu button opened */
	static void menu(Activity a, View button, int entry) {
		button.performClick();
		// The menu opens as a popup window, so the entry is looked up in the application's latest
		// popup and not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** the cart row's view for item i */
	static View row(ListView rows, int i) {
		// Position 0 is not an item. With two items the adapter counts 3.
		return rows.getAdapter().getView(i + 1, null, rows);
	}

	@Test
	public void cartCountsRemoveSettleAndPay() throws Exception {
		final ServerCenterDescription product = product();
		menu(product, product.findViewById(R.id.title_right2), R.id.shop_car);
		// The product page fetches the cart list (option CARTLIST) before it starts the cart
		// screen, so that request is already recorded once the start is seen.
		TestApp.waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
		assertEquals("CARTLIST", server.lastRequest("AskedDrugServlet").params.get("option"));
		final ServerCenterTrolleyActivity cart = (ServerCenterTrolleyActivity) follow(product);
		ListView rows = pullList(cart, R.id.hall);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("感冒灵颗粒", text(row(rows, 0), R.id.name));
		assertEquals("数量:2", text(row(rows, 0), R.id.count));

		((CheckBox) cart.findViewById(R.id.select_all)).setChecked(true);
		// Select-all gives 33.00. One more of item 0 raises it to 45.50, so that item costs 45.50
		// − 33.00 = 12.50 a unit, and its count goes from 2 to 3.
		assertEquals("￥33.00", text(cart, R.id.goods_message_tv));
		row(rows, 0).findViewById(R.id.add).performClick();
		assertEquals("￥45.50", text(cart, R.id.goods_message_tv));
		assertEquals("数量:3", text(row(rows, 0), R.id.count));
		row(rows, 1).findViewById(R.id.minus).performClick();
		assertEquals("数量:1", text(row(rows, 1), R.id.count));
		assertEquals("￥45.50", text(cart, R.id.goods_message_tv));

		// Deleting asks for confirmation first. After the confirm, the server receives the deleted
		// item's id 2002 and the list shrinks to one item plus the extra row.
		row(rows, 1).findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> pullList(cart, R.id.hall).getAdapter().getCount() == 2);
		assertTrue(server.lastRequest("AskedDrugServlet").params.get("goodsInfo").contains("2002"));

		cart.findViewById(R.id.settle_btn).performClick();
		// Settling opens the pay page with the cart id 801 and the remaining item 2001 in its URL.
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShopPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("/sms_web/ShopPayPage", pay.getStringExtra("addr"));
		assertTrue(pay.getStringExtra("url").contains("cartID=801"));
		assertTrue(pay.getStringExtra("url").contains("2001"));
		ShopPayActivity payment = Robolectric.buildActivity(ShopPayActivity.class, pay).setup().get();
		// Backing out of payment reports RESULT_CANCELED, and the cart is left as it is. A
		// RESULT_OK handed to the cart makes it reload the list with another CARTLIST request.
		payment.onBackPressed();
		// the payment screen answers unpaid: the cart stays as it is
		assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
		server.clearRequests();
		shadowOf(cart).receiveResult(pay, Activity.RESULT_OK, null);
		TestApp.waitFor(() -> server.lastRequest("AskedDrugServlet") != null);
		assertEquals("CARTLIST", server.lastRequest("AskedDrugServlet").params.get("option"));
	}

	/** A changed count is saved on leaving the cart: the save sends every item's count and closes the screen. */
	@Test
	public void leavingTheCartSavesTheChangedCounts() throws Exception {
		final ServerCenterDescription product = product();
		menu(product, product.findViewById(R.id.title_right2), R.id.shop_car);
		TestApp.waitFor(() -> shadowOf(product).peekNextStartedActivity() != null);
		final ServerCenterTrolleyActivity cart = (ServerCenterTrolleyActivity) follow(product);
		ListView rows = pullList(cart, R.id.hall);
		// The count of item 0 goes from 2 to 3. Leaving the cart then asks for confirmation, and
		// the screen both closes and sends ADDCART with flag 1 and the new count.
		row(rows, 0).findViewById(R.id.add).performClick();
		server.clearRequests();
		cart.onBackPressed();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> cart.isFinishing());
		TestApp.waitFor(() -> server.lastRequest("AskedDrugServlet", "option", "ADDCART") != null);
		com.alibaba.fastjson.JSONObject goods = JSON.parseObject(server.lastRequest("AskedDrugServlet", "option", "ADDCART").params.get("goodsInfo"));
		assertEquals(1, goods.getIntValue("flag"));
		assertTrue(goods.getString("goods"), goods.getString("goods").contains("\"goods_number\":3"));
	}

	/** The orders from the shop's menu: an order's goods, and paying it; the order search by a goods name. */
	@Test
	public void ordersDetailAndSearch() throws Exception {
		final ServerCenterDescription product = product();
		menu(product, product.findViewById(R.id.title_right2), R.id.shop_order);
		final ServerCenterOrderListActivity orders = (ServerCenterOrderListActivity) follow(product);
		// Three rows are the extra row plus the two orders that the record header counts.
		TestApp.waitFor(() -> pullList(orders, R.id.hall).getAdapter().getCount() == 3);
		assertEquals("详细记录(共2条)", text(orders, R.id.buy_record));
		assertEquals("1", server.lastRequest("YaoFangWangServlet").params.get("MERCHANT_ID"));
		assertEquals("订单号: 9001", rowText(pullList(orders, R.id.hall), 1, R.id.order_id));
		tapRow(pullList(orders, R.id.hall), 1);
		// Opening order 9001 asks for its goods by ORDER_ID. The detail's pay button puts the user
		// id 1001 and the order id into the pay URL.
		final ServerCenterOrderDetailListActivity detail = (ServerCenterOrderDetailListActivity) follow(orders);
		TestApp.waitFor(() -> pullList(detail, R.id.hall).getAdapter().getCount() == 3);
		assertEquals("9001", server.lastRequest("YaoFangWangServlet423").params.get("ORDER_ID"));
		detail.findViewById(R.id.order).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals("sec=a1b2&userid=1001&orderId=9001", pay.getStringExtra("url"));

		assertEquals(View.VISIBLE, orders.findViewById(R.id.title_right2).getVisibility());
		orders.findViewById(R.id.title_right2).performClick();
		// The search screen is opened from the orders list's title button, and it sends the typed
		// goods name as GOODNAME.
		final ServerCenterOriderForGoodsSeachActivity search = (ServerCenterOriderForGoodsSeachActivity) follow(orders);
		((android.widget.EditText) search.findViewById(R.id.seach_text)).setText("感冒灵");
		search.findViewById(R.id.seach_onclick).performClick();
		TestApp.waitFor(() -> pullList(search, R.id.hall).getAdapter().getCount() == 3);
		assertEquals("感冒灵", server.lastRequest("YaoFangWangServlet").params.get("GOODNAME"));
	}

	/** the cart as a product's menu opens it, with the given notice to confirm before paying */
	static ServerCenterTrolleyActivity cart(String specialFlag) {
		// Only specialFlag is overwritten in the data-file cart response. The screen reads the
		// response from its extra and builds from that, so no cart request is needed.
		com.alibaba.fastjson.JSONObject response = JSON.parseObject(dataFile("AskedDrugServlet_CARTLIST.json"));
		response.put("specialFlag", specialFlag);
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterTrolleyActivity.class)
				.putExtra("MERCHANT_ID", "1").putExtra("response", response.toJSONString());
		return Robolectric.buildActivity(ServerCenterTrolleyActivity.class, intent).setup().get();
	}

	/** Unchecking select-all clears every item and the total, also after one item was unchecked on its own. */
	@Test
	public void uncheckingSelectAllClearsEveryItemAndTheTotal() throws Exception {
		// An empty specialFlag gives a cart with no notice.
		ServerCenterTrolleyActivity cart = cart("");
		ListView rows = pullList(cart, R.id.hall);
		CheckBox all = (CheckBox) cart.findViewById(R.id.select_all);
		all.setChecked(true);
		all.setChecked(false);
		assertEquals("￥0.00", text(cart, R.id.goods_message_tv));
		all.setChecked(true);
		// Unchecking item 0 alone leaves 8.00, which matches the first test: 33.00 minus item 0's
		// 2 × 12.50 is 8.00.
		row(rows, 0).findViewById(R.id.isselect).performClick();
		assertEquals("￥8.00", text(cart, R.id.goods_message_tv));
		// Select-all is checked again before it is unchecked, and the item unchecked on its own
		// must stay cleared along with every other item.
		all.setChecked(true);
		all.setChecked(false);
		assertEquals("￥0.00", text(cart, R.id.goods_message_tv));
		assertTrue(!((CheckBox) row(rows, 1).findViewById(R.id.isselect)).isChecked());
	}

	/** With a notice to confirm, settling with nothing selected asks nothing, and after a delete the confirmed notice pays. */
	@Test
	public void settlingWithANoticePaysAfterADeleteAndNotWithNothingSelected() throws Exception {
		final ServerCenterTrolleyActivity cart = cart("处方药需凭医生处方购买");
		// Nothing is selected yet, so after the main looper runs no notice dialog has appeared.
		cart.findViewById(R.id.settle_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		ListView rows = pullList(cart, R.id.hall);
		row(rows, 0).findViewById(R.id.isselect).performClick();
		row(rows, 1).findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.waitFor(() -> pullList(cart, R.id.hall).getAdapter().getCount() == 2);
		// The delete confirmation is kept so that the wait below can tell when a new dialog, the
		// notice, has appeared.
		final AlertDialog deleting = ShadowAlertDialog.getLatestAlertDialog();
		cart.findViewById(R.id.settle_btn).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != deleting);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(ShopPayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("url").contains("2001"));
		// After the delete, one item remains besides the extra row.
		assertEquals(1, pullList(cart, R.id.hall).getAdapter().getCount() - 1);
	}
}
