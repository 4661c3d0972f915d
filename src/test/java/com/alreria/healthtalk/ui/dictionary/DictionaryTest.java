/*
 * Tests walk the dictionary screens against the server from TestApp.server, checking both what
 * each screen shows and which parameters reached each servlet. setUp logs in and then clears the
 * recorded requests, so lastRequest sees only requests made by the test itself. Lists load
 * asynchronously, so every check after a tap first waits with TestApp.waitFor for a condition,
 * such as a fragment attached, an adapter count or a started activity; follow then builds the
 * activity just started. The last test installs its own answer for one servlet and restores the
 * file answers in finally, so later tests see the usual data whether it passes or fails.
 */
package com.alreria.healthtalk.ui.dictionary;

import static com.alreria.healthtalk.TestApp.follow;
import static com.alreria.healthtalk.TestApp.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;

/** The medical dictionary: categories, levels, entries and inspections. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
	/**
	 * Set afresh before each test; lastRequest and clearRequests read and reset the requests it
	 * has recorded.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		// Cleared after login so requests made while logging in never answer a lastRequest check.
		server.clearRequests();
	}

	/** taps a category of the main screen and builds what it opens */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// follow builds whatever activity the click started from this screen.
		return follow(from);
	}

	private static String rowText(ListView list, int position) {
		// Builds a new row view for the position and reads its nameTxt; these lists have no
		// header, so position 0 is the first item.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nameTxt)).getText().toString();
	}

	/** the list of the level the second screen shows now */
	private static ListView levelList(FragmentActivity a) {
		// Looked up again on each call because each level tapped replaces the fragment in
		// R.id.fragment, and a cached list would still be the previous level's.
		return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(android.R.id.list);
	}

	@Test
	public void symptomLevelsLeadToTheEntry() throws Exception {
		DictionaryMainActivity main = Robolectric.buildActivity(DictionaryMainActivity.class).setup().get();
		final DictionarySecendActivity second = (DictionarySecendActivity) open(main, R.id.item1);
		// The second screen adds its first level fragment only after the positions answer arrives.
		TestApp.waitFor(() -> second.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
		// The opening request asks for OPTION positions, and its first row comes back as 头部.
		assertEquals("positions", server.lastRequest("QuerySituationsServlet").params.get("OPTION"));
		assertEquals("头部", rowText(levelList(second), 0));
		tapRow(levelList(second), 0);
		TestApp.waitFor(() -> levelList(second).getAdapter().getCount() == 2);
		// Tapping row 0 sends its POSITION_CODE P1, and the next level has two rows.
		assertEquals("P1", server.lastRequest("QuerySituationsServlet").params.get("POSITION_CODE"));
		// The first tab takes the name of the tapped row, so it can lead back to that level.
		assertEquals("头部", ((RadioButton) second.findViewById(R.id.title1)).getText().toString());
		tapRow(levelList(second), 0);
		TestApp.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		// A tap on the last level sends SITUATION_CODE S1 and starts the entry screen rather than
		// adding another level.
		assertEquals("S1", server.lastRequest("QuerySituationsServlet").params.get("SITUATION_CODE"));
		DictionaryContentActivity content = (DictionaryContentActivity) follow(second);
		assertEquals("头痛", ((TextView) content.findViewById(R.id.title_lable)).getText().toString());
		ExpandableListAdapter entry = ((ExpandableListView) content.findViewById(android.R.id.list)).getExpandableListAdapter();
		assertEquals("概述", entry.getGroup(0));
		// The entry is an expandable list: its group is a heading and its child the text under it.
		assertEquals("头痛是常见症状。", entry.getChild(0, 0).toString());
	}

	/** a bundled category lists its ways in from R.xml.dictionary; a drug level has the shop button above its rows */
	@Test
	public void drugsFromTheBundledMenuToTheShopAndTheEntry() throws Exception {
		DictionaryMainActivity main = Robolectric.buildActivity(DictionaryMainActivity.class).setup().get();
		DictionaryFirstLevelActivity first = (DictionaryFirstLevelActivity) open(main, R.id.item7);
		ListView ways = (ListView) first.findViewById(android.R.id.list);
		// The three ways in come from the bundled menu, not from a request.
		assertEquals(3, ways.getAdapter().getCount());
		assertEquals("按通用名查药品", rowText(ways, 0));
		// Only shows that QueryInspectionsServlet got no request for this menu.
		assertEquals(null, server.lastRequest("QueryInspectionsServlet"));
		tapRow(ways, 0);
		final DictionarySecendActivity second = (DictionarySecendActivity) follow(first);
		TestApp.waitFor(() -> second.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
		// The first way, row 0, asks QueryMedicinesServlet with QUERY_TYPE "1".
		assertEquals("1", server.lastRequest("QueryMedicinesServlet").params.get("QUERY_TYPE"));
		tapRow(levelList(second), 1);
		// The drug level is ready once its header row with the shop button is added, so the wait
		// is on the header count, not on rows.
		TestApp.waitFor(() -> levelList(second).getHeaderViewsCount() == 1);
		// Row 1 of the name level, its second row, sends USENAME_CODE U2.
		assertEquals("U2", server.lastRequest("QueryMedicinesServlet").params.get("USENAME_CODE"));
		ListView drugs = levelList(second);
		// With the header at position 0, position 1 is the first drug.
		android.view.View row = drugs.getAdapter().getView(1, null, drugs);
		assertEquals("对乙酰氨基酚片", ((TextView) row.findViewById(R.id.textview1)).getText().toString());
		assertEquals("0.5g*12片", ((TextView) row.findViewById(R.id.level)).getText().toString());
		((android.widget.Button) drugs.getAdapter().getView(0, null, drugs).findViewById(30)).performClick();
		// getNextStartedActivity takes the shop intent off the queue, so the peek below can only
		// see the entry screen.
		Intent shop = shadowOf(second).getNextStartedActivity();
		assertEquals("com.alreria.healthtalk.ui.server.ServerShopSeachActivity", shop.getComponent().getClassName());
		// The shop search gets the level's code U2 as its code extra.
		assertEquals("U2", shop.getStringExtra("code"));
		// Position 2 is the second drug after the header, hence MEDICINE_CODE M2.
		tapRow(drugs, 2);
		TestApp.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		assertEquals("M2", server.lastRequest("QueryMedicinesServlet").params.get("MEDICINE_CODE"));
		assertEquals("布洛芬缓释胶囊", follow(second).getIntent().getStringExtra("title"));
	}

	/** inspections come from the server; a picked item opens its entry and a tab goes back without a new request */
	@Test
	public void inspectionsOpenTheirEntry() throws Exception {
		DictionaryMainActivity main = Robolectric.buildActivity(DictionaryMainActivity.class).setup().get();
		final DictionaryFirstLevelActivity first = (DictionaryFirstLevelActivity) open(main, R.id.item2);
		final ListView classes = (ListView) first.findViewById(android.R.id.list);
		// Inspection classes come from the server, so the list has no adapter until the answer
		// arrives.
		TestApp.waitFor(() -> classes.getAdapter() != null);
		assertEquals("classes", server.lastRequest("QueryInspectionsServlet").params.get("OPTION"));
		assertEquals("血液检查", rowText(classes, 0));
		tapRow(classes, 0);
		final DictionaryCheckActivity check = (DictionaryCheckActivity) follow(first);
		TestApp.waitFor(() -> check.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
		// The tapped class's code J01 is sent to fetch its groups.
		assertEquals("J01", server.lastRequest("QueryInspectionsServlet").params.get("INSPECTION_CODE"));
		ExpandableListView groups = (ExpandableListView) check.findViewById(R.id.expand_list);
		assertEquals("血常规", ((TextView) groups.getExpandableListAdapter().getGroupView(0, false, null, groups)).getText().toString());
		groups.expandGroup(0);
		// With group 0 expanded, flat position 1 is that group's first child, whose code J010101
		// is sent before the entry opens.
		groups.performItemClick(null, 1, 1);
		TestApp.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
		assertEquals("J010101", server.lastRequest("QueryInspectionsServlet").params.get("INSPECTION_CODE"));
		DictionaryContentActivity content = (DictionaryContentActivity) follow(check);
		assertEquals("正常值", ((ExpandableListView) content.findViewById(android.R.id.list)).getExpandableListAdapter().getGroup(0));
		// Requests are cleared so that the check below can only see a request made by the tab tap.
		server.clearRequests();
		check.findViewById(R.id.title1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Going back through tab 1 shows the level already loaded and sends no new request.
		assertEquals(null, server.lastRequest("QueryInspectionsServlet"));
		assertEquals(true, ((RadioButton) check.findViewById(R.id.title1)).isChecked());
	}

	/** entries opened one after another, then a group whose answer is a further level: that level shows under the next tab */
	@Test
	public void entriesOpenedThenAFurtherLevelChecksTheNextTab() throws Exception {
		// Only INSPECTION_CODE J0102 gets an answer shaped as a further level, with one group and
		// no children; every other code still gets the file answer.
		server.setHandler("QueryInspectionsServlet", p -> "J0102".equals(p.get("INSPECTION_CODE"))
				? "{\"data\": [{\"CODE\": \"J010201\", \"NAME\": \"空腹血糖\", \"LIST\": []}]}" : server.fileAnswer("QueryInspectionsServlet", p));
		try {
			DictionaryMainActivity main = Robolectric.buildActivity(DictionaryMainActivity.class).setup().get();
			final DictionaryFirstLevelActivity first = (DictionaryFirstLevelActivity) open(main, R.id.item2);
			final ListView classes = (ListView) first.findViewById(android.R.id.list);
			TestApp.waitFor(() -> classes.getAdapter() != null);
			tapRow(classes, 0);
			final DictionaryCheckActivity check = (DictionaryCheckActivity) follow(first);
			TestApp.waitFor(() -> check.getSupportFragmentManager().findFragmentById(R.id.fragment) != null);
			ExpandableListView groups = (ExpandableListView) check.findViewById(R.id.expand_list);
			groups.expandGroup(0);
			// Opens the group's first entry twice; getNextStartedActivity removes each start from
			// the queue, so the second wait needs a start of its own instead of passing on the
			// first.
			for (int i = 0; i < 2; i++) {
				groups.performItemClick(null, 1, 1);
				TestApp.waitFor(() -> shadowOf(check).getNextStartedActivity() != null);
			}
			// 血糖, the group after 血常规's two entries
			groups.performItemClick(null, 3, 3);
			// A further level moves the check to the second tab.
			TestApp.waitFor(() -> ((RadioButton) check.findViewById(R.id.title2)).isChecked());
			// The new level's fragment is committed only when the looper runs.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			ExpandableListView level = (ExpandableListView) check.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(R.id.expand_list);
			assertEquals("空腹血糖", ((TextView) level.getExpandableListAdapter().getGroupView(0, false, null, level)).getText().toString());
		} finally {
			// Passing null removes the custom answer, even when an assertion above has failed.
			server.setHandler("QueryInspectionsServlet", null);
		}
	}
}
