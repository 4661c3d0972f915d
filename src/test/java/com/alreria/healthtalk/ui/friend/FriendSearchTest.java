/*
 * Robolectric tests drive the friend-search screens from the first tap to the result list. Each
 * test builds activities and clicks their views, and follows the intents they start with the
 * FriendScreens helpers or shadowOf. It waits on background loads with TestApp.waitFor, then
 * checks the screen and the parameters of the request the server recorded. setUp logs in as
 * 1000001 and then empties the request log, so lastRequest and count see only what the test itself
 * caused. Screens started for a result are built from getNextStartedActivityForResult, and their
 * results are handed back by hand with receiveResult.
 */
package com.alreria.healthtalk.ui.friend;

import static com.alreria.healthtalk.TestApp.host;
import static com.alreria.healthtalk.ui.doctor.Screens.nextIntentOrNull;
import static com.alreria.healthtalk.ui.friend.FriendScreens.intent;
import static com.alreria.healthtalk.ui.friend.FriendScreens.next;
import static com.alreria.healthtalk.ui.friend.FriendScreens.pullList;
import static com.alreria.healthtalk.ui.friend.FriendScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.SearchDialogFragment2;
import com.alreria.healthtalk.ui.doctor.Screens;
import com.alreria.healthtalk.ui.home.MyFriendListActivity;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.home.PersonInfoActivity;

/** Finding friends: by name or number, the friend lists by type, by conditions, by health concern, contacts, doctors. */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {
	/**
	 * Set fresh for each test; it records every request, which lastRequest, count and
	 * clearRequests read back.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		// Clearing comes after login, so anything the login records cannot answer a later
		// lastRequest or count.
		server.clearRequests();
	}

	/** The area's whole way: main tab, person centre, friends, search, a name typed in the search box. */
	@Test
	public void searchByNameFromTheMainTab() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Position 4 of the main grid is the one that leads to the person centre, as the next line
		// asserts.
		grid.performItemClick(null, 4, 4);
		PersonCenterActivity centre = next(tab, PersonCenterActivity.class);
		centre.findViewById(R.id.friend_number).performClick();
		MyFriendListActivity friends = next(centre, MyFriendListActivity.class);
		friends.findViewById(R.id.title_right2).performClick();
		// The friend list starts the search for a result, so its intent is read from
		// getNextStartedActivityForResult rather than through next.
		FriendSearchMainActivity search = Robolectric.buildActivity(FriendSearchMainActivity.class,
				shadowOf(friends).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("查找病友", ((TextView) search.findViewById(R.id.title_lable)).getText().toString());
		search.findViewById(R.id.search_friend_editview).performClick();
		// The search box only adds the dialog fragment under the tag "search"; it may not be there
		// at once, so the test waits before looking it up.
		TestApp.waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("search") != null);
		SearchDialogFragment2 dialog = (SearchDialogFragment2) search.getSupportFragmentManager().findFragmentByTag("search");
		EditText input = (EditText) dialog.getView().findViewById(R.id.search_input);
		input.setText("王芳");
		// The search key on the soft keyboard submits the typed name, with no button press.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		FriendSearchResultActivity result = next(search, FriendSearchResultActivity.class);
		ListView list = (ListView) result.findViewById(R.id.listview);
		// Two entries in the adapter means the answer for the name has arrived and been shown.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王芳", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PARAMETER"));
		// page 1 of 20 rows: the page counter goes as PAGESIZE, the rows per page as PAGENUM
		assertEquals("1", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGESIZE"));
		assertEquals("20", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PAGENUM"));
		// The row at position 1 belongs to customer 1003 in the server's answer, so the person
		// page must get that id.
		list.performItemClick(null, 1, 1);
		Intent person = nextIntentOrNull(result);
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("1003", person.getStringExtra("id"));
	}

	@Test
	public void friendPagesLoadActiveNearbyAndAll() throws Exception {
		// The permission and the last-known GPS fix must be in place before the activity is built,
		// since its pages read the location while they load.
		android.location.Location here = new android.location.Location("gps");
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation("gps", here);
		FriendMainUI a = Robolectric.buildActivity(FriendMainUI.class).setup().get();
		// the three pages: active users, nearby (after the location), all
		TestApp.waitFor(() -> server.count("FindCustomersByParame32", "SOURCETYPE", "3") > 0
				&& server.count("FindCustomersByParame32", "SOURCETYPE", "2") > 0
				&& server.count("FindCustomersByParame32", "SOURCETYPE", "0") > 0);
		ViewPager pager = (ViewPager) a.findViewById(R.id.find_friend_viewpager);
		// The SOURCETYPE "3" request carries the latitude set above, 39.9, as text.
		assertEquals("39.9", server.lastRequest("FindCustomersByParame32", "SOURCETYPE", "3").params.get("LATITUDE"));
		a.findViewById(R.id.find_friend_all).performClick();
		// The "all" button moves the pager to its third page, index 2.
		assertEquals(2, pager.getCurrentItem());
		// The first fragment's pull-to-refresh list is the one checked for three rows, not
		// counting header and footer.
		ListView active = pullList(a.getSupportFragmentManager().getFragments().get(0).getView(), R.id.pull_refresh_listview);
		TestApp.waitFor(() -> rows(active) == 3);
		// 王芳's head opens her page; the title's search button opens the search
		active.getAdapter().getView(2, null, active).findViewById(R.id.head_image).performClick();
		Intent person = nextIntentOrNull(a);
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("1003", person.getStringExtra("id"));
		a.findViewById(R.id.title_right2).performClick();
		// The title's search button opens the search with search_type 1.
		assertEquals(1, nextIntentOrNull(a).getIntExtra("search_type", 0));
	}

	/** (The screen asks for each first page twice, by its own call and by its pull-down, so a page may show twice.) */
	@Test
	public void friendHallShowsListAndGridByType() throws Exception {
		// host attaches the fragment so its view and loads run as on screen.
		FriendMainActivity f = host(new FriendMainActivity());
		View v = f.getView();
		ListView list = pullList(v, R.id.hall);
		// At least three, not exactly three, because the first page may be added twice.
		TestApp.waitFor(() -> rows(list) >= 3);
		Screens.settle(server);
		assertEquals("张三", ((CustomerInfoEntity) list.getAdapter().getItem(1)).getName());
		// The hall's first load asks with SOURCETYPE "2".
		assertEquals("2", server.lastRequest("FindCustomersByParame32").params.get("SOURCETYPE"));
		v.findViewById(R.id.title_right2).performClick();
		// The title button swaps the list for a grid: the list view is gone and the grid holds as
		// many entries as the list had rows.
		assertNull(v.findViewById(R.id.hall));
		PullToRefreshGridView pullGrid = (PullToRefreshGridView) v.findViewById(R.id.gv);
		assertEquals(rows(list), pullGrid.getRefreshableView().getAdapter().getCount());
		// Clearing first makes the wait below stop on the "all" request, not on an earlier hall
		// request.
		server.clearRequests();
		v.findViewById(R.id.all_rb).performClick();
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByParame32") != null);
		Screens.settle(server);
		assertEquals("0", server.lastRequest("FindCustomersByParame32").params.get("SOURCETYPE"));
		// The first page of "all" is asked with FLAG "-100000"; after pulling up, the next
		// request's FLAG must be "3".
		assertEquals("-100000", server.lastRequest("FindCustomersByParame32").params.get("FLAG"));
		assertTrue(pullGrid.getRefreshableView().getAdapter().getCount() >= 3);
		pullGrid.pullUpToRefresh();
		TestApp.waitFor(() -> "3".equals(server.lastRequest("FindCustomersByParame32").params.get("FLAG")));
	}

	/** conditions holding an area, as a search before left them */
	private static CustomerInfoEntity inShenzhen() {
		CustomerInfoEntity conditions = new CustomerInfoEntity();
		conditions.setAreaName("广东-深圳");
		// The code and the name go together; the searches below send the code as AREACODE "440300"
		// and show the name.
		conditions.setAreaCode(440300);
		return conditions;
	}

	@Test
	public void searchByConditionsSendsTheChosenSexAndTags() throws Exception {
		FriendSearchMainActivity main = Robolectric.buildActivity(FriendSearchMainActivity.class,
				intent(FriendSearchMainActivity.class).putExtra("search_type", 1).putExtra("mCustomerInfoEntity", inShenzhen())).setup().get();
		// This row opens the conditions screen for a result.
		main.findViewById(R.id.search_friend_lin).performClick();
		FriendSearchAboutFriendActivity a = Robolectric.buildActivity(FriendSearchAboutFriendActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// the dictionary is read in the background; its loading dialog goes when it is done
		TestApp.waitFor(() -> shadowOf(a).getDialogById(1) == null);
		assertEquals("广东-深圳", ((TextView) a.findViewById(R.id.find_locale)).getText().toString());
		a.findViewById(R.id.find_sex).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming the wheel without moving it picks 男, which the search sends as SEX "1".
		pop.getContentView().findViewById(R.id.wheel_sure).performClick();
		assertEquals("男", ((TextView) a.findViewById(R.id.find_sex)).getText().toString());
		a.findViewById(R.id.lables_tv).performClick();
		// The tag fragment is placed in android.R.id.content by a transaction. Executing pending
		// transactions makes findFragmentById see it rather than return null.
		a.getSupportFragmentManager().executePendingTransactions();
		FriendCharacterTagFragment tags = (FriendCharacterTagFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		GridView tagGrid = (GridView) tags.getView().findViewById(R.id.tag_grid);
		// The first tag's text is kept so the label can be checked to show exactly the chosen tag
		// after confirming.
		String first = ((TextView) tagGrid.getAdapter().getView(0, null, tagGrid)).getText().toString();
		tagGrid.getAdapter().getView(0, null, tagGrid).performClick();
		tags.getView().findViewById(R.id.title_right2).performClick();
		assertEquals(first, ((TextView) a.findViewById(R.id.lables_tv)).getText().toString());
		a.findViewById(R.id.title_right2).performClick();
		FriendSearchResultActivity result = next(a, FriendSearchResultActivity.class);
		ListView list = (ListView) result.findViewById(R.id.listview);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
		StandInServer.Request r = server.lastRequest("FindCustomersByParame32");
		// A conditions search sends TYPE "0". INTERESTCODE must not be empty because one tag was
		// chosen.
		assertEquals("0", r.params.get("TYPE"));
		assertEquals("1", r.params.get("SEX"));
		assertEquals("440300", r.params.get("AREACODE"));
		assertTrue(r.params.get("INTERESTCODE").length() > 0);
	}

	@Test
	public void searchByHealthConcernSendsTheTag() throws Exception {
		FriendSearchMainActivity main = Robolectric.buildActivity(FriendSearchMainActivity.class,
				intent(FriendSearchMainActivity.class).putExtra("search_type", 1)).setup().get();
		// This row opens the list of health concerns for a result.
		main.findViewById(R.id.search_address_lin).performClick();
		FriendSearchAboutExperienceActivity a = Robolectric.buildActivity(FriendSearchAboutExperienceActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		ListView list = pullList(a.getWindow().getDecorView(), R.id.att_list);
		assertTrue(rows(list) > 2);
		// Entries are maps with a "title" key: 全部 at position 1, 糖尿病 at position 3.
		assertEquals("全部", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
		assertEquals("糖尿病", ((java.util.Map<?, ?>) list.getAdapter().getItem(3)).get("title"));
		// Picking position 3 shows its check icon, and position 4 stays without one.
		shadowOf(list).performItemClick(3);
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.att_icon).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(4, null, list).findViewById(R.id.att_icon).getVisibility());
		a.findViewById(R.id.title_right2).performClick();
		FriendSearchResultActivity result = next(a, FriendSearchResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.listview);
		TestApp.waitFor(() -> found.getAdapter().getCount() == 2);
		StandInServer.Request r = server.lastRequest("FindCustomersByParame32");
		// A health-concern search sends TYPE "2" and the chosen concern's code, 202, as
		// SAMEEXPERIENCECODE.
		assertEquals("2", r.params.get("TYPE"));
		assertEquals("202", r.params.get("SAMEEXPERIENCECODE"));
	}

	/** The address book's numbers go to the server, which answers who of them uses the app. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE });
				c.addRow(new Object[] { "13800000003", "2" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { "7", "王芳", 1 });
			return c;
		}
		/**
		 * Returning true marks the provider as loaded; the write and type methods answer with null
		 * or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsWhoUseTheAppAreListed() throws Exception {
		// Registered under ContactsContract.AUTHORITY, so the app's queries on contacts reach
		// Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		FriendSearchMainActivity main = Robolectric.buildActivity(FriendSearchMainActivity.class).setup().get();
		main.findViewById(R.id.search_contact).performClick();
		// Reading contacts starts with a confirm dialog; only its positive button goes on to the
		// upload.
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list screen is started only after the server has answered, so the test waits for
		// that start.
		TestApp.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		FriendSearchListActivity a = next(main, FriendSearchListActivity.class);
		ListView list = pullList(a.getWindow().getDecorView(), R.id.hall);
		TestApp.waitFor(() -> rows(list) > 0);
		// CONTACTS is a JSON array of "name,number" strings, built from the one contact and its
		// one number.
		assertEquals("[\"王芳,13800000003\"]", server.lastRequest("MatchingContactsServlet").params.get("CONTACTS"));
	}

	@Test
	public void doctorFiltersReloadTheDoctorsHall() throws Exception {
		// The doctors' hall loads at once, so the test waits for that first request before using
		// the title button.
		RegisterMainFragment hall = host(new RegisterMainFragment());
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByParame32") != null);
		hall.getView().findViewById(R.id.title_right2).performClick();
		android.app.Activity host = hall.getActivity();
		// The hall's activity starts the doctor search for a result. The same intent is needed
		// later to hand the result back.
		Intent toSearch = shadowOf(host).getNextStartedActivityForResult().intent;
		DoctorSearchMainActivity search = Robolectric.buildActivity(DoctorSearchMainActivity.class, toSearch).setup().get();
		search.findViewById(R.id.search_friend_lin).performClick();
		Intent toFilters = shadowOf(search).getNextStartedActivityForResult().intent;
		FriendSearchAboutDoctorActivity filters = Robolectric.buildActivity(FriendSearchAboutDoctorActivity.class, toFilters).setup().get();
		((EditText) filters.findViewById(R.id.specialty_et)).setText("咳嗽");
		((EditText) filters.findViewById(R.id.hospital_name)).setText("儿童医院");
		filters.findViewById(R.id.title_right2).performClick();
		// Confirming the filters finishes that screen with its result set.
		assertTrue(filters.isFinishing());
		shadowOf(search).receiveResult(toFilters, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
		// Once it gets the filters, the doctor search finishes too and passes them on as its own
		// result.
		assertTrue(search.isFinishing());
		// Clearing before the hall gets the result leaves only its reload in the log.
		server.clearRequests();
		shadowOf(host).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByParame32") != null);
		StandInServer.Request r = server.lastRequest("FindCustomersByParame32");
		assertEquals("咳嗽", r.params.get("SPECIAL"));
		assertEquals("儿童医院", r.params.get("HOSPITAL"));
		// The reload sends the typed specialty and hospital, with TYPE "1" for doctors.
		assertEquals("1", r.params.get("TYPE"));
	}

	@Test
	public void doctorFiltersKeepTheAreaTheyShow() throws Exception {
		DoctorSearchMainActivity search = Robolectric.buildActivity(DoctorSearchMainActivity.class,
				intent(DoctorSearchMainActivity.class).putExtra("mCustomerInfoEntity", inShenzhen())).setup().get();
		search.findViewById(R.id.search_friend_lin).performClick();
		Intent toFilters = shadowOf(search).getNextStartedActivityForResult().intent;
		FriendSearchAboutDoctorActivity filters = Robolectric.buildActivity(FriendSearchAboutDoctorActivity.class, toFilters).setup().get();
		// The filters screen shows the area from the conditions the search was opened with.
		assertEquals("广东-深圳", ((TextView) filters.findViewById(R.id.find_locale)).getText().toString());
		filters.findViewById(R.id.title_right2).performClick();
		shadowOf(search).receiveResult(toFilters, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
		// the doctors' hall reloads with what the search hands back
		CustomerInfoEntity back = shadowOf(search).getResultIntent().getParcelableExtra("mCustomerInfoEntity");
		assertEquals(440300, back.getAreaCode());
		assertEquals("广东-深圳", back.getAreaName());
	}

	@Test
	public void doctorSearchByNumberListsWhomItFinds() throws Exception {
		DoctorSearchMainActivity a = Robolectric.buildActivity(DoctorSearchMainActivity.class).setup().get();
		a.findViewById(R.id.title_right2).performClick();
		// An empty number shows this toast and starts nothing; after a number is typed, the same
		// button opens the results.
		assertEquals("对不起多美号和昵称不能为空~", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.duomei_num_et)).setText("1000003");
		a.findViewById(R.id.title_right2).performClick();
		FriendSearchUI ui = next(a, FriendSearchUI.class);
		ListView list = pullList(ui.getWindow().getDecorView(), R.id.hall);
		// Two rows, not counting header and footer, is the answer for number 1000003.
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("1000003", server.lastRequest("FindCustomerByDuomeiOrNickname32").params.get("PARAMETER"));
		// The back button finishes the results screen.
		ui.findViewById(R.id.title_back).performClick();
		assertTrue(ui.isFinishing());
	}

	@Test
	public void searchByConditionsKeepsAnAgeRangeUpToAHundred() throws Exception {
		CustomerInfoEntity conditions = inShenzhen();
		conditions.setMinAge(20);
		// 100 is the top of the range; it must be shown as "20~100" and sent unchanged as MAXAGE
		// "100".
		conditions.setMaxAge(100);
		FriendSearchAboutFriendActivity a = Robolectric.buildActivity(FriendSearchAboutFriendActivity.class,
				intent(FriendSearchAboutFriendActivity.class).putExtra("search_type", 1).putExtra("mCustomerInfoEntity", conditions)).setup().get();
		assertEquals("20~100", ((TextView) a.findViewById(R.id.find_age)).getText().toString());
		a.findViewById(R.id.title_right2).performClick();
		next(a, FriendSearchResultActivity.class);
		TestApp.waitFor(() -> server.lastRequest("FindCustomersByParame32") != null);
		StandInServer.Request r = server.lastRequest("FindCustomersByParame32");
		assertEquals("20", r.params.get("MINAGE"));
		assertEquals("100", r.params.get("MAXAGE"));
	}
}
