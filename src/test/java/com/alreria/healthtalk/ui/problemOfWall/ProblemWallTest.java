/*
 * Drives the problem-wall screens under Robolectric, logged in as one account before each test.
 * One test opens a department hall from the wall and checks its question rows. It then opens one
 * question and checks its answers and the support button, which may be pressed only once. The
 * other test submits a question, then lists the user's own questions and opens one. Each next
 * screen is taken with TestApp.next from the screen that was clicked. Rows are read through the
 * pull-to-refresh view's inner ListView, where position 0 is a header, so data rows start at 1.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import static com.alreria.healthtalk.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.ui.R;

/** The problem wall: a department's question hall, a question's answers, asking, my questions. */
@RunWith(RobolectricTestRunner.class)
public class ProblemWallTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every screen below is opened as this logged-in account.
		TestApp.login("1000001", "123456");
	}

	/**
	 * Every screen in this file keeps its list under the id hall, including the detail and
	 * my-questions screens; the cast unwraps the pull-to-refresh view to the ListView whose
	 * adapter counts the header plus the data rows.
	 */
	private static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.hall)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void departmentHallListsQuestionsAndTheirAnswers() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are clicked.
		ProblemMainActivity wall = Robolectric.buildActivity(ProblemMainActivity.class).setup().get();
		wall.findViewById(R.id.internal).performClick();
		CustomerProblemMainActivity hall = next(wall, CustomerProblemMainActivity.class);
		ListView questions = rows(hall);
		// header + 5 questions
		assertEquals(6, questions.getAdapter().getCount());
		// getView with a null convertView builds a fresh row from the adapter, so its text can be
		// read without the list being laid out.
		View first = questions.getAdapter().getView(1, null, questions);
		assertEquals("最近经常失眠，应该怎么调理？", text(first, R.id.questionContent));
		assertEquals("2个回答", text(first, R.id.answer_count));
		// The click at position 1 with id 1 opens the same first question whose row was just read.
		questions.performItemClick(first, 1, 1);
		CustomerProblemDetailActivity detail = next(hall, CustomerProblemDetailActivity.class);
		ListView answers = rows(detail);
		// As in the hall, the count includes the header row.
		assertEquals(6, answers.getAdapter().getCount());
		// the best answer has no support button; another answer is supported once only
		assertEquals(View.GONE, answers.getAdapter().getView(1, null, answers).findViewById(R.id.support_btn).getVisibility());
		// Row 2 is an ordinary answer: the first click raises its count from 2 to 3, and the
		// second click is answered only by the once-only toast.
		TextView support = (TextView) answers.getAdapter().getView(2, null, answers).findViewById(R.id.support_btn);
		assertEquals("支持(2)", support.getText().toString());
		support.performClick();
		assertEquals("支持(3)", support.getText().toString());
		support.performClick();
		assertEquals("只能支持一次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askingAndMyQuestions() throws Exception {
		ProblemMainActivity wall = Robolectric.buildActivity(ProblemMainActivity.class).setup().get();
		// This button leads to the same hall screen class as the internal button in the other
		// test.
		wall.findViewById(R.id.sugery).performClick();
		CustomerProblemMainActivity hall = next(wall, CustomerProblemMainActivity.class);
		hall.findViewById(R.id.title_right).performClick();
		ComeUpWithProblemActivity ask = next(hall, ComeUpWithProblemActivity.class);
		// The ask screen's right title button submits with nothing typed; success shows a toast
		// and finishes the screen.
		ask.findViewById(R.id.title_right).performClick();
		assertEquals("提交成功...", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());

		// The wall stays alive while the other screens open, so its right title button can still
		// be clicked to reach the user's own questions.
		wall.findViewById(R.id.title_right).performClick();
		CustomerselfProblemActivity mine = next(wall, CustomerselfProblemActivity.class);
		ListView questions = rows(mine);
		// The count is the header plus three questions; row 1 is solved and row 2 still awaits an
		// answer.
		assertEquals(4, questions.getAdapter().getCount());
		assertEquals("已解决", text(questions.getAdapter().getView(1, null, questions), R.id.question_state));
		assertEquals("待回答", text(questions.getAdapter().getView(2, null, questions), R.id.question_state));
		// No row view is passed; the click goes by position 1, the solved question.
		questions.performItemClick(null, 1, 1);
		ComeUpWithProblemDetailActivity detail = next(mine, ComeUpWithProblemDetailActivity.class);
		assertEquals(6, rows(detail).getAdapter().getCount());
	}
}
