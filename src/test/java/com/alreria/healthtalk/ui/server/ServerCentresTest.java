/*
 * Robolectric tests that drive the service-centre screens against the StandInServer. Each test
 * builds an activity, waits with TestApp.waitFor until an adapter fills or a request is recorded,
 * then checks the parameters the app sent and the text it shows. setUp logs in first and then
 * clears the recorded requests, so every lastRequest lookup can only match calls made by the
 * test's own screens. Screens are chained by tapping and handing the started intent on through
 * follow, so a failing cast means a tap opened a different screen than expected.
 */
package com.alreria.healthtalk.ui.server;

import static org.junit.Assert.assertEquals;
import static com.alreria.healthtalk.TestApp.follow;
import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.server.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.MainTabMoreOptionActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.ServerCenterListActivity;
import com.alreria.healthtalk.ui.ServerCenterSeachListActivity;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** Service centres: the list and the search, a centre's home with its introduction, map, news and report. */
@RunWith(RobolectricTestRunner.class)
public class ServerCentresTest {
	/**
	 * Set from TestApp.server() before each test; every assertion on sent parameters reads the
	 * requests this object has recorded.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		// Clearing after login drops the login's own calls, so a null from lastRequest really
		// means the screen sent nothing.
		server.clearRequests();
	}

	/** The area's whole way: main tab, "更多", the hospital centres, a centre's home. */
	@Test
	public void centresFromTheMoreScreenOpenACentre() throws Exception {
		// setup() runs the activity through create, start and resume, which is what makes the grid
		// fragment's view available on the next line.
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView()).performItemClick(null, 5, 5);
		// Grid position 5 must start the more-options screen; if it starts anything else, this
		// cast fails.
		MainTabMoreOptionActivity more = (MainTabMoreOptionActivity) follow(tab);
		GridView options = (GridView) more.findViewById(R.id.view);
		// Finds the option whose id is 1000 instead of using a fixed position. The loop has no
		// upper bound, so the options list must contain that id.
		int hospitals = 0;
		while (((MainOptionEntity) options.getAdapter().getItem(hospitals)).id != 1000) hospitals++;
		options.performItemClick(null, hospitals, hospitals);
		final ServerCenterListActivity list = (ServerCenterListActivity) follow(more);
		final ListView rows = (ListView) list.findViewById(R.id.list);
		// The hospital list loads asynchronously; two rows is the number of centres the servlet's
		// answer holds.
		TestApp.waitFor(() -> rows.getAdapter().getCount() == 2);
		// OPTION "YIYUAN" is what tells the home-page query servlet to return hospital centres.
		assertEquals("YIYUAN", server.lastRequest("HomePageQueryServlet2").params.get("OPTION"));
		assertEquals("医院中心", text(list, R.id.title_lable));
		assertEquals("仁和医院", rowText(rows, 0, R.id.name_type));
		// Tapping a centre first asks FindCenterMerchantBackgroundServlet for its background, and
		// the centre screen starts only once that answer arrives.
		tapRow(rows, 0);
		// peek leaves the started intent queued, so follow can still pick it up below; get would
		// consume it.
		TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("1", server.lastRequest("FindCenterMerchantBackgroundServlet").params.get("merchantId"));
		ServerCenterMainActivity centre = (ServerCenterMainActivity) follow(list);
		assertEquals("仁和医院", text(centre, R.id.title_lable));
		ListView functions = (ListView) centre.findViewById(android.R.id.list);
		assertEquals("功能简介", rowText(functions, 0, R.id.text));
		tapRow(functions, 0);
		// getNextStartedActivity consumes the intent. Row 0, "功能简介", opens the centre home with
		// the merchant id "1" as a string extra.
		Intent home = shadowOf(centre).getNextStartedActivity();
		assertEquals(ServerCenterHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("id"));
		// 康宁中医院 is a centre of kind 20: its doctors come by department tags
		tapRow(rows, 1);
		TestApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		ServerCenterMainActivity second = (ServerCenterMainActivity) follow(list);
		assertEquals("康宁中医院", text(second, R.id.title_lable));
		// Row 1 of a kind-20 centre opens the doctor list that is grouped by department tags, not
		// the list used for kind 10.
		tapRow((ListView) second.findViewById(android.R.id.list), 1);
		ServerCenterDoctorListActivity doctors = (ServerCenterDoctorListActivity) follow(second);
		final android.widget.GridView tags = (android.widget.GridView) doctors.findViewById(R.id.grid);
		// Three tags are expected; the adapter is null until the tags answer arrives, which is why
		// it is checked first.
		TestApp.waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3);
	}

	/** The global search's hospital result lists the centres found by the word; a centre soon to open only says so. */
	@Test
	public void searchListsCentresByKeyword() throws Exception {
		// type "9" with title "医院" selects the hospital search; the value extra is what gets sent
		// as KEYWORDS.
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterSeachListActivity.class)
				.putExtra("type", "9").putExtra("title", "医院").putExtra("value", "仁和");
		final ServerCenterSeachListActivity a = Robolectric.buildActivity(ServerCenterSeachListActivity.class, intent).setup().get();
		final ListView rows = (ListView) a.findViewById(R.id.list);
		TestApp.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("YIYUAN", server.lastRequest("HomePageQueryServlet2").params.get("OPTION"));
		assertEquals("仁和", server.lastRequest("HomePageQueryServlet2").params.get("KEYWORDS"));
		assertEquals("仁和医院", rowText(rows, 0, R.id.name_type));
		// the second centre is not open yet; afterwards the servlet answers from its data file again
		server.setHandler("FindCenterMerchantBackgroundServlet", p -> "{\"VALID_FLAG\":\"2\"}");
		try {
			tapRow(rows, 1);
			// Instead of starting the centre, the tap adds a fragment to the activity, and the
			// test waits for that.
			TestApp.waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0);
		} finally {
			// This runs even when the wait times out, so later tests get the data-file answer
			// back.
			server.setHandler("FindCenterMerchantBackgroundServlet", null);
		}
		// null confirms that the not-yet-open centre started no screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/** A centre's home: the introduction with its map stand-in, the big map, the news page, and a report. */
	@Test
	public void centreHomeIntroductionMapNewsAndReport() throws Exception {
		// Here type is put as an int while id is a string; the home reads its merchant id from the
		// id extra.
		Intent intent = new Intent(HTalkApplication.getApplication(), ServerCenterHomeActivity.class)
				.putExtra("type", 1).putExtra("id", "1").putExtra("title", "功能简介");
		final ServerCenterHomeActivity home = Robolectric.buildActivity(ServerCenterHomeActivity.class, intent).setup().get();
		// The name field stays empty until CenterMerchantFunctionServlet.do answers, so a
		// non-empty text means the load has finished.
		TestApp.waitFor(() -> text(home, R.id.name_txtv).length() > 0);
		assertEquals("1", server.lastRequest("CenterMerchantFunctionServlet.do").params.get("MERCHANT_ID"));
		assertEquals("北京市东城区健康路1号", text(home, R.id.address_txtv));
		// The map placeholder shows the title, a newline, and then latitude and longitude printed
		// with six decimals.
		assertEquals("功能简介\n纬度: 39.915000 经度: 116.404000", text(home, R.id.map_place));
		home.findViewById(R.id.map_imge).performClick();
		// Clicking the map image starts a full map screen, which shows the same placeholder text.
		FragmentActivity map = (FragmentActivity) follow(home);
		assertEquals("功能简介\n纬度: 39.915000 经度: 116.404000", text(map, R.id.map_place));

		((RadioButton) home.findViewById(R.id.tab_news)).setChecked(true);
		// The news tab's list may not exist until the tab is built, so the null check must come
		// before the cast.
		TestApp.waitFor(() -> home.findViewById(R.id.hall) != null
				&& ((PullToRefreshListView) home.findViewById(R.id.hall)).getRefreshableView().getAdapter().getCount() == 3);
		// type "1" is the news-list request; three rows are the three items of its answer.
		assertEquals("1", server.lastRequest("CenterMerchantNewsServlet.do").params.get("type"));
		ListView news = ((PullToRefreshListView) home.findViewById(R.id.hall)).getRefreshableView();
		assertEquals("2024-03-01 09:30", rowText(news, 1, R.id.new_time));
		tapRow(news, 1);
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(ServerCenterNewContentMainUi.class.getName(), read.getComponent().getClassName());
		// The tapped row's news id, "11", is what the article screen receives.
		assertEquals("11", read.getStringExtra("newsId"));

		Intent report = new Intent(HTalkApplication.getApplication(), ServerCenterReportFragment.class).putExtra("id", "1").putExtra("title", "投诉建议");
		// Although its name says fragment, this class is built here as an activity with the
		// merchant id and title extras.
		ServerCenterReportFragment r = Robolectric.buildActivity(ServerCenterReportFragment.class, report).setup().get();
		r.findViewById(R.id.title_right2).performClick();
		// With the comment box empty, clicking "确定" sends no complaint.
		assertEquals(null, server.lastRequest("CenterMerchantComplainServlet"));
		((EditText) r.findViewById(R.id.commentEdit)).setText("挂号排队太久");
		r.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> server.lastRequest("CenterMerchantComplainServlet") != null);
		// The typed text is sent unchanged as CONTENT.
		assertEquals("挂号排队太久", server.lastRequest("CenterMerchantComplainServlet").params.get("CONTENT"));
	}

	/** The complaint form's own "提交" button sends it, as the title's "确定" does. */
	@Test
	public void complaintSentByTheSubmitButton() throws Exception {
		Intent report = new Intent(HTalkApplication.getApplication(), ServerCenterReportFragment.class).putExtra("id", "1").putExtra("title", "投诉建议");
		ServerCenterReportFragment r = Robolectric.buildActivity(ServerCenterReportFragment.class, report).setup().get();
		((EditText) r.findViewById(R.id.commentEdit)).setText("挂号排队太久");
		// The form's own submit button takes the same path as the title button checked in the
		// previous test.
		r.findViewById(R.id.submit).performClick();
		TestApp.waitFor(() -> server.lastRequest("CenterMerchantComplainServlet") != null);
		assertEquals("挂号排队太久", server.lastRequest("CenterMerchantComplainServlet").params.get("CONTENT"));
	}

	/** The main tab started for a merchant opens that centre's home once its background answers. */
	@Test
	public void mainTabForAMerchantOpensItsCentre() throws Exception {
		// A merchantId extra makes the main tab load that merchant's background and then open its
		// centre screen.
		Intent intent = new Intent(HTalkApplication.getApplication(), MainTabActivity.class).putExtra("merchantId", "1");
		final MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
		// The centre screen is started only after the background answer arrives, so the test waits
		// by peeking and leaves the intent for follow.
		TestApp.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals("1", server.lastRequest("FindCenterMerchantBackgroundServlet").params.get("merchantId"));
		ServerCenterMainActivity centre = (ServerCenterMainActivity) follow(tab);
		assertEquals("仁和医院", text(centre, R.id.title_lable));
		// Six function rows are what the data file's centre kind yields.
		assertEquals(6, ((ListView) centre.findViewById(android.R.id.list)).getAdapter().getCount());
	}
}
