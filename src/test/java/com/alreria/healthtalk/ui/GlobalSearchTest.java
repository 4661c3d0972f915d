/*
 * Every test first drops leftover answers, logs in as 1000001 and clears the request log. It then
 * opens SearchDialogFragment2 either from the main tab's search field or through onShowDialog on
 * an empty FragmentActivity. The dialog is driven only through its views: typing into
 * search_input, pressing the keyboard's search key or clicking result rows. Outcomes are checked
 * two ways: through the intent the host recorded as started, and through the parameters of the
 * last request the server saw for a servlet. Answers arrive asynchronously, so the tests wait with
 * TestApp.waitFor on adapter counts or on the fragment being present. The dialogs made by open
 * keep their history under "search_test_history", which the history tests write and read.
 */
package com.alreria.healthtalk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.dictionary.DictionarySecendActivity;
import com.alreria.healthtalk.ui.doctor.SearchDoctorResultActivity;
import com.alreria.healthtalk.ui.friend.FriendSearchResultActivity;
import com.alreria.healthtalk.ui.interestwall.SearchInterestResultActivity;
import com.alreria.healthtalk.ui.salon.TopicSearchResultActivity;
import com.alreria.healthtalk.utils.SharePreUtils;

/** The global search dialog (SearchDialogFragment2) of the main tab and of the other search screens. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
	/**
	 * Set in setUp. lastRequest on it sees only requests made since clearRequests.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		// server() comes before loginAs so answers meant for an earlier test's screens are dropped
		// before the login waits on the looper.
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Cleared after the login so its requests don't match any lastRequest lookup below.
		server.clearRequests();
	}

	private static SearchDialogFragment2 dialog(FragmentActivity a) throws Exception {
		// The dialog is added by a transaction that may commit only when the looper runs, hence
		// the wait. The lookup assumes the dialog is shown under the tag "search".
		TestApp.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("search") != null);
		return (SearchDialogFragment2) a.getSupportFragmentManager().findFragmentByTag("search");
	}

	/** opens the dialog of the given type, as its opener does, on a plain screen */
	private static SearchDialogFragment2 open(int type) throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SearchDialogFragment2.onShowDialog(host.getSupportFragmentManager(), "search_test_history", "", type);
		return dialog(host);
	}

	/** types the word and presses the keyboard's search key; returns the screen it opened */
	private static Intent search(SearchDialogFragment2 d, String word) {
		EditText input = (EditText) d.getView().findViewById(R.id.search_input);
		input.setText(word);
		// This calls the editor action directly, as the keyboard would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// getNextStartedActivity removes the record it returns, so each search sees only what it
		// started. The result is null when nothing was started, which emptyQueryIsRefused relies
		// on.
		return shadowOf(d.getActivity()).getNextStartedActivity();
	}

	/** types the word into the main tab's search; returns the result rows once every kind has come */
	private static ListView results(SearchDialogFragment2 d, String word) throws Exception {
		((EditText) d.getView().findViewById(R.id.search_input)).setText(word);
		final ListView results = (ListView) d.getView().findViewById(android.R.id.list);
		// Waiting on an exact count means that different served data makes waitFor time out after
		// 60 s instead of failing an assertion.
		TestApp.waitFor(() -> results.getAdapter().getCount() == 13);
		return results;
	}

	@Test
	public void mainTabSearchShowsHotWordsResultsAndHistory() throws Exception {
		// Cleared so the history row starts hidden (checked below) and holds exactly one word
		// after the search.
		SharePreUtils.clearSearchHistory(null, "search_quanju_history");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tab.findViewById(R.id.search_input_view).performClick();
		SearchDialogFragment2 d = dialog(tab);
		final ListView hot = (ListView) d.getView().findViewById(R.id.search_hot_listView);
		// Hot words come from their own request, so their rows appear only after its answer.
		TestApp.waitFor(() -> hot.getAdapter().getCount() == 3);
		// The main tab's dialog asks for hot words with TYPE 101. The other tests see 601 for type
		// 5 and 401 for type 3.
		assertEquals("101", server.lastRequest("HotSearchWordsServlet").params.get("TYPE"));
		assertEquals(View.GONE, d.getView().findViewById(R.id.search_history_layout).getVisibility());

		// typing searches at once; a result row opens its screen
		final ListView results = results(d, "感冒");
		assertEquals("感冒", server.lastRequest("HomePageQueryServlet2").params.get("KEYWORDS"));
		assertEquals(View.GONE, d.getView().findViewById(R.id.search_history_hot_linearlayout).getVisibility());
		// The null view means only the position reaches the click handler; row 0 opens the doctor
		// search.
		results.performItemClick(null, 0, 0);
		Intent doctors = shadowOf(tab).getNextStartedActivity();
		assertEquals(SearchDoctorResultActivity.class.getName(), doctors.getComponent().getClassName());
		assertEquals("感冒", doctors.getStringExtra("result"));

		// the word went to the history, which the dialog shows when opened again
		d.dismiss();
		tab.findViewById(R.id.search_input_view).performClick();
		// The old fragment can still be found under the tag until its removal commits, so the wait
		// also requires a different instance.
		TestApp.waitFor(() -> tab.getSupportFragmentManager().findFragmentByTag("search") != d
				&& tab.getSupportFragmentManager().findFragmentByTag("search") != null);
		View again = tab.getSupportFragmentManager().findFragmentByTag("search").getView();
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_layout).getVisibility());
		GridView history = (GridView) again.findViewById(R.id.search_history_gridView);
		// One entry, because the history was emptied and only "感冒" was searched.
		assertEquals(1, history.getAdapter().getCount());
	}

	@Test
	public void eachSearchTypeOpensItsResultScreen() throws Exception {
		Intent topics = search(open(1), "感冒");
		assertEquals(TopicSearchResultActivity.class.getName(), topics.getComponent().getClassName());
		// Type 1 opens the topic results with searchType 2; type 3 below sets byType 2.
		assertEquals(2, topics.getIntExtra("searchType", 0));
		assertEquals("感冒", topics.getStringExtra("secondName"));
		Intent doctors = search(open(2), "感冒");
		assertEquals(SearchDoctorResultActivity.class.getName(), doctors.getComponent().getClassName());
		assertEquals("感冒", doctors.getStringExtra("result"));
		Intent interests = search(open(3), "感冒");
		assertEquals(SearchInterestResultActivity.class.getName(), interests.getComponent().getClassName());
		assertEquals(2, interests.getIntExtra("byType", 0));
		assertEquals("感冒", interests.getStringExtra("secondName"));
		Intent friends = search(open(5), "1000002");
		assertEquals(FriendSearchResultActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals("1000002", friends.getStringExtra("duoMeiNum"));
		// Each open makes its own hot-word request, so the last one is from open(5)'s dialog.
		assertEquals("601", server.lastRequest("HotSearchWordsServlet").params.get("TYPE"));

		// type 4 (the message hall's) lists the prescriptions found in the dialog itself
		SearchDialogFragment2 messages = open(4);
		((EditText) messages.getView().findViewById(R.id.search_input)).setText("感冒");
		final ListView list = (ListView) messages.getView().findViewById(android.R.id.list);
		// Type 4 starts no screen; its rows come from the AskedDrugServlet42 answer checked next.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("感冒", server.lastRequest("AskedDrugServlet42").params.get("CONTENT"));
	}

	/** The other kinds of result row open their screens; the medicine row lists the shops it carries, the hospital row the centres found. */
	@Test
	public void eachKindOfResultRowOpensItsScreen() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tab.findViewById(R.id.search_input_view).performClick();
		SearchDialogFragment2 d = dialog(tab);
		final ListView results = results(d, "仁和");
		// These are rows 4 to 12 in order. Rows 0 and 3 are covered by the other tests, and 4 + 9
		// = 13 matches the count that results waits for.
		Class<?>[] screens = {ServerCenterListActivity.class, SearchInterestResultActivity.class, DictionarySecendActivity.class,
				DictionarySecendActivity.class, ServerCenterSeachListActivity.class, ServerCenterSeachListActivity.class,
				ServerCenterSeachListActivity.class, ServerCenterSeachListActivity.class, ServerCenterSeachListActivity.class};
		Intent[] opened = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// For example, i = 0 taps row 4, which must open ServerCenterListActivity.
			results.performItemClick(null, i + 4, i + 4);
			opened[i] = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		// Row 8 is the one recorded as opened[4].
		assertEquals("医院", TestApp.text(results.getAdapter().getView(8, null, results), R.id.name_type));
		// opened[2] and opened[3] are rows 6 and 7. Both open DictionarySecendActivity and differ
		// only in "parame".
		assertEquals("-101", opened[2].getStringExtra("parame"));
		assertEquals("-100", opened[3].getStringExtra("parame"));
		assertEquals("9", opened[4].getStringExtra("type"));

		// the medicine row's shops come with the row; the hospital row's centres from their own search
		ServerCenterListActivity shops = Robolectric.buildActivity(ServerCenterListActivity.class, opened[0]).setup().get();
		ListView shopRows = (ListView) shops.findViewById(R.id.list);
		assertEquals("仁和医院", TestApp.text(shopRows.getAdapter().getView(0, null, shopRows), R.id.name_type));
		final ServerCenterSeachListActivity centres = Robolectric.buildActivity(ServerCenterSeachListActivity.class, opened[4]).setup().get();
		final ListView centreRows = (ListView) centres.findViewById(R.id.list);
		TestApp.waitFor(() -> centreRows.getAdapter().getCount() == 2);
		// Filtering on OPTION=YIYUAN picks the centre search out of the dialog's own
		// HomePageQueryServlet2 requests.
		assertEquals("仁和", server.lastRequest("HomePageQueryServlet2", "OPTION", "YIYUAN").params.get("KEYWORDS"));
		assertEquals("仁和医院", TestApp.text(centreRows.getAdapter().getView(0, null, centreRows), R.id.name_type));
	}

	/** A department row asks the server for the departments first and opens their list with its answer. */
	@Test
	public void departmentRowOpensTheServersAnswer() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tab.findViewById(R.id.search_input_view).performClick();
		SearchDialogFragment2 d = dialog(tab);
		final ListView results = results(d, "内");
		// Row 3 starts nothing until QueryOfficesServlet answers, so the test waits before reading
		// the intent.
		results.performItemClick(null, 3, 3);
		// peek leaves the record in place so getNextStartedActivity below can take it.
		TestApp.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		assertEquals("内", server.lastRequest("QueryOfficesServlet").params.get("nameKeys"));
		Intent offices = shadowOf(tab).getNextStartedActivity();
		assertEquals(DictionarySecendActivity.class.getName(), offices.getComponent().getClassName());
		assertEquals("4", offices.getStringExtra("parame"));
		// The whole answer travels as a JSON string in "responseContent"; its first data entry's
		// CODE is checked.
		assertEquals("K1", JSON.parseObject(offices.getStringExtra("responseContent")).getJSONArray("data").getJSONObject(0).getString("CODE"));
	}

	@Test
	public void clearingTheHistoryHidesIt() throws Exception {
		// Seeded before opening so the dialog shows the history on creation.
		SharePreUtils.saveSearchHistory(null, "search_test_history", "感冒");
		SearchDialogFragment2 d = open(1);
		assertEquals(View.VISIBLE, d.getView().findViewById(R.id.search_history_layout).getVisibility());
		d.getView().findViewById(R.id.search_history_clear).performClick();
		assertEquals(View.GONE, d.getView().findViewById(R.id.search_history_layout).getVisibility());
		// The clear button also empties the stored history, not just the view.
		assertEquals(0, SharePreUtils.getSearchHistory(null, "search_test_history").size());
	}

	@Test
	public void emptyQueryIsRefused() throws Exception {
		SearchDialogFragment2 d = open(2);
		// A query of only spaces starts no screen, saves nothing to history and leaves the dialog
		// shown.
		assertNull(search(d, "   "));
		assertEquals(0, SharePreUtils.getSearchHistory(null, "search_test_history").size());
		assertEquals(true, d.isAdded());
	}

	/** After the screen is recreated (a rotation) the shown dialog comes back and still searches its own kind. */
	@Test
	public void dialogSurvivesRecreationWithItsKind() throws Exception {
		// The controller is kept because recreate needs it; host.get() then returns the new
		// activity.
		org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		SearchDialogFragment2.onShowDialog(host.get().getSupportFragmentManager(), "search_test_history", "", 3);
		dialog(host.get());
		host.recreate();
		Intent interests = search(dialog(host.get()), "感冒");
		assertEquals(SearchInterestResultActivity.class.getName(), interests.getComponent().getClassName());
		// Type 3's hot words use TYPE 401, matching the kind passed before the recreation.
		assertEquals("401", server.lastRequest("HotSearchWordsServlet").params.get("TYPE"));
	}
}
