/*
 * Drives the activity and prize screens under Robolectric against a local server, each test
 * logging in and clearing the recorded requests first so every assertion sees only what the
 * screens under test sent. The first test goes from the activity list to its description, joins,
 * opens a prize slot's introduction, draws, steps the main looper's clock until the prize frame
 * appears and then opens the won prize's detail. The second builds the prize detail directly from
 * a JSON extra, sends it to the address form, checks the phone validation, and hands the form's
 * result back by hand.
 */
package com.alreria.healthtalk.ui.doctorstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.active.ActivesListActivity;
import com.alreria.healthtalk.ui.doctorstation.active.ActivesProduceDescActivity;
import com.alreria.healthtalk.ui.doctorstation.active.LucklyDrawActivity;
import com.alreria.healthtalk.ui.doctorstation.active.PostAddressActivity;
import com.alreria.healthtalk.ui.doctorstation.active.PrizeDetailActivity;
import com.alreria.healthtalk.ui.doctorstation.active.PrizeIntroduceActivity;

/** Activities and prizes: join an activity and draw, see a prize, send the address for it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPrizeTest {
	/**
	 * Server handle assigned in setUp before each test and read for the requests the screens send.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000002", "123456");
		// Clearing after login drops the login's own requests, so lastRequest below only finds
		// requests made by the screens in the test.
		server.clearRequests();
	}

	@Test
	public void activityIsJoinedAndTheDrawShowsThePrize() throws Exception {
		ActivesListActivity actives = Robolectric.buildActivity(ActivesListActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) actives.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		// header + 2 activities + footer
		TestApp.waitFor(() -> list.getAdapter().getCount() == 4);
		// Position 1 is the first activity because position 0 is the header; the null view is
		// enough to fire the list's item click listener.
		list.performItemClick(null, 1, 1);
		TestApp.waitFor(() -> shadowOf(actives).peekNextStartedActivity() != null);
		ActivesProduceDescActivity desc = TestApp.next(actives, ActivesProduceDescActivity.class);
		// The description screen's FindIsGetPrize402 request carries activity id 51, which shows
		// the clicked row passed its id on.
		assertEquals("51", server.lastRequest("FindIsGetPrize402").params.get("activityId"));
		desc.findViewById(R.id.activity_join).performClick();
		// The join button starts the draw screen for a result, and Robolectric does not launch it,
		// so the test builds LucklyDrawActivity itself from the recorded intent.
		ShadowActivity.IntentForResult toDraw = shadowOf(desc).getNextStartedActivityForResult();
		LucklyDrawActivity draw = Robolectric.buildActivity(LucklyDrawActivity.class, toDraw.intent).setup().get();
		// a prize's slot shows what it is
		draw.findViewById(R.id.prize_container_02).performClick();
		PrizeIntroduceActivity introduce = TestApp.next(draw, PrizeIntroduceActivity.class);
		assertEquals("体温计", ((TextView) introduce.findViewById(R.id.prize_introduce)).getText().toString());

		draw.findViewById(R.id.address_btn).performClick();
		// The address button on the draw screen starts the draw, whose GetPrize request carries
		// the same activity id, 51.
		TestApp.waitFor(() -> server.lastRequest("GetPrize") != null);
		assertEquals("51", server.lastRequest("GetPrize").params.get("activityId"));
		// the lights run their rounds, then the prize shows
		TestApp.waitFor(() -> {
			// Each pass moves the main looper's clock on two seconds so the timed light rounds run
			// with no real waiting; the wait ends once prize_frame is visible.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return draw.findViewById(R.id.prize_frame).getVisibility() == View.VISIBLE;
		});
		assertEquals("体温计", ((TextView) draw.findViewById(R.id.prize_msg)).getText().toString());
		assertEquals("恭喜您获得体温计一份，请填写收件信息。", ((TextView) draw.findViewById(R.id.prize_name)).getText().toString());
		// the prize won opens
		shadowOf(draw).clearNextStartedActivities();
		draw.findViewById(R.id.prize_frame).performClick();
		TestApp.waitFor(() -> shadowOf(draw).peekNextStartedActivity() != null);
		// The detail screen gets the won prize as a JSON string extra named json, and the check is
		// only that it names the prize.
		assertTrue(TestApp.next(draw, PrizeDetailActivity.class).getIntent().getStringExtra("json").contains("体温计"));
	}

	@Test
	public void addressForAPrizeIsCheckedAndSent() throws Exception {
		// With this record, RECEIVING_FLAG "1" and DELIVERY_STATUS 10, the detail screen shows its
		// input layout, as asserted below.
		String won = "{\"CUSTOMER_ID\":\"1002\",\"PRIZE_ID\":\"101\",\"PRIZE_NAME\":\"体温计\",\"BIG_PIC_ADDR\":\"\",\"PRIZE_DESC\":\"体温计一份\","
				+ "\"GET_PRIZE_TIME\":\"20300102100000\",\"DELIVERY_STATUS\":10,\"RECEIVING_FLAG\":\"1\"}";
		PrizeDetailActivity detail = Robolectric.buildActivity(PrizeDetailActivity.class, new Intent().putExtra("json", won)).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.input_layout).getVisibility());
		detail.findViewById(R.id.address_btn).performClick();
		ShadowActivity.IntentForResult toAddress = shadowOf(detail).getNextStartedActivityForResult();
		PostAddressActivity address = Robolectric.buildActivity(PostAddressActivity.class, toAddress.intent).setup().get();
		((EditText) address.findViewById(R.id.user_name)).setText("李医生");
		((EditText) address.findViewById(R.id.phone)).setText("12345");
		address.findViewById(R.id.title_right2).performClick();
		// A five-digit phone number is rejected by an error set on the phone field itself, and the
		// form stays open for the corrected input.
		assertEquals("请输入正确的手机号码", ((EditText) address.findViewById(R.id.phone)).getError().toString());
		((EditText) address.findViewById(R.id.phone)).setText("13800000002");
		((EditText) address.findViewById(R.id.post_code)).setText("100000");
		((TextView) address.findViewById(R.id.address)).setText("北京市东城区健康路1号");
		address.findViewById(R.id.title_right2).performClick();
		// With a valid phone, post code and address the form finishes, and its
		// UpdateCustomerPrizeRecord request carries prize id 101 taken from the JSON.
		TestApp.waitFor(() -> address.isFinishing());
		StandInServer.Request sent = server.lastRequest("UpdateCustomerPrizeRecord");
		assertEquals("101", sent.params.get("prizeId"));
		assertEquals("北京市东城区健康路1号", sent.params.get("address"));
		// Robolectric does not route results between separately built activities, so the address
		// form's result code and intent are passed to the detail screen by hand.
		shadowOf(detail).receiveResult(toAddress.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.address_layout).getVisibility());
		assertEquals("奖品将在活动结束后寄出", ((TextView) detail.findViewById(R.id.send_info)).getText().toString());
	}
}
