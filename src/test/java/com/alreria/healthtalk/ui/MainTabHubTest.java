/*
 * Checks the grid held by the main tab's grid fragment. It covers the entries shown to a user
 * account (1000001) and to a doctor account (1000002), and the screen each entry opens. It also
 * checks how the "more" screen adds options kept in SharePreUtils and how a long press removes
 * them, and the expert fragment's grid hosted on its own. Taps pass a null view, so only the
 * position reaches the click handler. Started screens are read from the activity's shadow and not
 * built. The exception is the more screen, whose result is handed back with receiveResult. Long
 * presses need drawn rows, so they go through getChildAt.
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
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.adapter.MainGridViewAdapter;
import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.consultation.ConsultantManagerActivity;
import com.alreria.healthtalk.ui.consultation.ConsultationExpertActivity;
import com.alreria.healthtalk.ui.consultation.DynamicMessageActivity;
import com.alreria.healthtalk.ui.consultation.ExpertAssistantActivity;
import com.alreria.healthtalk.ui.doctor.FindDoctorMainUi;
import com.alreria.healthtalk.ui.doctorstation.DoctorSettingActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DcotorSeeServiceCaledarActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMemberMainUI;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.news.NewsMainActivity;
import com.alreria.healthtalk.ui.order.DoctorOrderMainActivity;
import com.alreria.healthtalk.ui.server.ServerCenterFreeShopReadActivity;
import com.alreria.healthtalk.utils.SharePreUtils;

/** The main tab's home grid, the "more" screen that adds to it, and the expert grid. */
@RunWith(RobolectricTestRunner.class)
public class MainTabHubTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// There is no login here; each test logs in as the account it needs.
		server.clearRequests();
	}

	static GridView grid(MainTabActivity tab) {
		// The grid is the fragment's root view.
		return (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
	}

	/** taps the entry at position and returns what it started */
	static Intent tap(Activity a, GridView grid, int position) {
		grid.performItemClick(null, position, position);
		// Returns null when the tap started nothing; gridRules relies on that.
		return shadowOf(a).getNextStartedActivity();
	}

	static String label(GridView grid, int position) {
		// Reads the entity from the adapter, so it works for positions that have no drawn row.
		return ((MainOptionEntity) grid.getAdapter().getItem(position)).text;
	}

	/** long-presses the shown entry at position; returns its add/delete control */
	static View longPress(GridView grid, int position) {
		// getChildAt counts from the first visible row, so positions match adapter positions only
		// while the grid is at the top.
		grid.getChildAt(position).performLongClick();
		// Runs posted work so the control's new visibility is in place before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position).findViewById(R.id.action);
	}

	private static void assertOpens(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void gridEntriesOpenTheirScreensForUserAndDoctor() throws Exception {
		TestApp.loginAs("1000001");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = grid(tab);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("小壹", label(grid, 0));
		assertOpens(tap(tab, grid, 0), DoctorChatActivity.class);
		assertOpens(tap(tab, grid, 1), FindDoctorMainUi.class);
		Intent shop = tap(tab, grid, 2);
		assertOpens(shop, ServerCenterFreeShopReadActivity.class);
		assertEquals("1", shop.getStringExtra("id"));
		assertEquals("去买药", shop.getStringExtra("title"));
		assertOpens(tap(tab, grid, 3), NewsMainActivity.class);
		assertOpens(tap(tab, grid, 4), PersonCenterActivity.class);
		assertOpens(tap(tab, grid, 5), MainTabMoreOptionActivity.class);

		// A fresh tab is built after the switch, and it shows the doctor's entries.
		TestApp.loginAs("1000002");
		tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		grid = grid(tab);
		assertEquals("出诊设置", label(grid, 0));
		assertOpens(tap(tab, grid, 0), DoctorSettingActivity.class);
		assertOpens(tap(tab, grid, 1), DcotorSeeServiceCaledarActivity.class);
		assertOpens(tap(tab, grid, 2), DoctorServiceGroupMemberMainUI.class);
		Intent orders = tap(tab, grid, 3);
		assertOpens(orders, DoctorOrderMainActivity.class);
		assertEquals("我的订单", orders.getStringExtra("title"));
		assertOpens(tap(tab, grid, 4), PersonCenterActivity.class);
		assertOpens(tap(tab, grid, 5), MainTabMoreOptionActivity.class);
	}

	/** The area's whole way: main tab, "更多", add an option there, back; the grid keeps it after a restart; a long press removes it. */
	@Test
	public void moreScreenAddsAnOptionThatALongPressRemoves() throws Exception {
		TestApp.loginAs("1000001");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = grid(tab);
		// Position 5 is "更多", which is started for a result.
		grid.performItemClick(null, 5, 5);
		ShadowActivity.IntentForResult forMore = shadowOf(tab).getNextStartedActivityForResult();
		MainTabMoreOptionActivity more = Robolectric.buildActivity(MainTabMoreOptionActivity.class, forMore.intent).setup().get();
		GridView moreGrid = (GridView) more.findViewById(R.id.view);
		assertEquals(3, moreGrid.getAdapter().getCount());
		assertEquals("医院中心", label(moreGrid, 0));
		View add = longPress(moreGrid, 0);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// The added option leaves the more screen: 3 − 1 = 2.
		assertEquals(2, moreGrid.getAdapter().getCount());
		more.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		// Delivers the more screen's code and data to the tab, as the system does on return.
		shadowOf(tab).receiveResult(forMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		// the added option goes before "更多" and opens the hospital centre list
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("医院中心", label(grid, 5));
		Intent hospitals = tap(tab, grid, 5);
		assertOpens(hospitals, ServerCenterListActivity.class);
		assertEquals(2, hospitals.getIntExtra("type", 0));

		// a restart (new activity) reads the saved option
		tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		grid = grid(tab);
		// Still 7 in a new tab, so the option came from saved preferences.
		assertEquals(7, grid.getAdapter().getCount());
		View delete = longPress(grid, 5);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(6, grid.getAdapter().getCount());
		// Removing the option also empties the saved list.
		assertEquals(0, SharePreUtils.feachDataMainTabOption().size());
		// back on the more screen, the option is offered again
		more = Robolectric.buildActivity(MainTabMoreOptionActivity.class).setup().get();
		assertEquals(3, ((GridView) more.findViewById(R.id.view)).getAdapter().getCount());
	}

	/** Fixed entries and "更多" can't be removed; a tap in delete mode only leaves it; a user's grid shows the count of new replies. */
	@Test
	public void gridRules() throws Exception {
		TestApp.loginAs("1000001");
		// Seeded before the tab is built so the grid starts with 7 entries and the option sits at
		// position 5.
		SharePreUtils.upDataMainTabOption(new MainOptionEntity("个人分享", 1001));
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final GridView grid = grid(tab);
		// the count goes on "个人分享" where the grid has it
		TestApp.waitFor(() -> View.VISIBLE == grid.getChildAt(5).findViewById(R.id.count).getVisibility());
		assertEquals("2", ((TextView) grid.getChildAt(5).findViewById(R.id.count)).getText().toString());
		// The messageCount request carries the "1001" the seeded option was made with.
		assertEquals("1001", server.lastRequest("messageCount").params.get("customerId"));
		assertEquals(View.INVISIBLE, longPress(grid, 0).getVisibility());
		// Position 0 is fixed and 6 is "更多"; neither shows its control.
		assertEquals(View.INVISIBLE, longPress(grid, 6).getVisibility());
		assertEquals(View.VISIBLE, longPress(grid, 5).getVisibility());
		// In delete mode the tap starts nothing and only leaves that mode, which sets number to
		// -1.
		assertNull(tap(tab, grid, 5));
		assertEquals(-1, ((MainGridViewAdapter) grid.getAdapter()).number);
		assertEquals(7, grid.getAdapter().getCount());
	}

	@Test
	public void expertGridEntriesOpenTheirScreens() throws Exception {
		TestApp.loginAs("1000002");
		FragmentActivity host = TestApp.host(new ExpertMainTabGridViewFragment()).getActivity();
		// The fragment's grid is the only view added to the host's content frame.
		GridView grid = (GridView) ((android.view.ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("会诊管理", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text)).getText().toString());
		assertOpens(tap(host, grid, 0), ConsultantManagerActivity.class);
		assertOpens(tap(host, grid, 1), DynamicMessageActivity.class);
		assertOpens(tap(host, grid, 2), ConsultationExpertActivity.class);
		assertOpens(tap(host, grid, 3), ExpertAssistantActivity.class);
		assertOpens(tap(host, grid, 4), PersonCenterActivity.class);
		// The last expert entry opens the main tab.
		assertOpens(tap(host, grid, 5), MainTabActivity.class);
	}
}
