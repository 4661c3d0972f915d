/*
 * Robolectric tests that drive the news screens, the hall tab and the comment screen against a
 * local test server. Each test builds an activity, waits with TestApp.waitFor until its
 * asynchronous loads have landed, and then checks view contents and the parameters of the last
 * request the server recorded for a servlet path. setUp logs in and then clears the recorded
 * requests, so lastRequest and sent see only calls made by the screen under test. Tests that
 * replace a servlet's handler put it back to null in a finally block, so later tests are not left
 * with that override.
 */
package com.alreria.healthtalk.ui.news;

import static com.alreria.healthtalk.TestApp.follow;
import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** News: the news screen and the hall tab; reading, praising, commenting and collecting an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Reassigned in every setUp; all the request checks in a test read this one instance.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		// Clearing after login drops the login's own requests, so a later lastRequest can only
		// match calls made by the test itself.
		server.clearRequests();
	}

	/**
	 * True when the server has a recorded request to path whose key parameter equals value; this
	 * relies on lastRequest giving null when nothing matches.
	 */
	boolean sent(String path, String key, String value) {
		return server.lastRequest(path, key, value) != null;
	}

	private static ListView pageList(NewsMainActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		// Asks the pager's adapter for the page at the current position, so the list that is read
		// is the one on screen; the fragment must already have created its view, or getView() is
		// null.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// Returns the inner ListView; callers that need the pull-to-refresh wrapper climb back up
		// two parents from it.
		return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_listview)).getRefreshableView();
	}

	/** The area's whole way: main tab, the news entry, the first type's page, more on pulling up, an article. */
	@Test
	public void newsScreenFromTheMainTabOpensAnArticle() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Position 3 of the main grid is the entry that opens the news screen, which follow
		// returns as the started activity.
		grid.performItemClick(null, 3, 3);
		final NewsMainActivity news = (NewsMainActivity) follow(tab);
		final RadioGroup types = (RadioGroup) news.findViewById(R.id.radio_group_view);
		// Waits for the three type buttons and also for the latest NewsServlet42 request to be a
		// queryNews, so the list query, not the type query, is the one checked next.
		TestApp.waitFor(() -> types.getChildCount() == 3 && server.lastRequest("NewsServlet42") != null
				&& "queryNews".equals(server.lastRequest("NewsServlet42").params.get("TYPE")));
		// The page's adapter only arrives after the types have loaded, so it gets its own wait;
		// the first page holds three rows.
		TestApp.waitFor(() -> pageList(news).getAdapter() != null && pageList(news).getAdapter().getCount() == 3);
		assertEquals("疾病", ((RadioButton) types.getChildAt(1)).getText().toString());
		// MENUCODE 1 shows that the first type's page was the one loaded first.
		assertTrue(sent("NewsServlet42", "MENUCODE", "1"));
		ListView list = pageList(news);
		// The list sits two levels below its PullToRefreshListView, which is what the pull-up call
		// needs.
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
		assertEquals("春季流感预防指南", text(list.getAdapter().getView(1, null, list), R.id.newsTitleTxt));
		pull.pullUpToRefresh();
		// Pulling up asks for the next page and appends to the list, so the count goes from 3 to
		// 5.
		TestApp.waitFor(() -> pageList(news).getAdapter().getCount() == 5);
		// PAGENUM 2 is the page after the first one.
		assertEquals("2", server.lastRequest("NewsServlet42").params.get("PAGENUM"));
		tapRow(list, 1);
		// The article's intent is taken right after the tap; its checks come after the tab switch
		// below, so that switch must not start another activity.
		Intent read = shadowOf(news).getNextStartedActivity();
		((RadioButton) types.getChildAt(2)).setChecked(true);
		// Checking the third radio button moves the pager to item 2, which then loads that type
		// with MENUCODE 3.
		assertEquals(2, ((ViewPager) news.findViewById(R.id.mViewPager)).getCurrentItem());
		TestApp.waitFor(() -> sent("NewsServlet42", "MENUCODE", "3"));
		assertEquals(NewContentActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("101", read.getStringExtra("newsId"));
		assertEquals("要闻", read.getStringExtra("title"));
	}

	/** A type's page swiped out of the pager and back shows its list again, and loading more goes on after it. */
	@Test
	public void pageSwipedAwayAndBackLoadsMoreAfterItsList() throws Exception {
		// Opens the news screen directly, without going through the main tab.
		final NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final RadioGroup types = (RadioGroup) news.findViewById(R.id.radio_group_view);
		TestApp.waitFor(() -> types.getChildCount() == 3 && pageList(news).getAdapter() != null && pageList(news).getAdapter().getCount() == 3);
		((RadioButton) types.getChildAt(2)).setChecked(true);
		// Loading the third page, then going back to the first, is the away-and-back the test
		// needs.
		TestApp.waitFor(() -> sent("NewsServlet42", "MENUCODE", "3"));
		((RadioButton) types.getChildAt(0)).setChecked(true);
		// Checked without a wait: the first page's three rows must be there as soon as the pager
		// is back on it.
		assertEquals(3, pageList(news).getAdapter().getCount());
		// Cleared so that the request awaited below can only be the load-more one.
		server.clearRequests();
		final PullToRefreshListView pull = (PullToRefreshListView) pageList(news).getParent().getParent();
		pull.pullUpToRefresh();
		// Waits for the request and for refreshing to stop, so the appended rows are in the
		// adapter before the count is checked.
		TestApp.waitFor(() -> server.lastRequest("NewsServlet42") != null && !pull.isRefreshing());
		// PAGENUM 2 shows that paging carries on after the restored list instead of starting again
		// at 1.
		assertEquals("2", server.lastRequest("NewsServlet42").params.get("PAGENUM"));
		assertEquals(5, pageList(news).getAdapter().getCount());
	}

	/** More news types than the screen has tab pictures: each type still gets its tab and page. */
	@Test
	public void moreTypesThanTabPicturesEachGetAPage() throws Exception {
		// Builds a JSON array of ten types, with codes 1 to 10 and names made from the same
		// number.
		final StringBuilder types = new StringBuilder("[");
		for (int i = 1; i <= 10; i++)
			types.append(i > 1 ? "," : "").append("{\"MENUCODE\": \"").append(i).append("\", \"MENUNAME\": \"类别").append(i).append("\"}");
		types.append("]");
		// Only the type query gets the ten types; every other NewsServlet42 request is answered
		// from the server's file answers as usual.
		server.setHandler("NewsServlet42", p -> "queryTypes".equals(p.get("TYPE")) ? types.toString() : server.fileAnswer("NewsServlet42", p));
		try {
			NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
			final ViewPager pager = (ViewPager) news.findViewById(R.id.mViewPager);
			TestApp.waitFor(() -> pager.getAdapter() != null);
			// One pager page and one radio button for each of the ten types.
			assertEquals(10, pager.getAdapter().getCount());
			assertEquals(10, ((RadioGroup) news.findViewById(R.id.radio_group_view)).getChildCount());
		} finally {
			// A null handler removes the override, so later tests get the usual answers again.
			server.setHandler("NewsServlet42", null);
		}
	}

	private static NewContentActivity article(String id) throws Exception {
		// The same two extras the news list puts on the intent when a row is tapped.
		Intent intent = new Intent(HTalkApplication.getApplication(), NewContentActivity.class).putExtra("newsId", id).putExtra("title", "要闻");
		return Robolectric.buildActivity(NewContentActivity.class, intent).setup().get();
	}

	/** An article once read is kept by NewsUtil and shows from that cache when the server can't be reached. */
	@Test
	public void readArticleShowsFromTheCacheWithoutTheServer() throws Exception {
		// The first, online read is the one that fills the cache.
		final ListView online = ((PullToRefreshListView) article("101").findViewById(R.id.listview)).getRefreshableView();
		// More than one header view means the article header has been added next to the list's own
		// header.
		TestApp.waitFor(() -> online.getHeaderViewsCount() > 1);
		// From here the handler answers every NewsServlet42 request with null, so the second
		// screen can only fill its header from the cache.
		server.setHandler("NewsServlet42", p -> null);
		try {
			final ListView offline = ((PullToRefreshListView) article("101").findViewById(R.id.listview)).getRefreshableView();
			TestApp.waitFor(() -> offline.getHeaderViewsCount() > 1);
			assertEquals("春季流感预防指南", text(offline.getAdapter().getView(1, null, offline), R.id.headerTxt));
		} finally {
			server.setHandler("NewsServlet42", null);
		}
	}

	/** An article: its text and comments, a praise, a comment from the pop-up, collect and uncollect. */
	@Test
	public void readPraiseCommentAndCollectAnArticle() throws Exception {
		final NewContentActivity a = article("101");
		final ListView comments = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// Five adapter rows in all, the headers counted, once the article and its comments have
		// loaded.
		TestApp.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 5);
		// The article's content is asked for with TYPE 15.
		assertEquals("15", server.lastRequest("NewsServlet42").params.get("TYPE"));
		// the list's own loading header, then the article
		View header = comments.getAdapter().getView(1, null, comments);
		assertEquals("春季流感预防指南", text(header, R.id.headerTxt));
		assertEquals("很有用,谢谢!", text(comments.getAdapter().getView(3, null, comments), R.id.contentTxt));
		// The praise button sits in the article header, not in the activity's own layout.
		RadioButton praise = (RadioButton) header.findViewById(R.id.good_action);
		praise.setChecked(true);
		// The praise count becomes 4 only after the praise request has been answered.
		TestApp.waitFor(() -> "4".equals(praise.getText().toString()));
		assertEquals("1", server.lastRequest("NewsServlet").params.get("PRAISEFLAG"));

		a.findViewById(R.id.comment_to_new).performClick();
		// The comment box is a popup window, reached through the application's latest popup.
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.content)).setText("学到了");
		pop.findViewById(R.id.release).performClick();
		// sent, then the comments load again
		TestApp.waitFor(() -> sent("News_Servlet", "type", "comment") && "queryComment".equals(server.lastRequest("News_Servlet").params.get("type")));
		assertEquals("学到了", server.lastRequest("News_Servlet", "type", "comment").params.get("COMMENT_CONTENT"));
		// A comment from the article's pop-up goes out with UPPER_REPLY_ID 0.
		assertEquals("0", server.lastRequest("News_Servlet", "type", "comment").params.get("UPPER_REPLY_ID"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		CheckBox collect = (CheckBox) a.findViewById(R.id.collection_action);
		collect.performClick();
		// Also waits for the box to be clickable again before it is clicked a second time.
		TestApp.waitFor(() -> sent("News_Servlet", "type", "addCollection") && collect.isClickable());
		assertEquals("101", server.lastRequest("News_Servlet", "type", "addCollection").params.get("NEWS_ID"));
		collect.performClick();
		TestApp.waitFor(() -> sent("News_Servlet", "type", "removeCollection") && collect.isClickable());
		// Uncollecting a news article sends NEWS_TYPE news; a centre item sends center instead.
		assertEquals("news", server.lastRequest("News_Servlet", "type", "removeCollection").params.get("NEWS_TYPE"));
	}

	/** The collection list from the news screen: a news item opens the article, a centre's item its page, a delete removes it. */
	@Test
	public void collectionListOpensAndRemovesItems() throws Exception {
		NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		// The title's right button on the news screen opens the collection list.
		news.findViewById(R.id.title_right2).performClick();
		final NewsCollectionActivity list = (NewsCollectionActivity) follow(news);
		final ListView rows = (ListView) list.findViewById(android.R.id.list);
		TestApp.waitFor(() -> rows.getAdapter() != null);
		// The collections are asked for with CUSTOMER_ID 1001, the id of the user logged in by
		// setUp.
		assertEquals("1001", server.lastRequest("News_Servlet").params.get("CUSTOMER_ID"));
		assertEquals("春季流感预防指南", text(rows.getAdapter().getView(0, null, rows), R.id.titleTxt));
		tapRow(rows, 0);
		// Row 0 is a news item and starts the article screen at once with its id.
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals(NewContentActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("101", read.getStringExtra("newsId"));
		tapRow(rows, 1);
		// Row 1 is a centre item: it first fetches that news from CenterMerchantNewsServlet.do, so
		// the started activity has to be waited for.
		TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("11", server.lastRequest("CenterMerchantNewsServlet.do").params.get("NEWS_ID"));
		assertEquals("com.alreria.healthtalk.ui.server.ServerCenterNewContentActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// "删除" in the row's context menu
		list.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(0) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, 1, 1);
			}
		});
		// Two rows before the delete, one after it.
		TestApp.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("removeCollection", server.lastRequest("News_Servlet").params.get("type"));
		assertEquals("center", server.lastRequest("News_Servlet").params.get("NEWS_TYPE"));
	}

	private static ListView hallList(Fragment hall) {
		return ((PullToRefreshListView) hall.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	/** The hall tab from "消息直播" of my messages: the asked-drug tab first, a row opens its chat, another tab its messages. */
	@Test
	public void newsHallShowsEachTabsMessages() throws Exception {
		// The hall is reached from the recent-chats screen through its title's right button.
		Activity lately = Robolectric.buildActivity(com.alreria.healthtalk.ui.chatting.ChatLatelyListActivity.class).setup().get();
		lately.findViewById(R.id.title_right2).performClick();
		android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity) follow(lately);
		final Fragment hall = host.getSupportFragmentManager().findFragmentById(R.id.fragmentcontent);
		// Two rows in the first, asked-drug tab.
		TestApp.waitFor(() -> hallList(hall).getAdapter().getCount() == 2);
		assertEquals("queryAsk", server.lastRequest("AskedDrugServlet42").params.get("Type"));
		View row = hallList(hall).getAdapter().getView(1, null, hallList(hall));
		assertEquals("感冒了吃什么药?", text(row, R.id.notify_cotent));
		// Tapping a row's text opens its chat, with the row's group id as an extra.
		row.findViewById(R.id.notify_cotent).performClick();
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals("601", chat.getStringExtra("CHAT_GROUP_ID"));
		((RadioButton) hall.getView().findViewById(R.id.tab1)).setChecked(true);
		// Switching to tab1 loads the messages hall with TYPE 3; the wait needs both that request
		// and the new list.
		TestApp.waitFor(() -> server.lastRequest("MessagesHallServlet") != null && hallList(hall).getAdapter() != null
				&& hallList(hall).getAdapter().getCount() == 2);
		assertEquals("3", server.lastRequest("MessagesHallServlet").params.get("TYPE"));
		assertEquals("欢迎使用消息直播", text(hallList(hall).getAdapter().getView(1, null, hallList(hall)), R.id.notify_cotent));
	}

	/** The comment screen as a centre's article opens it: nothing blank is sent, a comment goes to the centre's replies. */
	@Test
	public void commentScreenSendsToTheCentre() throws Exception {
		// The server extra makes the screen send its comment to the centre's reply servlet;
		// replyId 0 comes with it.
		Intent intent = new Intent(HTalkApplication.getApplication(), NewsCommenActivity.class).putExtra("userId", "1001")
				.putExtra("newsId", "11").putExtra("title", "春季流感预防指南").putExtra("replyId", "0").putExtra("server", "server");
		NewsCommenActivity a = Robolectric.buildActivity(NewsCommenActivity.class, intent).setup().get();
		// The first click comes before any text is typed, and the next one after only spaces;
		// neither may send anything.
		a.findViewById(R.id.title_right2).performClick();
		EditText edit = (EditText) a.findViewById(R.id.commentEdit);
		edit.setText("   ");
		a.findViewById(R.id.title_right2).performClick();
		assertEquals(null, server.lastRequest("CenterMerchantNewsReplyServlet.do"));
		edit.setText("讲得很清楚");
		// The counter shows the characters typed out of 200: five here.
		assertEquals("5/200", text(a.getWindow().getDecorView(), R.id.number_txt));
		a.findViewById(R.id.title_right2).performClick();
		// A successful send finishes the screen with RESULT_OK and a success toast.
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("讲得很清楚", server.lastRequest("CenterMerchantNewsReplyServlet.do").params.get("COMMENT_CONTENT"));
		assertEquals("saveCenterMerchantNewsReply", server.lastRequest("CenterMerchantNewsReplyServlet.do").params.get("type"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}
}
