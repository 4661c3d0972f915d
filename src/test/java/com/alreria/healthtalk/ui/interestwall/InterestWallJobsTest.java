/*
 * Exercises the interest-wall screens under Robolectric. Before each test the recorded requests
 * are cleared and the app is logged in as user 1000001 with customer id 1001. Some tests follow
 * the app's own navigation with Steps.follow, which gives the activity of the named class after a
 * click has started it. Others build a screen directly with the extras it reads. Tests then assert
 * on shown text, started intents and the parameters of recorded requests, found by name with
 * lastRequest or by name and a parameter value with sent. Server data is polled with
 * TestApp.waitFor, and the one test that replaces a server handler resets it in finally.
 */
package com.alreria.healthtalk.ui.interestwall;

import static com.alreria.healthtalk.TestApp.tapRow;
import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.salon.Steps.answer;
import static com.alreria.healthtalk.ui.salon.Steps.follow;
import static com.alreria.healthtalk.ui.salon.Steps.intent;
import static com.alreria.healthtalk.ui.salon.Steps.loginAs;
import static com.alreria.healthtalk.ui.salon.Steps.sent;
import static com.alreria.healthtalk.ui.salon.Steps.started;
import static com.alreria.healthtalk.ui.salon.Steps.toast;
import static com.alreria.healthtalk.ui.salon.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.entity.UploadImageEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.MainTabMoreOptionActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.chatting.ChatActivity;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.salon.SalonInfoForInterestActivity;
import com.alreria.healthtalk.ui.salon.SelectLabelActivity;
import com.alreria.healthtalk.ui.salon.Steps;

/** Interest wall: browse, a picture's page, publish, categories, my pictures, search, forward. */
@RunWith(RobolectricTestRunner.class)
public class InterestWallJobsTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Clearing happens before login here, so any requests made by loginAs stay in the log.
		server.clearRequests();
		loginAs("1000001", "1001");
	}

	/**
	 * Reaches a wall page's list through the pager adapter; instantiateItem gives the fragment for
	 * that position, and its view must already exist, so the wall has to be set up first. In these
	 * tests page 0 is the first wall page and page 3 receives name-search results.
	 */
	private static ListView pageList(InterestMainUi a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.interest_pager);
		Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.pull_list)).getRefreshableView();
	}

	/** The area's whole way: main tab, more, the interest wall, its first page, a picture's page. */
	@Test
	public void wallFromTheMainTabOpensAPicture() throws Exception {
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Position 5 opens the more-options screen, and position 1 of that screen's grid leads to
		// the wall.
		grid.performItemClick(null, 5, 5);
		MainTabMoreOptionActivity more = follow(tab, MainTabMoreOptionActivity.class);
		((GridView) more.findViewById(R.id.view)).performItemClick(null, 1, 1);
		InterestMainUi wall = follow(more, InterestMainUi.class);
		// At least three rows must load before row 1 is read; the first page's request is found by
		// modele 2 and asks for picid 0.
		TestApp.waitFor(() -> pageList(wall, 0).getAdapter().getCount() >= 3);
		assertEquals("0", sent("FindInterstedwall", "modele", "2").params.get("picid"));
		ListView pictures = pageList(wall, 0);
		// getView builds the row outside the layout, so its title can be read without scrolling.
		assertEquals("清晨的荷花", text(pictures.getAdapter().getView(1, null, pictures), R.id.title));
		tapRow(pictures, 1);
		InsterWallPicContentActivity picture = follow(wall, InsterWallPicContentActivity.class);
		Steps.shown(picture, R.id.pic_title_name);
		assertEquals("公园里的荷花开了,早上去走走心情很好。", text(picture, R.id.pic_content));
		// The picture page asks for the tapped picture's details by its id, 3001.
		assertEquals("3001", server.lastRequest("InterestwallMessage").params.get("PICTUREID"));
	}

	@Test
	public void pictureIsCollectedCommentedAndItsAuthorOpens() throws Exception {
		InsterWallPicContentActivity a = Robolectric.buildActivity(InsterWallPicContentActivity.class,
				intent(InsterWallPicContentActivity.class).putExtra("picid", "3001")).setup().get();
		Steps.shown(a, R.id.author_head);
		a.findViewById(R.id.collection_action).performClick();
		// Collecting replies through a toast, so the test waits for its text and then checks that
		// TYPE 1 was sent.
		TestApp.waitFor(() -> "收藏成功".equals(toast()));
		assertEquals("1", server.lastRequest("AddCountForInterestwall").params.get("TYPE"));
		// The comment button opens chat for the picture's group 2201 through the parame extra; the
		// author's head opens that author's clinic page with id 1002.
		a.findViewById(R.id.comment_to_new).performClick();
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2201", ((GroupInfoEntity) chat.getParcelableExtra("parame")).getId());
		a.findViewById(R.id.author_head).performClick();
		Intent author = started(a);
		assertEquals(DoctorClinicMainActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("1002", author.getStringExtra("id"));
	}

	@Test
	public void pictureIsPublishedThenItsTopicOpens() throws Exception {
		// A real 40 by 30 PNG in the cache directory, so the gallery result points at a file that
		// exists and can be decoded.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's card is in
		InterestReleasePic a = Robolectric.buildActivity(InterestReleasePic.class, intent(InterestReleasePic.class)).setup().get();
		a.findViewById(R.id.interestpic).performClick();
		// The picture button shows a popup window; its gallery entry starts the picking intent,
		// whose result is fed back as if the photo file had been chosen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.galleryadd).performClick();
		Intent pick = started(a);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The absence of the file-creation failure toast shows the picked image was taken.
		assertFalse("文件创建失败".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.pic_name, "阳台的月季");
		type(a, R.id.pic_miaoshu, "今年开得特别好");
		// The category entry opens SelectLabelActivity; after row 0 is tapped, answer passes its
		// result back to the publish screen.
		a.findViewById(R.id.health_topic_info_category2).performClick();
		SelectLabelActivity labels = follow(a, SelectLabelActivity.class);
		ListView list = (ListView) labels.findViewById(R.id.label_listview);
		TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
		tapRow(list, 0);
		answer(a, labels);
		// Publishing is asynchronous: the dialog mentioning review appears only after the upload
		// reply, and confirming it opens the topic page for the new picture 3101.
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("审核"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent topic = started(a);
		assertEquals(SalonInfoForInterestActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("3101", ((UploadImageEntity) topic.getParcelableExtra("entity")).getPicId());
		StandInServer.Request sent = server.lastRequest("UploadInterestedwall32");
		String json = sent.params.toString();
		// The upload parameters carry JSON, so they are checked as one string for the typed name
		// and infoid 101.
		assertTrue(json, json.contains("阳台的月季") && json.contains("\"infoid\":\"101\""));
	}

	@Test
	public void chosenCategoryFillsTheWallsLastPage() throws Exception {
		InsterswallTypeChooseActivity choose = Robolectric.buildActivity(InsterswallTypeChooseActivity.class,
				intent(InsterswallTypeChooseActivity.class)).setup().get();
		Steps.shown(choose, R.id.category_listview);
		// Tapping row 2 replaces the list with that category's three subcategories; tapping row 1
		// of those finishes with the chosen TagEntity.
		tapRow((ListView) choose.findViewById(R.id.category_listview), 2);
		TestApp.waitFor(() -> ((ListView) choose.findViewById(R.id.category_listview)).getAdapter().getCount() == 3);
		tapRow((ListView) choose.findViewById(R.id.category_listview), 1);
		assertTrue(choose.isFinishing());
		TagEntity chosen = shadowOf(choose).getResultIntent().getParcelableExtra("entity");
		assertEquals("国内游", chosen.getName());
		InterestMainUi wall = Robolectric.buildActivity(InterestMainUi.class, intent(InterestMainUi.class)).setup().get();
		// The chosen category is fed to a freshly set-up wall with the same request code used for
		// name search below; the wall then asks for modele 4 with classId 2 and secondaryId 201.
		wall.onActivityResult(4000, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		StandInServer.Request sent = sent("FindInterstedwall", "secondaryId", "201");
		assertEquals("2", sent.params.get("classId"));
		assertEquals("4", sent.params.get("modele"));
	}

	@Test
	public void aFullPageFoundByNameShows() throws Exception {
		StringBuilder page = new StringBuilder();
		// Builds a JSON array of exactly 20 pictures, ids 4001 to 4020, which fills the page size
		// of 20 the request asks for.
		for (int i = 0; i < 20; i++) page.append(i == 0 ? "[" : ",").append("{\"id\":\"" + (4001 + i) + "\",\"pictureName\":\"荷花" + i + "\"}");
		server.setHandler("InterestwallMessageByName", p -> page + "]");
		try {
			InterestMainUi wall = Robolectric.buildActivity(InterestMainUi.class, intent(InterestMainUi.class)).setup().get();
			wall.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("entity", new TagEntity("Name", "荷花")));
			// Waits for an adapter count of 21 for the 20 returned items, so the count holds one
			// row beyond the items.
			TestApp.waitFor(() -> pageList(wall, 3).getAdapter().getCount() == 21);
			assertEquals("荷花", sent("InterestwallMessageByName", "pageSize", "20").params.get("name"));
		} finally {
			// Resetting in finally keeps the 20-item reply from leaking into later tests that
			// share the server.
			server.setHandler("InterestwallMessageByName", null);
		}
	}

	@Test
	public void myPublicationsAndCollectionsShow() throws Exception {
		// TestApp.host attaches the fragment made with argument 0, so its view exists before it is
		// read.
		InterestUserRelease mine = TestApp.host(InterestUserRelease.newInstance(0));
		// The release count reads 1 once the TYPE 1 list request for customer 1001 has been
		// answered.
		TestApp.waitFor(() -> "1".equals(text(mine.getView().findViewById(R.id.collectitem), R.id.releasenum)));
		StandInServer.Request released = sent("MyInterstedwallList", "TYPE", "1");
		assertEquals("1001", released.params.get("CUSTOMERID"));
		// Clicking the collection item sends the TYPE 2 request; pull_list may not exist yet,
		// hence the null checks inside the wait.
		mine.getView().findViewById(R.id.collectitem).performClick();
		sent("MyInterstedwallList", "TYPE", "2");
		TestApp.waitFor(() -> {
			PullToRefreshListView shown = (PullToRefreshListView) mine.getView().findViewById(R.id.pull_list);
			ListView list = shown == null ? null : shown.getRefreshableView();
			return list != null && list.getAdapter().getCount() == 2
					&& "清晨的荷花".equals(text(list.getAdapter().getView(1, null, list), R.id.title));
		});
	}

	@Test
	public void wallIsSearchedByCategory() throws Exception {
		InterestWallSearchMainUi a = Robolectric.buildActivity(InterestWallSearchMainUi.class, intent(InterestWallSearchMainUi.class)).setup().get();
		ListView categories = ((PullToRefreshListView) a.findViewById(R.id.interestwall_search_listview)).getRefreshableView();
		TestApp.waitFor(() -> categories.getAdapter().getCount() > 2);
		tapRow(categories, 1);
		SearchInterestResultActivity result = follow(a, SearchInterestResultActivity.class);
		ListView pictures = ((PullToRefreshListView) result.findViewById(R.id.search_interest_result_pulllist)).getRefreshableView();
		TestApp.waitFor(() -> pictures.getAdapter().getCount() >= 3);
		assertEquals("家常菜", text(result, R.id.title_lable));
		// Row 1 is the category with id 101, which the result screen sends as secondaryId.
		assertEquals("101", sent("FindInterstedwall", "secondaryId", "101").params.get("secondaryId"));
		tapRow(pictures, 1);
		assertEquals(InsterWallPicContentActivity.class.getName(), started(result).getComponent().getClassName());
	}

	@Test
	public void salonsAreSearchedByTag() throws Exception {
		GroupInfoEntity tag = new GroupInfoEntity();
		tag.setInfoId("101");
		tag.setUpperId("1");
		tag.setInfoLayName("糖尿病");
		com.alreria.healthtalk.comm.SearchByTagActivity a = Robolectric.buildActivity(com.alreria.healthtalk.comm.SearchByTagActivity.class,
				intent(com.alreria.healthtalk.comm.SearchByTagActivity.class).putExtra("entity", tag)).setup().get();
		ListView salons = ((PullToRefreshListView) a.findViewById(R.id.hall)).getRefreshableView();
		TestApp.waitFor(() -> salons.getAdapter().getCount() >= 3);
		assertEquals("糖尿病", text(a, R.id.title_lable));
		assertEquals("101", server.lastRequest("NewFindGroups").params.get("infoId"));
		tapRow(salons, 1);
		// Read from the application's shadow, which also records activities started through the
		// application context.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void pictureIsForwardedToATopic() throws Exception {
		TransmitActivity a = Robolectric.buildActivity(TransmitActivity.class,
				intent(TransmitActivity.class).putExtra("type", 1).putExtra("picId", "3001")).setup().get();
		Steps.shown(a, R.id.tranmitcontent);
		ListView topics = ((PullToRefreshListView) a.findViewById(R.id.tranmitcontent)).getRefreshableView();
		TestApp.waitFor(() -> topics.getAdapter().getCount() >= 2);
		assertEquals("1", server.lastRequest("FindInitialize132").params.get("TYPE"));
		// Ticks the forwarding mark on row 1; the title button then sends the forward as a chat
		// request with code 9061 carrying picture 3001.
		topics.getAdapter().getView(1, null, topics).findViewById(R.id.ifTransmit).performClick();
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("转发成功", toast());
		StandInServer.Request sent = server.lastRequest("chat:req");
		assertEquals("9061", sent.params.get("code"));
		assertTrue(sent.params.toString(), sent.params.toString().contains("3001"));
	}

	@Test
	public void pictureIsForwardedToFriends() throws Exception {
		ForwardListActivity a = Robolectric.buildActivity(ForwardListActivity.class, intent(ForwardListActivity.class)
				.putExtra("picID", "3001").putExtra("title", "转发给好友").putExtra("tag", 1)).setup().get();
		ListView friends = ((PullToRefreshListView) a.findViewById(android.R.id.list)).getRefreshableView();
		TestApp.waitFor(() -> friends.getAdapter().getCount() >= 3);
		assertEquals("王芳", text(friends.getAdapter().getView(1, null, friends), R.id.name));
		((android.widget.CheckBox) a.findViewById(android.R.id.checkbox)).setChecked(true);
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		assertEquals("转发成功", toast());
		// Forwarding to friends sends TYPE 0, where collecting sent TYPE 1.
		assertEquals("0", sent("AddCountForInterestwall", "PICTUREID", "3001").params.get("TYPE"));
	}
}
