/*
 * Robolectric tests for finding a doctor: the condition list FindDoctorMainUi, the category hall
 * DoctorMainUI, exact search, recommended doctors and search history. Each test waits for the list
 * adapter to reach an expected count as pages arrive from the TestApp server, then reads what was
 * sent with Screens.parameter or lastRequest. The PAGESIZE parameter is 2 after a pull-up and 1
 * after a fresh query, so paging is checked through it. A pull-down resets paging, so the next
 * pull-up asks for 2 again. setUp and tearDown follow the same login, clear and restore steps as
 * DoctorServiceTest.
 */
package com.alreria.healthtalk.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.views.DoctorNavigationBar;
import com.alreria.healthtalk.ui.views.DoctorNavigationBarItem;

/** Finding a doctor: by condition, by category in the hall, by search, and the recommended doctors. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Each test takes the server from TestApp and later reads its recorded requests or swaps
		// its answers.
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Cleared after logging in, so the assertNull on FindDoctors32 sees only this test's
		// requests.
		server.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		// Lets the server settle and then restores the answers that tests replaced.
		Screens.settle(server);
		Screens.restoreAnswers(server);
	}

	/**
	 * row counts data rows only; adding the header count gives the adapter position, so with one
	 * header, row 0 is read at position 1.
	 */
	private static String rowName(ListView list, int row) {
		View v = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(R.id.find_doctor_list_item_name)).getText().toString();
	}

	/** The area's whole way: main tab, "找专家", the list by area, the next page, a doctor's clinic. */
	@Test
	public void findDoctorFromMainTabByAreaAndPages() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Item 1 of the main grid is "找专家".
		grid.performItemClick(null, 1, 1);
		final FindDoctorMainUi a = Screens.next(tab, FindDoctorMainUi.class);
		TestApp.waitFor(() -> a.getAdapter().getCount() == 3);
		assertEquals("李医生", rowName(a.getListView(), 0));
		// The first query sends the user id as CUSTOMERID.
		assertEquals("1001", Screens.parameter(server, "FindDoctors32").getString("CUSTOMERID"));

		((Spinner) a.findViewById(R.id.area_spinner)).setSelection(2);
		TestApp.waitFor(() -> Screens.asked(server, "FindDoctors32", "AREA", "310000"));
		// Settles so the area query is done before the pull-up asks for the next page.
		Screens.settle(server);
		((PullToRefreshListView) a.findViewById(R.id.list_search_result)).pullUpToRefresh();
		// The next page appends three more doctors, giving six rows.
		TestApp.waitFor(() -> a.getAdapter().getCount() == 6);
		assertEquals("310000", Screens.parameter(server, "FindDoctors32").getString("AREA"));
		assertEquals(2, Screens.parameter(server, "FindDoctors32").getInt("PAGESIZE"));
		// a pull-down reloads page 1 and the pages start over
		((PullToRefreshListView) a.findViewById(R.id.list_search_result)).setRefreshing();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 3);
		Screens.settle(server);
		((PullToRefreshListView) a.findViewById(R.id.list_search_result)).pullUpToRefresh();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 6);
		// The pull-up after the reset asks for page 2 again, so the page counter started over.
		assertEquals(2, Screens.parameter(server, "FindDoctors32").getInt("PAGESIZE"));

		// List position 2 is the second doctor, 1004, and it is sent with position 1, one less
		// than the clicked position.
		a.getListView().performItemClick(null, 2, 2);
		Intent clinic = Screens.nextIntent(a);
		assertEquals(DoctorClinicMainActivity.class.getName(), clinic.getComponent().getClassName());
		assertEquals("1004", clinic.getStringExtra("id"));
		assertEquals(1, clinic.getIntExtra("position", -1));
	}

	/** The hall's search button: exact search, then the doctors found. */
	@Test
	public void exactSearchShowsTheDoctorsFound() throws Exception {
		DoctorMainUI hall = Robolectric.buildActivity(DoctorMainUI.class).setup().get();
		// The hall's right title button opens the exact search.
		hall.findViewById(R.id.title_right2).performClick();
		DoctorExactSearchActivity search = Screens.next(hall, DoctorExactSearchActivity.class);
		((EditText) search.findViewById(R.id.et)).setText("李");
		search.findViewById(R.id.title_right2).performClick();
		final DoctorSearchResultActivity result = Screens.next(search, DoctorSearchResultActivity.class);
		final ListView list = ((PullToRefreshListView) result.findViewById(R.id.hall)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		// The word typed is sent as PARAMETER and also becomes the result screen's title.
		assertEquals("李", server.lastRequest("FindDoctorByNameOrSpeciallyOrDuomei").params.get("PARAMETER"));
		assertEquals("李", ((TextView) result.findViewById(R.id.title_lable)).getText().toString());
		// Position 1 is the first doctor after the header.
		list.performItemClick(null, 1, 1);
		assertEquals("1002", Screens.nextIntent(result).getStringExtra("id"));
	}

	/** The virtual doctor's link: recommended doctors for a disease in an office. */
	@Test
	public void recommendedDoctorsForADisease() throws Exception {
		// isFrom 1 opens the screen with a given office and disease.
		Intent intent = new Intent().putExtra("officeCode", "3").putExtra("name", "小儿发热").putExtra("isFrom", 1);
		final RecommendDoctorMainUI a = Robolectric.buildActivity(RecommendDoctorMainUI.class, intent).setup().get();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 2);
		assertEquals("findRecommendDoctors", server.lastRequest("ServiceSetServletRJ320").params.get("Type"));
		assertEquals("3", Screens.parameter(server, "ServiceSetServletRJ320").getString("DOCTOROFFICE"));
		assertEquals("小儿发热", Screens.parameter(server, "ServiceSetServletRJ320").getString("DISEASENAME"));
		// Office code 3 selects "儿科" in the office spinner.
		assertEquals("儿科", ((Spinner) a.findViewById(R.id.office_spinner)).getSelectedItem());
		assertEquals("王医生", rowName(a.getListView(), 1));
		// the next page, a pull-down to page 1, then the next page is page 2 again
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.list_search_result);
		Screens.settle(server);
		// Page 2 adds two more rows, a pull-down goes back to two rows, and the next pull-up asks
		// for page 2 again.
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 4);
		pull.setRefreshing();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 2);
		Screens.settle(server);
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 4);
		assertEquals(2, Screens.parameter(server, "ServiceSetServletRJ320").getInt("PAGESIZE"));
	}

	/** The hall by category: the office sent, the area and title chosen in the bar, then the next page. */
	@Test
	public void hallFiltersByAreaAndTitleAndPages() throws Exception {
		Intent intent = new Intent().putExtra("code", "1").putExtra("name", "内科");
		DoctorMainUI hall = Robolectric.buildActivity(DoctorMainUI.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) hall.findViewById(R.id.hall)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// The title is the office name followed by "医生诊所".
		assertEquals("内科医生诊所", ((TextView) hall.findViewById(R.id.title_lable)).getText().toString());
		// In this query the office travels as a number.
		assertEquals(1, Screens.parameter(server, "FindDoctors32").getInt("DOCTOROFFICE"));

		DoctorNavigationBar bar = (DoctorNavigationBar) hall.findViewById(R.id.doctor_navigationbar);
		// Bar item 3 is the area picker; it opens a popup with a province list and a city list.
		bar.findViewById(3).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView provinces = (ListView) pop.findViewById(R.id.province_list);
		// Province 2 has to be clicked with a real row view before its cities fill the pop_list.
		provinces.performItemClick(provinces.getAdapter().getView(2, null, provinces), 2, 2);
		ListView cities = (ListView) pop.findViewById(R.id.pop_list);
		cities.performItemClick(null, 2, 2);
		// City 2 of that province sends AREA 310104, and the bar item then shows "徐汇区".
		TestApp.waitFor(() -> Screens.parameter(server, "FindDoctors32").optInt("AREA") == 310104);
		Screens.settle(server);
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("徐汇区", ((DoctorNavigationBarItem) bar.findViewById(3)).getTextName());

		// Bar item 6 is the title picker; its option 2 sends DOCTORTITLE 2.
		bar.findViewById(6).performClick();
		ListView titles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		titles.performItemClick(null, 2, 2);
		TestApp.waitFor(() -> Screens.parameter(server, "FindDoctors32").optInt("DOCTORTITLE") == 2);
		Screens.settle(server);
		// Choosing a title keeps the area and office already chosen.
		assertEquals(310104, Screens.parameter(server, "FindDoctors32").getInt("AREA"));
		assertEquals(1, Screens.parameter(server, "FindDoctors32").getInt("DOCTOROFFICE"));

		((PullToRefreshListView) hall.findViewById(R.id.hall)).pullUpToRefresh();
		TestApp.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
		assertEquals(2, Screens.parameter(server, "FindDoctors32").getInt("PAGESIZE"));
		// The next page keeps every filter, including the title.
		assertEquals(2, Screens.parameter(server, "FindDoctors32").getInt("DOCTORTITLE"));
	}

	/** By service: the service types come from the server; a charge choice is sent; switching back reruns the condition query. */
	@Test
	public void byServiceSendsTypeAndChargeThenBackToCondition() throws Exception {
		final FindDoctorMainUi a = Robolectric.buildActivity(FindDoctorMainUi.class).setup().get();
		TestApp.waitFor(() -> a.getAdapter().getCount() == 3);
		// right_radio switches to searching by service; service_spinner may not exist until then,
		// so the wait checks for null first.
		a.findViewById(R.id.right_radio).performClick();
		// The four service types come from the server.
		TestApp.waitFor(() -> a.findViewById(R.id.service_spinner) != null && ((Spinner) a.findViewById(R.id.service_spinner)).getCount() == 4);
		((Spinner) a.findViewById(R.id.service_spinner)).setSelection(2);
		TestApp.waitFor(() -> "2".equals(Screens.parameter(server, "FindDoctors32").optString("SERVICETYPEID")));
		((Spinner) a.findViewById(R.id.charge_spinner)).setSelection(2);
		TestApp.waitFor(() -> "0".equals(Screens.parameter(server, "FindDoctors32").optString("ORDERONOFF")));
		assertEquals("2", Screens.parameter(server, "FindDoctors32").getString("SERVICETYPEID"));

		a.findViewById(R.id.left_radio).performClick();
		// Going back to the condition search drops SERVICETYPEID and asks for page 1.
		TestApp.waitFor(() -> !Screens.parameter(server, "FindDoctors32").has("SERVICETYPEID"));
		assertEquals(1, Screens.parameter(server, "FindDoctors32").getInt("PAGESIZE"));
	}

	/** From the assistant the hall asks by office and hides hospital and department. */
	@Test
	public void hallFromAssistantAsksByOffice() throws Exception {
		Intent intent = new Intent().putExtra("code", "2").putExtra("name", "外科").putExtra("isDoctor", 1);
		DoctorMainUI hall = Robolectric.buildActivity(DoctorMainUI.class, intent).setup().get();
		// isDoctor 1 makes the hall ask FindDoctorsByAssistant, with the code sent as
		// MAIN_DOCTOR_OFFICE.
		TestApp.waitFor(() -> server.lastRequest("FindDoctorsByAssistant") != null);
		assertEquals("2", Screens.parameter(server, "FindDoctorsByAssistant").getString("MAIN_DOCTOR_OFFICE"));
		// Here the title is the bare office name, unlike the "医生诊所" title of a plain hall.
		assertEquals("外科", ((TextView) hall.findViewById(R.id.title_lable)).getText().toString());
		DoctorNavigationBar bar = (DoctorNavigationBar) hall.findViewById(R.id.doctor_navigationbar);
		assertEquals(View.GONE, bar.findViewById(4).getVisibility());
		assertEquals(View.GONE, bar.findViewById(5).getVisibility());
	}

	/** A hall opened for an office (isDyhs) keeps asking within that office when a condition is chosen in the bar. */
	@Test
	public void hallForAnOfficeFiltersWithinTheOffice() throws Exception {
		Intent intent = new Intent().putExtra("code", "2").putExtra("name", "外科").putExtra("isDyhs", 1);
		DoctorMainUI hall = Robolectric.buildActivity(DoctorMainUI.class, intent).setup().get();
		// isDyhs 1 also asks FindDoctorsByAssistant on opening.
		TestApp.waitFor(() -> server.lastRequest("FindDoctorsByAssistant") != null);
		Screens.settle(server);
		DoctorNavigationBar bar = (DoctorNavigationBar) hall.findViewById(R.id.doctor_navigationbar);
		bar.findViewById(6).performClick();
		ListView titles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
		titles.performItemClick(null, 2, 2);
		TestApp.waitFor(() -> Screens.parameter(server, "FindDoctorsByAssistant").optInt("DOCTORTITLE") == 2);
		// A title chosen in the bar sends the hall's office as DOCTOROFFICE, and FindDoctors32 is
		// never asked.
		assertEquals("2", Screens.parameter(server, "FindDoctorsByAssistant").getString("DOCTOROFFICE"));
		assertNull(server.lastRequest("FindDoctors32"));
	}

	/** An error answer is said and leaves the list empty; one doctor found is no "no result", none is; an empty recommendation shows the empty layout. */
	@Test
	public void errorAndEmptyAnswers() throws Exception {
		Screens.answer(server, "FindDoctors32", p -> "{\"error_message\":\"查询失败\"}");
		final FindDoctorMainUi a = Robolectric.buildActivity(FindDoctorMainUi.class).setup().get();
		// An error_message answer shows the network failure toast and adds no rows.
		TestApp.waitFor(() -> "网络连接失败,请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.getAdapter().isEmpty());

		// Only the first doctor of the normal answer is kept.
		Screens.answer(server, "FindDoctors32", p -> JSON.toJSONString(JSON.parseArray(server.fileAnswer("FindDoctors32", p)).subList(0, 1)));
		final FindDoctorMainUi one = Robolectric.buildActivity(FindDoctorMainUi.class).setup().get();
		TestApp.waitFor(() -> one.getAdapter().getCount() == 1);
		// A single result is not reported as "没有搜索结果".
		assertFalse(ShadowToast.showedToast("没有搜索结果"));
		Screens.answer(server, "FindDoctors32", p -> "[]");
		Robolectric.buildActivity(FindDoctorMainUi.class).setup();
		// An empty array is reported as "没有搜索结果".
		TestApp.waitFor(() -> ShadowToast.showedToast("没有搜索结果"));

		// Only findRecommendDoctors gets the empty answer.
		Screens.answer(server, "ServiceSetServletRJ320", p -> "findRecommendDoctors".equals(p.get("Type")) ? "[]" : null);
		final RecommendDoctorMainUI r = Robolectric.buildActivity(RecommendDoctorMainUI.class).setup().get();
		// With no recommendations the empty layout is shown and the list hidden, and the screen
		// stays open.
		TestApp.waitFor(() -> r.findViewById(R.id.load_data_is_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, r.findViewById(R.id.list_search_result).getVisibility());
		assertFalse(r.isFinishing());
	}

	/** The search screen keeps each word in its history; a history word searches again. */
	@Test
	public void searchHistoryIsKeptAndReused() throws Exception {
		SearchDoctorMainUi a = Robolectric.buildActivity(SearchDoctorMainUi.class).setup().get();
		// Clears the history first, so history item 0 later is the word searched in this test.
		a.findViewById(R.id.search_doc_clear_history).performClick();
		EditText edit = (EditText) a.findViewById(R.id.edit_search);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching with an empty box starts no screen.
		assertEquals(null, Screens.nextIntentOrNull(a));
		edit.setText("咳嗽");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("咳嗽", Screens.nextIntent(a).getStringExtra("result"));

		SearchDoctorMainUi again = Robolectric.buildActivity(SearchDoctorMainUi.class).setup().get();
		// A new search screen shows the history, so the word was kept beyond the first screen.
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_doc_history_layout).getVisibility());
		GridView history = (GridView) again.findViewById(R.id.search_doc_gridView);
		// History item 0 opens the search result screen with that word as its "result".
		history.performItemClick(null, 0, 0);
		Intent result = Screens.nextIntent(again);
		assertEquals(DoctorSearchResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("咳嗽", result.getStringExtra("result"));
	}
}
