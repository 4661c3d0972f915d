/*
 * Each test drives the consultation screens under Robolectric: it builds an activity with setup(),
 * works its views by clicks, item clicks, tab and page changes, and asserts on row counts, texts,
 * visibility and which activity is started next. TestApp.next takes the activity that did the
 * starting and the expected class, and returns the started screen typed as that class, so chains
 * of screens are followed one hop at a time. Dialogs are read only after the main looper is idled,
 * because their showing is queued on it.
 */
package com.alreria.healthtalk.ui.consultation;

import static com.alreria.healthtalk.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.ui.R;

/** Consultation: the centres and their services, the manager's list, experts and news, joining, applying, a report. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts logged in as 1000002, so the screens load their lists for that
		// account.
		TestApp.login("1000002", "123456");
	}

	private static ListView rows(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView; adapters, row views and item clicks
		// all go through the inner list returned here.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String alertMessage() {
		// Runs queued main-thread work first, so a dialog shown from a posted task exists before
		// the latest one is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		// String.valueOf turns the CharSequence message into a String for assertEquals, and gives
		// "null" when there is no message.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void centresOpenTheirPagesAndServices() throws Exception {
		ConsultationMainActivity main = Robolectric.buildActivity(ConsultationMainActivity.class).setup().get();
		ListView centres = rows(main, R.id.consultation_pulltorefresh_listview);
		// 21 rows counts the header at position 0 that the refreshable list carries, as the clicks
		// below show.
		assertEquals(21, centres.getAdapter().getCount());
		main.findViewById(R.id.title_right).performClick();
		ConsutationServiceActivity services = next(main, ConsutationServiceActivity.class);
		RadioGroup tabs = (RadioGroup) services.findViewById(R.id.consultation_service_rg1);
		// The service screen has seven tabs; moving the pager to page 3 must check radio button 3,
		// so pager and radio group track each other by index.
		assertEquals(7, tabs.getChildCount());
		((ViewPager) services.findViewById(R.id.consultation_service_vp)).setCurrentItem(3);
		assertTrue(((RadioButton) tabs.getChildAt(3)).isChecked());

		// Position 1 is the first data row, since position 0 is the header; hence the centre's
		// title is built from itme0.
		centres.performItemClick(null, 1, 1);
		ConsultantCenterActivity centre = next(main, ConsultantCenterActivity.class);
		assertEquals("itme0会诊咨询中心", TestApp.text(centre, R.id.title_lable));
		ViewPager pages = (ViewPager) centre.findViewById(R.id.consultant_center_viewpage);
		assertEquals(3, pages.getAdapter().getCount());
		((RadioButton) centre.findViewById(R.id.consultation_tab_newsfeed)).setChecked(true);
		// The reverse direction of the same sync: checking the news tab moves the three-page pager
		// to its last page, index 2.
		assertEquals(2, pages.getCurrentItem());
		centre.findViewById(R.id.title_right).performClick();
		next(centre, ConsultationJoinActivity.class);
	}

	@Test
	public void managerListOpensDetailsAndSuggestion() throws Exception {
		ConsultantManagerActivity manager = Robolectric.buildActivity(ConsultantManagerActivity.class).setup().get();
		ListView list = (ListView) manager.findViewById(R.id.listview);
		// A plain ListView with no header, so its 10 rows are all data and position 0 is the first
		// item.
		assertEquals(10, list.getAdapter().getCount());
		// getView builds a fresh row view for position 0, and its bottom_view is clicked directly
		// rather than the row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bottom_view).performClick();
		ConsultationDetailsActivity details = next(manager, ConsultationDetailsActivity.class);
		assertEquals("0", details.getIntent().getStringExtra("HEKL"));
		details.findViewById(R.id.look_suggestion).performClick();
		next(details, ConsultationSuggestionActivity.class);
		list.getAdapter().getView(5, null, list).findViewById(R.id.bottom_view).performClick();
		// The bottom button's target depends on the row: row 0 opens details with HEKL "0", while
		// row 5 goes straight to the suggestion screen with HEKL "1".
		assertEquals("1", next(manager, ConsultationSuggestionActivity.class).getIntent().getStringExtra("HEKL"));
	}

	@Test
	public void expertsAssistantsAndNews() throws Exception {
		ConsultationExpertActivity experts = Robolectric.buildActivity(ConsultationExpertActivity.class).setup().get();
		ListView list = rows(experts, R.id.consultation_expert_listView);
		assertEquals(21, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 holds the first expert, named name0, because position 0 is the header.
		assertEquals("name0", ((TextView) row.findViewById(R.id.expert_header_name)).getText().toString());
		row.findViewById(R.id.apply_btn).performClick();
		next(experts, ConsultationApplyActivity.class);
		// Opening an application leaves the expert list alive, so going back returns to it.
		assertFalse(experts.isFinishing());

		ExpertAssistantActivity assistants = Robolectric.buildActivity(ExpertAssistantActivity.class).setup().get();
		assertEquals(21, rows(assistants, R.id.consultation_Assistant_listView).getAdapter().getCount());
		// Only built, to show the screen starts without throwing.
		Robolectric.buildActivity(SeniorExpertMainActivity.class).setup();

		DynamicMessageActivity news = Robolectric.buildActivity(DynamicMessageActivity.class).setup().get();
		ListView feed = rows(news, R.id.consultation_newsfeed);
		assertEquals(21, feed.getAdapter().getCount());
		feed.performItemClick(null, 1, 1);
		next(news, DynMesContentActivity.class);
	}

	@Test
	public void joiningShowsWhatFollows() throws Exception {
		ConsultationJoinActivity join = Robolectric.buildActivity(ConsultationJoinActivity.class).setup().get();
		TextView apply = (TextView) join.findViewById(R.id.title_right);
		assertEquals("申请加入", apply.getText().toString());
		apply.performClick();
		// The click swaps the join fragment in a transaction that completes only when the looper
		// runs, so the new title text and fragment are checked after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("提交", apply.getText().toString());
		assertTrue(join.getSupportFragmentManager().findFragmentById(R.id.join_fragment) instanceof ConsultationJoinFragmentB);
		apply.performClick();
		// The second click, now labelled 提交, submits and shows the waiting notice as an alert.
		assertEquals("请耐心等待结果我们会用短信的方式通知您申请结果.期待您成为我们的一员", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button of that alert closes the join screen.
		assertTrue(join.isFinishing());
		Robolectric.buildActivity(JoinConsultationAuditingActivity.class).setup();
	}

	@Test
	public void applyFlowOffersAnotherAssistantThenConfirms() throws Exception {
		ConsultationApplyActivity apply = Robolectric.buildActivity(ConsultationApplyActivity.class).setup().get();
		apply.findViewById(R.id.apply_next).performClick();
		ConsultationApplyFlowActivity flow = next(apply, ConsultationApplyFlowActivity.class);
		flow.findViewById(R.id.Land).performClick();
		// Choosing Land reveals the local doctor's name field.
		assertEquals(View.VISIBLE, flow.findViewById(R.id.land_doctor_name).getVisibility());
		flow.findViewById(R.id.title_right).performClick();
		// The first submit shows an alert offering another assistant.
		assertEquals("此会诊中心没有找到您的当地医生,我们将推荐其他的专家助手为您服务,您是否接受.", alertMessage());
		flow.findViewById(R.id.title_right).performClick();
		// The second submit, with the alert still up, shows a custom dialog, which is now the
		// latest one.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		hint.findViewById(R.id.ensure_hint).performClick();
		// ensure_hint closes that dialog.
		assertFalse(hint.isShowing());
	}

	@Test
	public void reportIsSavedThenAgreedOrRejected() throws Exception {
		ConsultationSuggestionActivity agreed = Robolectric.buildActivity(ConsultationSuggestionActivity.class).setup().get();
		agreed.findViewById(R.id.btn_savesubmit).performClick();
		// Saving reveals the confirm area holding the agree and reject buttons.
		assertEquals(View.VISIBLE, agreed.findViewById(R.id.rl_confirmsubmit).getVisibility());
		agreed.findViewById(R.id.btn_agree).performClick();
		assertEquals(View.GONE, agreed.findViewById(R.id.rl_confirmsubmit).getVisibility());
		// Agreeing hides both the confirm area and the save button, so an agreed report can't be
		// submitted again.
		assertEquals(View.GONE, agreed.findViewById(R.id.btn_savesubmit).getVisibility());

		// A second instance is used because the first one's save button is already gone.
		ConsultationSuggestionActivity rejected = Robolectric.buildActivity(ConsultationSuggestionActivity.class).setup().get();
		rejected.findViewById(R.id.btn_savesubmit).performClick();
		rejected.findViewById(R.id.btn_reject).performClick();
		assertEquals(View.GONE, rejected.findViewById(R.id.rl_confirmsubmit).getVisibility());
		// Rejecting hides only the confirm area and keeps the save button, so the report can be
		// saved and submitted again.
		assertEquals(View.VISIBLE, rejected.findViewById(R.id.btn_savesubmit).getVisibility());
	}
}
