/*
 * Exercises the doctor message board from both sides. A patient walks from the main tab to a
 * doctor's board and leaves a message; the doctor reads one user's messages, replies, deletes a
 * message and edits the board settings; and the announcements screen opens. The board screens show
 * a PullToRefreshListView, so the list, rows and row helpers reach its inner ListView and count
 * only item positions, leaving out the header and footers. Requests are matched by their OPTION
 * parameter through sent, since several options go to the same servlet name. Screens that return a
 * result are finished and their result is handed back by hand with receiveResult, after which the
 * board reloads from page 0.
 */
package com.alreria.healthtalk.ui.messageleave;

import static com.alreria.healthtalk.ui.doctor.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.entity.LeaveMessage;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.MainTabActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.FindDoctorMainUi;
import com.alreria.healthtalk.ui.friend.DoctorClinicMainActivity;
import com.alreria.healthtalk.ui.notify.AnnouncementsActivity;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** A doctor's message board: the patient's board and leaving a message, the doctor reading, replying, deleting and setting it; the announcements centre. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		server.clearRequests();
	}

	private static ListView list(Activity a) {
		// The board list sits inside the pull-to-refresh view; the adapter and item clicks belong
		// to the inner ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.hall)).getRefreshableView();
	}

	/** the adapter's rows (the pull-to-refresh header and footers left out) */
	private static int rows(ListView list) {
		// Example: an adapter count of 5 with one header and one footer gives 3 message rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the row of item i, bound */
	private static View row(ListView list, int i) {
		// Shifts by the header count so item 0 is the first message; with one header the adapter
		// is asked for position 1. The row is bound fresh, with no recycled view, and is not
		// attached to the list.
		int p = i + list.getHeaderViewsCount();
		return list.getAdapter().getView(p, null, list);
	}

	/**
	 * Depth-first search for the first view with this id that is itself visible; a hidden view
	 * with the same id is passed over, but its children are still searched.
	 */
	private static View visible(View view, int id) {
		if (view.getId() == id && view.getVisibility() == View.VISIBLE) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = visible(group.getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null instead of failing when no dialog has been shown, so it can sit inside a
		// waitFor.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The area's whole way: main tab, find a doctor, the doctor's clinic, "医生发布"; the board lists, a message is left. */
	@Test
	public void patientReachesTheBoardFromTheMainTabAndLeavesAMessage() throws Exception {
		TestApp.loginAs("1000001");
		MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		GridView grid = (GridView) tab.getSupportFragmentManager().findFragmentById(R.id.main_grid_fragment).getView();
		// Grid position 1 opens the doctor search.
		grid.performItemClick(null, 1, 1);
		FindDoctorMainUi find = next(tab, FindDoctorMainUi.class);
		final ListView doctors = ((PullToRefreshListView) find.findViewById(R.id.list_search_result)).getRefreshableView();
		// Waits for more than one entry because the count includes the list's header.
		TestApp.waitFor(() -> doctors.getAdapter().getCount() > 1);
		// Position 1 is the first doctor after the header.
		doctors.performItemClick(null, 1, 1);
		final DoctorClinicMainActivity clinic = next(find, DoctorClinicMainActivity.class);
		TestApp.waitFor(() -> clinic.findViewById(R.id.clinic_service_btns).getVisibility() == View.VISIBLE);
		View board = null;
		// The service buttons carry ids 1 to 8; the loop keeps the last one labelled 医生发布, and if
		// none matches, board stays null and the click fails.
		for (int id = 1; id <= 8; id++) {
			TextView button = (TextView) clinic.findViewById(R.id.clinic_service_btns).findViewById(id);
			if ("医生发布".equals(button.getText().toString())) board = button;
		}
		board.performClick();
		DoctorMessageBoardClient a = next(clinic, DoctorMessageBoardClient.class);
		assertEquals("医生发布", ((TextView) a.findViewById(R.id.title_lable)).getText().toString());
		final ListView list = list(a);
		// Three rows: the doctor's notice and two messages.
		TestApp.waitFor(() -> rows(list) == 3);
		// the doctor's notice first, then the messages with their replies
		assertEquals("本周六上午门诊停诊一次。", ((TextView) row(list, 0).findViewById(R.id.message_content)).getText().toString());
		assertEquals("医生回复:血压稳定后遵医嘱调整,不要自行停药。", ((TextView) row(list, 1).findViewById(R.id.message_reply)).getText().toString());

		// the visible "我要留言" button (the title bar's own right button stays hidden)
		visible(a.getWindow().getDecorView(), R.id.title_right2).performClick();
		DoctorMessageBoardLeaveMessage leave = next(a, DoctorMessageBoardLeaveMessage.class);
		leave.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> "请输入留言内容".equals(dialogMessage()));
		// An empty message stops at the dialog, and no ADDMESSAGE went out.
		assertNull(sent("ADDMESSAGE"));
		((EditText) leave.findViewById(R.id.message_edit)).setText("请问周六有门诊吗");
		leave.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> leave.isFinishing());
		StandInServer.Request sent = server.lastRequest("DoctorMessageBoardsServlet");
		assertEquals("ADDMESSAGE", sent.params.get("OPTION"));
		assertEquals("1002", sent.params.get("CUSTOMERID"));
		assertEquals("请问周六有门诊吗", sent.params.get("CONTENT"));

		// back on the board: the server's notice, and the list loaded again from page 0
		server.clearRequests();
		// The leave screen finished with OK; handing its result to the board brings the notice and
		// the reload.
		shadowOf(a).receiveResult(leave.getIntent(), Activity.RESULT_OK, shadowOf(leave).getResultIntent());
		TestApp.waitFor(() -> "留言成功,请等待医生回复".equals(dialogMessage()));
		TestApp.waitFor(() -> server.lastRequest("DoctorMessageBoardsServlet42") != null && rows(list) == 3);
		// The reload starts over at page 0.
		assertEquals("0", server.lastRequest("DoctorMessageBoardsServlet42").params.get("PAGENUM"));
	}

	/** the last request with this OPTION */
	private StandInServer.Request sent(String option) {
		// Scans the whole log and keeps overwriting found, so the latest request with the option
		// wins; returns null when there is none.
		StandInServer.Request found = null;
		for (StandInServer.Request r : server.requests()) {
			if (option.equals(r.params.get("OPTION"))) found = r;
		}
		return found;
	}

	/** The doctor's view of one user's messages, opened with that user's message (nothing in the app opens it) */
	private static DoctorMessageLookSingleClient lookAt801() {
		// The message passed as the entity extra carries message 801 of customer 1001.
		LeaveMessage entity = new LeaveMessage();
		entity.setMESSAGE_ID("801");
		entity.setCUSTOMER_ID("1001");
		entity.setCUSTOMER_NAME("张三");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorMessageLookSingleClient.class).putExtra("entity", entity);
		return Robolectric.buildActivity(DoctorMessageLookSingleClient.class, intent).setup().get();
	}

	@Test
	public void doctorReadsAUsersMessagesAndReplies() throws Exception {
		TestApp.loginAs("1000002");
		DoctorMessageLookSingleClient a = lookAt801();
		final ListView list = list(a);
		TestApp.waitFor(() -> rows(list) == 1);
		// The user's messages are requested by that user's customer id, 1001.
		assertEquals("1001", server.lastRequest("DoctorMessageBoardsServlet42").params.get("CUSTOMERID"));
		assertEquals("医生您好,降压药需要一直吃吗?", ((TextView) row(list, 0).findViewById(R.id.message_content)).getText().toString());

		row(list, 0).findViewById(R.id.message_reply_btn).performClick();
		CommonExplainActivity reply = next(a, CommonExplainActivity.class);
		assertEquals("回复", ((TextView) reply.findViewById(R.id.title_lable)).getText().toString());
		((EditText) reply.findViewById(R.id.explain_edit)).setText("可以,周六上午有门诊");
		reply.findViewById(R.id.title_right2).performClick();
		// Sending finishes the reply screen at once; the reply is sent by the messages screen when
		// the result comes back.
		assertTrue(reply.isFinishing());
		// Clearing here leaves in the log only what the returned result sets off.
		server.clearRequests();
		shadowOf(a).receiveResult(reply.getIntent(), Activity.RESULT_OK, shadowOf(reply).getResultIntent());
		// The reload follows the reply, so once the reload is seen, the reply request is already
		// in the log.
		TestApp.waitFor(() -> sent("LOOKSINGLEALL") != null);
		StandInServer.Request sent = sent("REPLYMESSAGE");
		assertEquals("801", sent.params.get("MESSAGEID"));
		assertEquals("可以,周六上午有门诊", sent.params.get("CONTENT"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		TestApp.waitFor(() -> rows(list) == 1);
	}

	@Test
	public void doctorDeletesTheCheckedMessage() throws Exception {
		TestApp.loginAs("1000002");
		DoctorMessageLookSingleClient look = lookAt801();
		final ListView shown = list(look);
		TestApp.waitFor(() -> rows(shown) == 1);
		look.findViewById(R.id.title_right2).performClick();
		DoctorMessageBoardManager a = next(look, DoctorMessageBoardManager.class);
		final ListView list = list(a);
		// The manager shows the same single message.
		TestApp.waitFor(() -> rows(list) == 1);
		// nothing checked: no request
		a.findViewById(R.id.delete).performClick();
		assertNull(sent("DELETEMESSAGE"));
		// Checking the row's box marks message 801 for deletion.
		row(list, 0).findViewById(R.id.message_check).performClick();
		a.findViewById(R.id.delete).performClick();
		TestApp.waitFor(() -> "操作成功".equals(dialogMessage()));
		StandInServer.Request sent = sent("DELETEMESSAGE");
		// The checked ids go out as MESSAGEIDS, together with DOCTORID 1002.
		assertEquals("801", sent.params.get("MESSAGEIDS"));
		assertEquals("1002", sent.params.get("DOCTORID"));

		// back on the user's messages: the list is loaded again from page 0, without the deleted one
		server.setHandler("DoctorMessageBoardsServlet42", p -> "{\"message\": []}");
		try {
			server.clearRequests();
			a.findViewById(R.id.title_back).performClick();
			// The manager's result code and intent, set when its back button finished it, are
			// handed to the user's messages screen.
			shadowOf(look).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			TestApp.waitFor(() -> sent("LOOKSINGLEALL") != null && rows(shown) == 0);
			assertEquals("0", sent("LOOKSINGLEALL").params.get("PAGENUM"));
		} finally {
			server.setHandler("DoctorMessageBoardsServlet42", null);
		}
	}

	@Test
	public void settingsSendTheSwitchAndACountInRange() throws Exception {
		TestApp.loginAs("1000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorMessageLeaveSetting.class)
				.putExtra("content", "{\"START\":1,\"END\":10,\"COUNT\":\"3\",\"FLAG\":\"1\"}");
		DoctorMessageLeaveSetting a = Robolectric.buildActivity(DoctorMessageLeaveSetting.class, intent).setup().get();
		assertEquals("允许次数(1-10次/人/天)", ((TextView) a.findViewById(R.id.message_number_count)).getText().toString());
		EditText number = (EditText) a.findViewById(R.id.message_number);
		assertEquals("3", number.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_count_line).getVisibility());

		number.setText("11");
		// 11 is above END, so the range is shown as a toast and nothing is sent.
		a.findViewById(R.id.title_right2).performClick();
		assertEquals("允许次数(1-10次/人/天)", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastRequest("DoctorMessageBoardsServlet"));

		number.setText("10");
		// 10, the upper end of the range, is accepted.
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> a.isFinishing());
		StandInServer.Request sent = server.lastRequest("DoctorMessageBoardsServlet");
		assertEquals("UPDATESETINFO", sent.params.get("OPTION"));
		// With the switch on, MESSAGEONOFF is sent as 1.
		assertEquals("1", sent.params.get("MESSAGEONOFF"));
		assertEquals("10", sent.params.get("MESSAGECOUNT"));
		assertEquals("1002", sent.params.get("CUSTOMERID"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// switched off: the count line hides and the switch goes off without a range check
		DoctorMessageLeaveSetting off = Robolectric.buildActivity(DoctorMessageLeaveSetting.class, intent).setup().get();
		((CompoundButton) off.findViewById(R.id.distraction_free_zone)).setChecked(false);
		assertEquals(View.GONE, off.findViewById(R.id.message_count_line).getVisibility());
		((EditText) off.findViewById(R.id.message_number)).setText("");
		off.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> off.isFinishing());
		assertEquals("0", server.lastRequest("DoctorMessageBoardsServlet").params.get("MESSAGEONOFF"));
	}

	@Test
	public void announcementsCentreOpens() throws Exception {
		TestApp.loginAs("1000002");
		AnnouncementsActivity a = Robolectric.buildActivity(AnnouncementsActivity.class).setup().get();
		// Only checks that the screen starts without finishing.
		assertFalse(a.isFinishing());
	}
}
