/*
 * Robolectric tests of a centre's doctor, department, expert and salon screens, run against the
 * StandInServer. The centre helper builds the centre home straight from the background data file,
 * with its service type patched, so each test picks the centre kind that decides which doctor
 * screen row 1 opens. Tests tap rows, follow the started intent, wait for adapters to reach the
 * expected counts, and check the parameters recorded for each request. Any handler a test replaces
 * is restored either in a finally block or in tearDown, so the other tests get the data files'
 * answers back.
 */
package com.alreria.healthtalk.ui.server;

import static com.alreria.healthtalk.TestApp.follow;
import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.ui.server.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** A centre's doctors by condition and by department, the doctor search, the centre's experts and salons. */
@RunWith(RobolectricTestRunner.class)
public class ServerDoctorsTest {
	/**
	 * Set from TestApp.server() before each test; its recorded requests and handlers are shared by
	 * every test in the class.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		// Clearing after login leaves only the requests that the test's own screens cause.
		server.clearRequests();
	}

	@After
	public void tearDown() {
		// Restores the data-file answer for the doctor list, which
		// centreDoctorsSayNoResultOnlyWhenNoneCome replaces without a finally block of its own.
		server.setHandler("FindCustomersByCenterGroup", null);
	}

	static Intent intent(Class<?> screen) {
		// All screens in these tests are built with the application as the intent's context.
		return new Intent(HTalkApplication.getApplication(), screen);
	}

	/** the centre's home as the centres list opens it, with the centre's service type */
	static ServerCenterMainActivity centre(String serviceType) {
		// The replace only works if the file holds exactly `"MERCHANT_SERVICE_TYPE": "10"`, with
		// one space after the colon. Passing "10" leaves the content unchanged, and "20" gives a
		// centre of the other kind.
		String content = dataFile("FindCenterMerchantBackgroundServlet.json").replace("\"MERCHANT_SERVICE_TYPE\": \"10\"",
				"\"MERCHANT_SERVICE_TYPE\": \"" + serviceType + "\"");
		// The background answer is passed as the content extra together with MERCHANT_ID, so the
		// centre home does not have to fetch it first.
		return Robolectric.buildActivity(ServerCenterMainActivity.class,
				intent(ServerCenterMainActivity.class).putExtra("content", content).putExtra("MERCHANT_ID", "1")).setup().get();
	}

	/** "机构医生" of a hospital centre: its doctors by condition, then the doctor search with a typed word. */
	@Test
	public void centreDoctorsAndTheirSearch() throws Exception {
		ServerCenterMainActivity centre = centre("10");
		// Row 1 of a kind-10 centre is "机构医生", which opens the condition-based doctor list.
		tapRow((ListView) centre.findViewById(android.R.id.list), 1);
		final ServerCenterDoctorListMainUi doctors = (ServerCenterDoctorListMainUi) follow(centre);
		// The row count works out to one plus the number of doctors loaded. With pages of two, the
		// first page gives 3 rows and the second gives 5.
		TestApp.waitFor(() -> pullList(doctors, R.id.list_search_result).getAdapter().getCount() == 3);
		assertEquals("1", server.lastRequest("FindCustomersByCenterGroup").params.get("MERCHANTID"));
		// The first load sends CLASSID "0".
		assertEquals("0", server.lastRequest("FindCustomersByCenterGroup").params.get("CLASSID"));
		ListView list = pullList(doctors, R.id.list_search_result);
		assertEquals("李医生", rowText(list, 1, R.id.find_doctor_list_item_name));
		// the next page, a pull-down to page 1, then the next page is page 2 again
		PullToRefreshListView pull = (PullToRefreshListView) doctors.findViewById(R.id.list_search_result);
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> pullList(doctors, R.id.list_search_result).getAdapter().getCount() == 5);
		pull.setRefreshing();
		// Waiting for both the count to return to 3 and the refresh to end ensures the pull-down
		// has reset paging to page 1 before the next pull-up.
		TestApp.waitFor(() -> pullList(doctors, R.id.list_search_result).getAdapter().getCount() == 3 && !pull.isRefreshing());
		pull.pullUpToRefresh();
		TestApp.waitFor(() -> pullList(doctors, R.id.list_search_result).getAdapter().getCount() == 5);
		assertEquals("2", server.lastRequest("FindCustomersByCenterGroup").params.get("PAGESIZE"));
		// This radio switches the list to a query that also carries serviceTypeId; the wait only
		// checks that the key is present.
		doctors.findViewById(R.id.right_radio).performClick();
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByCenterGroup").params.containsKey("serviceTypeId"));
		// The title button opens the doctor search, which loads three hot words first.
		doctors.findViewById(R.id.title_right2).performClick();
		final ServerCenterSearchDoctorMainUi search = (ServerCenterSearchDoctorMainUi) follow(doctors);
		final ListView hot = (ListView) search.findViewById(R.id.search_doc_hot_listView);
		TestApp.waitFor(() -> hot.getAdapter().getCount() == 3);
		EditText word = (EditText) search.findViewById(R.id.edit_search);
		word.setText("心内科");
		// IME_ACTION_SEARCH behaves like the keyboard's search key: it starts the result screen
		// with the typed word and the centre's merchant id.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent result = shadowOf(search).getNextStartedActivity();
		assertEquals("心内科", result.getStringExtra("result"));
		assertEquals("1", result.getStringExtra("merchantid"));
	}

	/** One doctor found is no "no result"; none found is. */
	@Test
	public void centreDoctorsSayNoResultOnlyWhenNoneCome() throws Exception {
		// Keeps only the first doctor in the data file's list, so the answer is valid but holds a
		// single entry.
		JSONObject one = JSON.parseObject(dataFile("FindCustomersByCenterGroup.json"));
		one.put("list", one.getJSONArray("list").subList(0, 1));
		// The same one-doctor answer is returned for every page, so paging never brings more.
		server.setHandler("FindCustomersByCenterGroup", p -> one.toJSONString());
		ServerCenterMainActivity centre = centre("10");
		tapRow((ListView) centre.findViewById(android.R.id.list), 1);
		final ServerCenterDoctorListMainUi doctors = (ServerCenterDoctorListMainUi) follow(centre);
		// Two rows means one extra row plus the single doctor, and the no-result toast must not
		// appear.
		TestApp.waitFor(() -> pullList(doctors, R.id.list_search_result).getAdapter().getCount() == 2);
		assertEquals(false, ShadowToast.showedToast("没有搜索结果"));
		// An empty list on the next refresh is the only case that should bring up the "没有搜索结果"
		// toast.
		server.setHandler("FindCustomersByCenterGroup", p -> "{\"list\":[]}");
		((PullToRefreshListView) doctors.findViewById(R.id.list_search_result)).setRefreshing();
		TestApp.waitFor(() -> ShadowToast.showedToast("没有搜索结果"));
	}

	/** A centre's departments, one department's experts; the experts of a centre of another kind with its department tags. */
	@Test
	public void departmentsAndExperts() throws Exception {
		// The department list loads the offices of centre "1".
		final ServerCenterDoctorDepartmentList departments = Robolectric.buildActivity(ServerCenterDoctorDepartmentList.class,
				intent(ServerCenterDoctorDepartmentList.class).putExtra("id", "1")).setup().get();
		final ListView offices = (ListView) departments.findViewById(R.id.list);
		// The adapter is set only once the office answer arrives, so its presence is the signal
		// that loading is done.
		TestApp.waitFor(() -> offices.getAdapter() != null);
		assertEquals("儿科", rowText(offices, 1, R.id.name));
		tapRow(offices, 1);
		final ServerMedicalCenterDoctorList experts = (ServerMedicalCenterDoctorList) follow(departments);
		// At least four rows are needed so that row 2 can be read below.
		TestApp.waitFor(() -> pullList(experts, R.id.hall).getAdapter().getCount() >= 4);
		// The tapped office, row 1 "儿科", is sent with its code "102" as CLASSID.
		assertEquals("102", server.lastRequest("FindCustomersByCenterGroup").params.get("CLASSID"));
		assertEquals("王医生", rowText(pullList(experts, R.id.hall), 2, R.id.doctor_item_name));

		ServerCenterMainActivity centre = centre("20");
		tapRow((ListView) centre.findViewById(android.R.id.list), 1);
		// peek checks the isDoc flag without consuming the intent that follow needs next.
		Intent forList = shadowOf(centre).peekNextStartedActivity();
		assertEquals(true, forList.getBooleanExtra("isDoc", false));
		final ServerCenterDoctorListActivity list = (ServerCenterDoctorListActivity) follow(centre);
		TestApp.waitFor(() -> pullList(list, R.id.hall).getAdapter().getCount() == 4);
		// A kind-20 centre lists its doctors through FindCustomersByMerchantId32 with ISDOC "1".
		assertEquals("1", server.lastRequest("FindCustomersByMerchantId32").params.get("ISDOC"));
		android.widget.GridView tags = (android.widget.GridView) list.findViewById(R.id.grid);
		assertEquals(3, tags.getAdapter().getCount());
		// Clearing here lets the following wait see only the request that the tag click causes.
		server.clearRequests();
		tags.performItemClick(null, 1, 1);
		android.view.ViewGroup crumbs = (android.view.ViewGroup) list.findViewById(R.id.line_title);
		// The tapped tag's name is appended as the last breadcrumb, prefixed with ">".
		assertEquals(">内科", ((android.widget.TextView) crumbs.getChildAt(crumbs.getChildCount() - 1)).getText().toString());
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByMerchantId32") != null);
		// Tag 1 sends its class code, 101, as CLASS_ID.
		assertEquals("101", server.lastRequest("FindCustomersByMerchantId32").params.get("CLASS_ID"));
		server.clearRequests();
		tags.performItemClick(null, 0, 0);
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByMerchantId32") != null);
		// Tag 0 sends CLASS_ID "0".
		assertEquals("0", server.lastRequest("FindCustomersByMerchantId32").params.get("CLASS_ID"));
	}

	/** A department the server sends without an icon is listed all the same. */
	@Test
	public void departmentWithoutIconIsListed() throws Exception {
		// A single office with a code and a name but no icon field.
		server.setHandler("FindOfficeHasDoctor", p -> "[{\"OFFICE_CODE\": \"103\", \"OFFICE_NAME\": \"眼科\"}]");
		try {
			final ServerCenterDoctorDepartmentList departments = Robolectric.buildActivity(ServerCenterDoctorDepartmentList.class,
					intent(ServerCenterDoctorDepartmentList.class).putExtra("id", "1")).setup().get();
			final ListView offices = (ListView) departments.findViewById(R.id.list);
			TestApp.waitFor(() -> offices.getAdapter() != null);
			// The office must still be listed at row 0 with its name.
			assertEquals("眼科", rowText(offices, 0, R.id.name));
		} finally {
			// Restored even when an assertion fails, so the other tests get the data-file offices
			// back.
			server.setHandler("FindOfficeHasDoctor", null);
		}
	}

	/** "专家沙龙": the centre's salons, narrowed by a class picked in the class search. */
	@Test
	public void salonsNarrowedByClass() throws Exception {
		ServerCenterMainActivity centre = centre("10");
		// Row 3 of a kind-10 centre is "专家沙龙".
		tapRow((ListView) centre.findViewById(android.R.id.list), 3);
		final ServerCenterServerSalonActivity salons = (ServerCenterServerSalonActivity) follow(centre);
		TestApp.waitFor(() -> pullList(salons, R.id.hall).getAdapter().getCount() == 2);
		assertEquals("1", server.lastRequest("FindMerchantCreGroup").params.get("MERCHANT_ID"));
		salons.findViewById(R.id.title_right2).performClick();
		final ServerCenterSeachDoctorActivity classes = (ServerCenterSeachDoctorActivity) follow(salons);
		// The class list may not be created until its answer arrives, so the null check comes
		// before the cast.
		TestApp.waitFor(() -> classes.findViewById(R.id.listview) != null
				&& ((ListView) classes.findViewById(R.id.listview)).getAdapter().getCount() == 3);
		// The class search is asked for salon classes through CLASS_TYPE "Salon".
		assertEquals("Salon", server.lastRequest("FindCenterClassDefineServlet").params.get("CLASS_TYPE"));
		tapRow((ListView) classes.findViewById(R.id.listview), 2);
		// Tapping a class puts its id, "32" for row 2, into the result intent.
		assertEquals("32", shadowOf(classes).getResultIntent().getStringExtra("classID"));
		// Because each screen was built on its own, the result is passed to the salon screen by
		// hand, using the intent the salon screen started for a result.
		shadowOf(salons).receiveResult(shadowOf(salons).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(classes).getResultIntent());
		// The salon list is fetched again with the picked class as CLASS_ID.
		TestApp.waitFor(() -> "32".equals(server.lastRequest("FindMerchantCreGroup").params.get("CLASS_ID")));

		// Built without any extras; it loads its kinds by itself.
		ServerCenterSavantSeachListActivity kinds = Robolectric.buildActivity(ServerCenterSavantSeachListActivity.class).setup().get();
		final ListView kindList = (ListView) kinds.findViewById(R.id.listview);
		TestApp.waitFor(() -> kindList.getAdapter().getCount() > 1);
		// Row 0 is "全部", listed before the kinds the server sends.
		assertEquals("全部", rowText(kindList, 0, R.id.title_lable));
		tapRow(kindList, 1);
		// A tap finishes the screen and returns a classID extra to its caller.
		assertEquals(true, kinds.isFinishing());
		assertEquals(true, shadowOf(kinds).getResultIntent().hasExtra("classID"));
	}
}
