/*
 * Drives the shortcut search screen for its three types and the community screen, then checks what
 * they show and the parameters they sent to the shared server. setUp logs in as 1000001 and clears
 * the request log. search() builds the screen for a type, types the word and taps search. It
 * returns only once the list holds exactly the expected number of rows, so later lastRequest
 * checks see the finished search.
 */
package com.alreria.healthtalk.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** Finding doctors, patients and friends (ShortcutSearchActivity types 1, 2, 3) and the community screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutSearchTest {
	/**
	 * The server shared through TestApp; it answers the app's requests and records them by
	 * endpoint for lastRequest.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Cleared after logging in, so the log-in's own requests never match a later lastRequest.
		server.clearRequests();
	}

	/** opens the search of type, searches word and returns its list once rows came */
	private ShortcutSearchActivity search(int type, String word, final int rows) throws Exception {
		Intent intent = new Intent(HTalkApplication.getApplication(), ShortcutSearchActivity.class).putExtra("type", type);
		ShortcutSearchActivity a = Robolectric.buildActivity(ShortcutSearchActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.seach_text)).setText(word);
		a.findViewById(R.id.seach_onclick).performClick();
		// The pull-to-refresh widget wraps an inner ListView; that inner list's adapter counts
		// header rows, which the wait subtracts.
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		// Keeps waiting until the count is exactly rows; a list that fills with a different number
		// never satisfies it.
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
		return a;
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.title_lable)).getText().toString();
	}

	@Test
	public void findsDoctorsPatientsAndFriends() throws Exception {
		ShortcutSearchActivity doctors = search(1, "李医生", 2);
		assertEquals("查找医生", title(doctors));
		assertEquals("李医生", server.lastRequest("FindDoctorByNameOrSpeciallyOrDuomei").params.get("PARAMETER"));
		// A fresh search asks for page 1.
		assertEquals("1", server.lastRequest("FindDoctorByNameOrSpeciallyOrDuomei").params.get("PAGENUM"));

		ShortcutSearchActivity patients = search(2, "张三", 2);
		assertEquals("查找患者", title(patients));
		assertEquals("张三", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PARAMETER"));

		// Type 3 searches by account number but goes to the same endpoint as the patient search;
		// only the title differs.
		ShortcutSearchActivity friends = search(3, "1000002", 2);
		assertEquals("查找朋友", title(friends));
		assertEquals("1000002", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PARAMETER"));
	}

	/** Pulling up asks for the next page of the last search and adds its rows. */
	@Test
	public void pullUpLoadsTheNextPage() throws Exception {
		ShortcutSearchActivity doctors = search(1, "李医生", 2);
		((EditText) doctors.findViewById(R.id.seach_text)).setText("王");
		PullToRefreshListView pull = (PullToRefreshListView) doctors.findViewById(R.id.pull_refresh_listview);
		pull.pullUpToRefresh();
		final ListView list = pull.getRefreshableView();
		// Two rows from page 1 plus two from page 2 make 4, so the new page is appended rather
		// than replacing the list.
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 4);
		assertEquals("2", server.lastRequest("FindDoctorByNameOrSpeciallyOrDuomei").params.get("PAGENUM"));
		assertEquals("李医生", server.lastRequest("FindDoctorByNameOrSpeciallyOrDuomei").params.get("PARAMETER"));
	}

	@Test
	public void communityShowsPatientsOrOwn() throws Exception {
		// With id 0 the screen lists the patients' community; the request carries the logged-in
		// user's customer id 1001.
		Intent patients = new Intent(HTalkApplication.getApplication(), CommunityActivity.class).putExtra("id", 0);
		CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class, patients).setup().get();
		assertEquals("病友社区", title(a));
		final ListView topics = (ListView) a.findViewById(R.id.listview);
		TestApp.waitFor(() -> topics.getAdapter().getCount() == 2);
		assertEquals("1001", server.lastRequest("NewFindGroups").params.get("customerId"));

		// Without an id extra, the same activity shows the user's own communities.
		CommunityActivity own = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		assertEquals("我的社区", title(own));
		final ListView mine = ((PullToRefreshListView) own.findViewById(R.id.find_friend_pulllist)).getRefreshableView();
		// The adapter may still be null before the first answer; both header and footer rows are
		// subtracted here.
		TestApp.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount() == 2);
		assertEquals("findMyFocusGroupList", server.lastRequest("FindMyGroups").params.get("type"));
	}
}
