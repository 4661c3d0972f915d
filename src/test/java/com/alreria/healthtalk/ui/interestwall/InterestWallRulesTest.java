/*
 * Drives the interest wall screens under Robolectric and checks what they refuse and what they
 * send: the picture upload form, collecting and liking a picture, the review lock, forwarding with
 * no recipient, and the two-level category picker. Every test starts logged in with the server's
 * request log emptied, so each lastRequest lookup sees only that test's traffic. The publish
 * helper clicks the send button and waits for a dialog with a given message. The picture helper
 * opens the detail screen of picture 3001, which the collect, like and review tests share.
 */
package com.alreria.healthtalk.ui.interestwall;

import static com.alreria.healthtalk.TestApp.text;
import static com.alreria.healthtalk.ui.salon.Steps.intent;
import static com.alreria.healthtalk.ui.salon.Steps.loginAs;
import static com.alreria.healthtalk.ui.salon.Steps.started;
import static com.alreria.healthtalk.ui.salon.Steps.toast;
import static com.alreria.healthtalk.ui.salon.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.salon.Steps;

/** The rules the interest wall jobs rest on: what a picture needs to go out, collecting back and forth, review state, likes, forwarding to nobody. */
@RunWith(RobolectricTestRunner.class)
public class InterestWallRulesTest {
	/**
	 * Shared server from TestApp; its handlers and request log outlive a single test, which is why
	 * setUp clears the requests and pictureUnderReviewRefusesActions puts its handler back in a
	 * finally block.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
		loginAs("1000001", "1001");
	}

	/**
	 * Waits for a dialog whose message equals expected rather than for any dialog, so a dialog
	 * left from an earlier click can't satisfy the wait; dismissing it afterwards lets the next
	 * call wait on a fresh one.
	 */
	private static void publish(InterestReleasePic a, String expected) throws Exception {
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private InsterWallPicContentActivity picture() throws Exception {
		InsterWallPicContentActivity a = Robolectric.buildActivity(InsterWallPicContentActivity.class,
				intent(InsterWallPicContentActivity.class).putExtra("picid", "3001")).setup().get();
		Steps.shown(a, R.id.good_action);
		return a;
	}

	@Test
	public void pictureNeedsImageTitleDescriptionAndLabel() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// Writing a real 40x30 PNG into the cache dir gives the picker result below a file Uri
		// that exists.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		InterestReleasePic a = Robolectric.buildActivity(InterestReleasePic.class, intent(InterestReleasePic.class)).setup().get();
		// Each publish before the next field is filled checks the order of the form's checks:
		// image, then title, then description, then label.
		publish(a, "请添加图片");
		a.findViewById(R.id.interestpic).performClick();
		// The picture button opens a popup, and its gallery entry starts the activity whose result
		// the next line answers with the PNG's Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.galleryadd).performClick();
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		publish(a, "请输入标题");
		type(a, R.id.pic_name, "阳台的月季");
		publish(a, "请输入描述");
		type(a, R.id.pic_miaoshu, "今年开得特别好");
		// The counter shows the description's length against its limit: the seven characters of
		// 今年开得特别好 give 7/1000.
		assertEquals("7/1000", text(a, R.id.text_content_length));
		publish(a, "请选择标签");
		// Every publish so far stopped at a missing field, so the upload request never went out.
		assertNull(server.lastRequest("UploadInterestedwall32"));
	}

	@Test
	public void collectedPictureCanBeUncollectedAndTheWallHears() throws Exception {
		InsterWallPicContentActivity a = picture();
		a.findViewById(R.id.collection_action).performClick();
		TestApp.waitFor(() -> "收藏成功".equals(toast()));
		a.findViewById(R.id.collection_action).performClick();
		TestApp.waitFor(() -> "取消收藏成功".equals(toast()));
		// The second click on the same button takes the uncollect path and names the picture by
		// its id.
		assertEquals("3001", server.lastRequest("RemovePicCollection").params.get("PICTUREID"));
		a.onBackPressed();
		// Pressing back leaves collectState in the result intent for the wall; it is 0 after
		// uncollecting, and the -1 default would show that the extra was missing.
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("collectState", -1));
	}

	@Test
	public void pictureUnderReviewRefusesActions() throws Exception {
		// Every quoted 20 in the stored InterestwallMessage answer becomes 10, and the screen is
		// then expected to show the review label and block actions.
		server.setHandler("InterestwallMessage", p -> server.fileAnswer("InterestwallMessage", p).replace("\"20\"", "\"10\""));
		try {
			InsterWallPicContentActivity a = picture();
			assertEquals("审核中", text(a, R.id.title_lable));
			a.findViewById(R.id.new_bottom_layout).performClick();
			assertEquals("现在状态为审核中,无法操作!", toast());
			a.findViewById(R.id.comment_to_new).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			// Removing the handler in finally keeps the changed answer from leaking into later
			// tests even when an assertion fails.
			server.setHandler("InterestwallMessage", null);
		}
	}

	@Test
	public void likeCountsOnceAndLocks() throws Exception {
		InsterWallPicContentActivity a = picture();
		assertEquals("3", text(a, R.id.good_action));
		a.findViewById(R.id.good_action).performClick();
		// The count goes from 3 to 4 once the answer comes back, and the disabled button stops a
		// second like.
		TestApp.waitFor(() -> "4".equals(text(a, R.id.good_action)));
		assertFalse(a.findViewById(R.id.good_action).isEnabled());
		assertEquals("likePic", server.lastRequest("InterestwallInfo").params.get("TYPE"));
	}

	@Test
	public void forwardingToNobodySendsNothing() throws Exception {
		TransmitActivity a = Robolectric.buildActivity(TransmitActivity.class,
				intent(TransmitActivity.class).putExtra("type", 2).putExtra("picId", "3001")).setup().get();
		assertEquals("转发给好友", text(a, R.id.title_lable));
		// No friend has been chosen, so sending fails on the screen with a toast.
		a.findViewById(R.id.title_right2).performClick();
		assertEquals("转发失败", toast());
		ForwardListActivity list = Robolectric.buildActivity(ForwardListActivity.class,
				intent(ForwardListActivity.class).putExtra("picID", "3001").putExtra("tag", 2)).setup().get();
		list.findViewById(R.id.title_right2).performClick();
		assertEquals("未选择话题", toast());
		// Neither forward screen sent a chat request.
		assertNull(server.lastRequest("chat:req"));
	}

	@Test
	public void categoryPickerSurvivesRotationOnItsSecondLevel() throws Exception {
		org.robolectric.android.controller.ActivityController<InsterswallTypeChooseActivity> c = Robolectric.buildActivity(
				InsterswallTypeChooseActivity.class, intent(InsterswallTypeChooseActivity.class)).setup();
		Steps.shown(c.get(), R.id.category_listview);
		// Tapping row 2 opens its second level, which has three entries and hides the title bar's
		// right button.
		TestApp.tapRow((ListView) c.get().findViewById(R.id.category_listview), 2);
		TestApp.waitFor(() -> ((ListView) c.get().findViewById(R.id.category_listview)).getAdapter().getCount() == 3);
		assertEquals(View.GONE, c.get().findViewById(R.id.title_right2).getVisibility());
		// Recreating the activity while on the second level must not finish it.
		c.recreate();
		assertFalse(c.get().isFinishing());
	}
}
