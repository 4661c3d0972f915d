/*
 * Robolectric tests of the drug shop and of a centre's news articles, run against the
 * StandInServer. Each screen is built directly with the extras its caller would pass, or reached
 * by tapping through from the main tab; each test then waits for adapters or requests and checks
 * both the sent parameters and the displayed text. The replies helper scans the whole request log,
 * because several requests to the same servlet with different types can land in one test, and
 * lastRequest would only return the latest of them. Handlers that a test replaces are reset in
 * finally blocks.
 */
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

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** The shop: categories, goods lists, the search, a product's page; a centre's news. */
@RunWith(RobolectricTestRunner.class)
public class ServerShopTest {
	/**
	 * Set from TestApp.server() before each test; requests are cleared after login.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		server.clearRequests();
	}

	/** The whole way: main tab, "去买药", a category, its goods, a product's page, into the cart. */
	@Test
	public void shopFromTheMainTabToAProduct() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView()).performItemClick(null, 2, 2);
		final ServerCenterFreeShopReadActivity shop = (ServerCenterFreeShopReadActivity) follow(tab);
		final GridView classes = (GridView) shop.findViewById(R.id.listview);
		TestApp.waitFor(() -> classes.getAdapter() != null);
		assertEquals("去买药", text(shop, R.id.title_lable));
		// The categories of merchant "1" are requested.
		assertEquals("1", server.lastRequest("FindCenterClassDefineServlet").params.get("MERCHANT_ID"));
		// Reading the item through a fresh view from the adapter works without the grid being laid
		// out.
		assertEquals("感冒用药", text(classes.getAdapter().getView(0, null, classes), R.id.text));
		classes.performItemClick(null, 0, 0);
		final ServerCenterShopList goods = (ServerCenterShopList) follow(shop);
		TestApp.waitFor(() -> pullList(goods, R.id.hall).getAdapter().getCount() == 3);
		// Category row 0 sends its class id "31".
		assertEquals("31", server.lastRequest("FindCenterClassAndGoodServlet").params.get("CLASS_ID"));
		assertEquals("感冒用药", text(goods, R.id.text_yaopin1));
		// The sub-class grid's first item is read in the same way, with a null convertView and a
		// null parent.
		assertEquals("中成药", text(((GridView) goods.findViewById(R.id.grid)).getAdapter().getView(0, null, null), R.id.text_item));
		assertEquals("感冒灵颗粒", rowText(pullList(goods, R.id.hall), 1, R.id.goods_name));
		tapRow(pullList(goods, R.id.hall), 1);
		final ServerCenterDescription product = (ServerCenterDescription) follow(goods);
		// The description text stays empty until the product answer arrives, so non-empty content
		// means it has loaded.
		TestApp.waitFor(() -> text(product, R.id.content).length() > 0);
		assertEquals("2001", server.lastRequest("FindCenterGoodsManageServlet").params.get("GOODS_ID"));
		assertEquals("感冒灵颗粒", text(product, R.id.name_shop));
		// Prices are shown with "￥" and two decimals; the market price gets its own "市场价格: "
		// prefix.
		assertEquals("￥12.50", text(product, R.id.putong_money));
		assertEquals("市场价格: ￥15.00", text(product, R.id.shichang_money));
		assertEquals("用于感冒引起的头痛、发热、鼻塞。", text(product, R.id.content));
		product.findViewById(R.id.shop_button).performClick();
		// AskedDrugServlet may also be called with other options, so the wait checks that the
		// latest call is ADDCART.
		TestApp.waitFor(() -> server.lastRequest("AskedDrugServlet") != null
				&& "ADDCART".equals(server.lastRequest("AskedDrugServlet").params.get("option")));
		// The goodsInfo string must contain the product id 2001.
		assertTrue(server.lastRequest("AskedDrugServlet").params.get("goodsInfo").contains("2001"));
	}

	/** The drug search: hot words first, a typed word finds goods, a found product opens. */
	@Test
	public void searchFindsGoodsByName() throws Exception {
		// type -3 with an empty main extra is what opens the drug search for merchant "1".
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerShopSeachActivity.class)
				.putExtra("main", "").putExtra("type", -3).putExtra("MERCHANT_ID", "1");
		final ServerShopSeachActivity search = Robolectric.buildActivity(ServerShopSeachActivity.class, intent).setup().get();
		final ListView hot = (ListView) search.findViewById(R.id.search_hot_listView);
		TestApp.waitFor(() -> hot.getAdapter().getCount() == 3);
		// The hot words are requested with TYPE "701".
		assertEquals("701", server.lastRequest("HotSearchWordsServlet").params.get("TYPE"));
		EditText word = (EditText) search.findViewById(R.id.seach_onclick);
		word.setText("感冒");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// the list's spinner may pull once more (as the library does when the answer is slow): at least the first page
		TestApp.waitFor(() -> pullList(search, R.id.hall).getAdapter().getCount() >= 3);
		// The first matching request is taken rather than the last, because an extra pull can send
		// a later page. findFirst().get() throws if no such request was made.
		StandInServer.Request sent = server.requests().stream().filter(r -> r.path.endsWith("FindCenterClassAndGoodServlet33")).findFirst().get();
		assertEquals("感冒", sent.params.get("GOODS_NAME"));
		assertEquals("1", sent.params.get("PAGENUM"));
		assertEquals("维生素C片", rowText(pullList(search, R.id.hall), 2, R.id.goods_name));
		tapRow(pullList(search, R.id.hall), 2);
		Intent product = shadowOf(search).getNextStartedActivity();
		assertEquals(ServerCenterDescription.class.getName(), product.getComponent().getClassName());
		// The product screen receives the id "1" of row 2 as a string extra.
		assertEquals("1", product.getStringExtra("id"));
	}

	/** A banner's goods: the list its address gives, a product opens. */
	@Test
	public void bannerListsItsGoods() throws Exception {
		// The url extra is a servlet path with its own query string; the screen requests it and
		// adds the customer's id.
		Intent intent = new Intent(HTalkApplication.getApplication(), ServiceShopFromBanner.class)
				.putExtra("url", "/sms_web/FindCenterClassAndGoodServlet33?MERCHANT_ID=1").putExtra("title", "春季用药");
		final ServiceShopFromBanner banner = Robolectric.buildActivity(ServiceShopFromBanner.class, intent).setup().get();
		TestApp.waitFor(() -> pullList(banner, R.id.pull_refresh_listview).getAdapter().getCount() == 3);
		// The logged-in customer's id goes as CUSTOMER_ID.
		assertEquals("1001", server.lastRequest("FindCenterClassAndGoodServlet33").params.get("CUSTOMER_ID"));
		assertEquals("春季用药", text(banner, R.id.title_lable));
		tapRow(pullList(banner, R.id.pull_refresh_listview), 2);
		Intent product = shadowOf(banner).getNextStartedActivity();
		// For banner goods, the product screen receives the whole list entity rather than an id
		// string; row 2's entity has GOODS_ID "2002".
		assertEquals("2002", ((com.alreria.healthtalk.entity.ShopListItemEntity) product.getSerializableExtra("entity")).getGOODS_ID());
	}

	/** the last request to the centre's replies servlet of that type */
	StandInServer.Request replies(String type) {
		// Returns null when no request matches. Because a later match overwrites an earlier one,
		// the result is the last request of that type.
		StandInServer.Request found = null;
		for (StandInServer.Request r : server.requests()) {
			// A request with no type parameter never matches, because equals is called on the
			// given type.
			if (r.path.endsWith("CenterMerchantNewsReplyServlet.do") && type.equals(r.params.get("type"))) found = r;
		}
		return found;
	}

	/** A centre's news page opened from its news list: the article, its comments, a comment of one's own. */
	@Test
	public void centreNewsArticleAndComment() throws Exception {
		// The first item of the news-list data file, written back to JSON, is passed as the
		// content extra, the same way the list passes it on.
		String item = JSON.parseArray(dataFile("CenterMerchantNewsServlet_1.json")).getJSONObject(0).toJSONString();
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterNewContentMainUi.class)
				.putExtra("newsId", "11").putExtra("content", item);
		final ServerCenterNewContentMainUi a = Robolectric.buildActivity(ServerCenterNewContentMainUi.class, intent).setup().get();
		final ListView comments = pullList(a, R.id.listview);
		// Five rows are what the article and its comments add up to with the data-file replies.
		TestApp.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 5);
		// The article text is fetched from NewsServlet42 with NEWSTYPE "center".
		assertEquals("center", server.lastRequest("NewsServlet42").params.get("NEWSTYPE"));
		assertEquals("春季流感预防指南", text(comments.getAdapter().getView(1, null, comments), R.id.headerTxt));
		// Row 4 shows "已收藏", the article's collected state.
		assertEquals("已收藏", text(comments.getAdapter().getView(4, null, comments), R.id.contentTxt));
		a.findViewById(R.id.comment_to_new).performClick();
		// The comment button opens a popup window; the latest popup is the one it opened.
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.content)).setText("请问周末开门吗");
		pop.findViewById(R.id.release).performClick();
		// sent, then the comments load again
		TestApp.waitFor(() -> "queryCenterMerchantNewsReply".equals(server.lastRequest("CenterMerchantNewsReplyServlet.do").params.get("type"))
				&& replies("saveCenterMerchantNewsReply") != null);
		StandInServer.Request sent = replies("saveCenterMerchantNewsReply");
		assertEquals("请问周末开门吗", sent.params.get("COMMENT_CONTENT"));
		// The saved comment carries the typed text and the article's news id, "11".
		assertEquals("11", sent.params.get("NEWS_ID"));
	}

	/** An article nobody has commented on yet opens with its text. */
	@Test
	public void centreNewsArticleWithoutComments() throws Exception {
		// A reply answer with a zero count and no list at all.
		server.setHandler("CenterMerchantNewsReplyServlet", p -> "{\"COMMENT_COUNT\": 0}");
		try {
			String item = JSON.parseArray(dataFile("CenterMerchantNewsServlet_1.json")).getJSONObject(0).toJSONString();
			Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterNewContentMainUi.class)
					.putExtra("newsId", "11").putExtra("content", item);
			final ServerCenterNewContentMainUi a = Robolectric.buildActivity(ServerCenterNewContentMainUi.class, intent).setup().get();
			final ListView comments = pullList(a, R.id.listview);
			// the comments' count row comes with the answer
			TestApp.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
			// Row 1 still shows the article header, even with no comments.
			assertEquals("春季流感预防指南", text(comments.getAdapter().getView(1, null, comments), R.id.headerTxt));
		} finally {
			// Restored here, so the next tests get the data-file replies back.
			server.setHandler("CenterMerchantNewsReplyServlet", null);
		}
	}

	/** A collected centre article: its text, collecting it, and the comment screen it opens. */
	@Test
	public void collectedCentreArticleCollectAndComment() throws Exception {
		// isTrue marks the article as opened from the collection; the content extra is the article
		// answer from the data file.
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterNewContentActivity.class)
				.putExtra("newsId", "11").putExtra("type", "center").putExtra("isTrue", "isTrue")
				.putExtra("content", dataFile("CenterMerchantNewsServlet_queryCenterMerchantNewsContent.json"));
		final ServerCenterNewContentActivity a = Robolectric.buildActivity(ServerCenterNewContentActivity.class, intent).setup().get();
		final android.widget.CheckBox collect = (android.widget.CheckBox) a.findViewById(R.id.news_collection);
		// The collection box is checked once the article loads, so the wait uses that as its ready
		// signal.
		TestApp.waitFor(() -> collect.isChecked());
		assertEquals("春季流感预防指南", text(a, R.id.headerTxt));
		// The comment button shows the comment count, "2".
		assertEquals("2", text(a, R.id.news_comment));
		// the comments show their time, and so do those a pull-up brings
		final ListView comments = pullList(a, R.id.listview);
		// The first comment sits one row after the header views, so its index is the header count
		// plus one.
		final int first = comments.getHeaderViewsCount() + 1;
		assertEquals("2024-03-02 10:00", rowText(comments, first, R.id.timeTxt));
		((PullToRefreshListView) a.findViewById(R.id.listview)).pullUpToRefresh();
		// After the pull-up, the count is footers plus first plus four, which means four comments
		// follow the first comment row.
		TestApp.waitFor(() -> comments.getAdapter().getCount() == comments.getFooterViewsCount() + first + 4);
		assertEquals("queryComment", server.lastRequest("News_Servlet").params.get("type"));
		// first + 3 is the fourth comment, which came with the pulled page.
		assertEquals("2024-03-02 11:00", rowText(comments, first + 3, R.id.timeTxt));
		collect.performClick();
		// Unchecking removes the article from the collection; the box is enabled again and shows
		// "0" once the answer arrives.
		TestApp.waitFor(() -> collect.isEnabled() && "0".equals(collect.getText().toString()));
		assertEquals("deleteCenterMerchantNewsCustomer", server.lastRequest("CenterMerchantNewsServlet.do").params.get("type"));
		a.findViewById(R.id.news_comment).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals("com.alreria.healthtalk.ui.news.NewsCommenActivity", comment.getComponent().getClassName());
		// The comment screen is told it was opened from a centre article through the "server"
		// extra.
		assertEquals("server", comment.getStringExtra("server"));
		assertEquals("11", comment.getStringExtra("newsId"));
		server.clearRequests();
		// Clearing the log first lets the wait prove that an OK result from the comment screen
		// makes the article reload its replies.
		shadowOf(a).receiveResult(comment, Activity.RESULT_OK, null);
		TestApp.waitFor(() -> server.lastRequest("CenterMerchantNewsReplyServlet.do") != null);
	}
}
