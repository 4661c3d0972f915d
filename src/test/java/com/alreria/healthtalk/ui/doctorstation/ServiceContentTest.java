/*
 * Robolectric tests for screens that create, choose, restore and delete service contents and that
 * build custom services, with doctor 1000002 logged in and the request log cleared. Parent and
 * child screens are chained by hand: the parent's startActivityForResult intent is read from its
 * shadow and used to build the child. Once the child finishes, its result is passed back through
 * giveBack. Checks read toasts, dialogs through Station, the result a screen finishes with, and
 * the last request recorded under names such as ServiceSetServlet32.
 */
package com.alreria.healthtalk.ui.doctorstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceDescriptionActivity;

/** Service contents (create, choose, restore, delete) and custom services (cycle, contents, save). */
@RunWith(RobolectricTestRunner.class)
public class ServiceContentTest {
	/**
	 * Set in setUp and read by the assertions, which all go through this one request log.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000002", "123456");
		// Without this, requests from log-in could satisfy the lastRequest and count checks.
		server.clearRequests();
	}

	/** hands what child finished with back to parent, as the host does */
	private static void giveBack(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
		// receiveResult uses the parent's intent to find the request code and delivers the child's
		// result code and intent from its shadow, so the child must have set its result before
		// this is called.
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void contentIsCreatedChosenAndSent() throws Exception {
		// Identifies the service item 601 whose contents are listed and chosen.
		Intent intent = new Intent().putExtra("SERVICE_ITEM_ID", "601").putExtra("SERVICE_TYPE_SUB_ID", "11").putExtra("SERVICE_TYPE_ID", "2");
		DoctorServiceContentList contents = Robolectric.buildActivity(DoctorServiceContentList.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) contents.findViewById(R.id.listview_fragment)).getRefreshableView();
		// header + 3 contents + footer
		TestApp.waitFor(() -> list.getAdapter().getCount() == 5);
		contents.findViewById(R.id.title_right2).performClick();
		// Takes the intent the add button started for a result, so the add screen can be built
		// from it and its result handed back later.
		ShadowActivity.IntentForResult toAdd = shadowOf(contents).getNextStartedActivityForResult();
		DoctorServiceAddContent add = Robolectric.buildActivity(DoctorServiceAddContent.class, toAdd.intent).setup().get();
		add.findViewById(R.id.title_right2).performClick();
		// Saving with empty fields only shows a toast; no request is expected yet.
		assertEquals("服务名称或内容不能为空。", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("用药指导");
		((EditText) add.findViewById(R.id.content)).setText("根据病情给出饮食建议");
		add.findViewById(R.id.title_right2).performClick();
		// A name already on the content list is refused with a toast before anything is sent.
		assertEquals("服务名称已存在。", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("饮食建议");
		((EditText) add.findViewById(R.id.content)).setText("根据病情给出饮食建议");
		add.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> add.isFinishing());
		// SERVICE_CONTENT carries the new content's name.
		assertEquals("饮食建议", server.lastRequest("ServiceSetServlet32").params.get("SERVICE_CONTENT"));
		giveBack(contents, toAdd, add);
		// After the result comes back the list loads again, so queryDoctorServler has been asked
		// twice: once at start and once after the add.
		TestApp.waitFor(() -> server.count("ServiceSetServlet32", "Type", "queryDoctorServler") == 2);
		// 用药指导 chosen besides the required 病情分析, then back sends both
		View row = list.getAdapter().getView(2, null, list);
		((CheckBox) row.findViewById(R.id.check)).setChecked(true);
		// Going back sends the choice before finishing, and PARAME is a JSON array of ids holding
		// both the required content and the chosen one.
		contents.findViewById(R.id.title_back).performClick();
		TestApp.waitFor(() -> contents.isFinishing());
		StandInServer.Request sent = server.lastRequest("ServiceSetServlet32");
		assertEquals("updateItemServler", sent.params.get("Type"));
		assertEquals("[\"701\",\"702\"]", sent.params.get("PARAME"));
	}

	@Test
	public void deletedContentIsRestored() throws Exception {
		DoctorServiceContentDeletedListActivity deleted = Robolectric.buildActivity(DoctorServiceContentDeletedListActivity.class,
				new Intent().putExtra("SERVICE_ITEM_ID", "601")).setup().get();
		final ListView list = ((PullToRefreshListView) deleted.findViewById(R.id.listview_fragment)).getRefreshableView();
		// Row 1 is the deleted content that is checked below.
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// Deleted contents show no delete button; only the check box acts on them.
		assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
		((CheckBox) row.findViewById(R.id.check)).setChecked(true);
		deleted.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> deleted.isFinishing());
		assertEquals("[\"704\"]", server.lastRequest("ServiceSetServlet32").params.get("PARAME"));
		// The screen finishes with RESULT_OK, besides sending the restored id 704.
		assertEquals(Activity.RESULT_OK, shadowOf(deleted).getResultCode());
	}

	@Test
	public void ownContentOfAServiceCanBeDeleted() throws Exception {
		DoctorServiceDescriptionActivity desc = Robolectric.buildActivity(DoctorServiceDescriptionActivity.class,
				new Intent().putExtra("SERVICE_TYPE_ID", "2").putExtra("CUSTOMER_ID", "1002")).setup().get();
		final ListView list = (ListView) desc.findViewById(android.R.id.list);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 shows no delete button, while row 1's button is clicked, and that removes content
		// 703.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn).getVisibility());
		list.getAdapter().getView(1, null, list).findViewById(R.id.delete_btn).performClick();
		// The null check keeps the wait from failing while no ServiceSetServlet320 request has
		// been recorded.
		TestApp.waitFor(() -> server.lastRequest("ServiceSetServlet320") != null && "deleteDoctorServler".equals(server.lastRequest("ServiceSetServlet320").params.get("Type")));
		assertEquals("703", server.lastRequest("ServiceSetServlet320").params.get("SERVICE_CONTENT_ID"));
	}

	@Test
	public void contentWithoutACountIsKeptWhenContinuing() throws Exception {
		Intent intent = new Intent().putExtra("SERVICE_TYPE_ID", "4").putExtra("SERVICE_TYPE_SUB_ID", "9");
		DoctorCustomServiceContentActivity content = Robolectric.buildActivity(DoctorCustomServiceContentActivity.class, intent).setup().get();
		final ListView items = (ListView) content.findViewById(R.id.list);
		TestApp.waitFor(() -> items.getAdapter().getCount() == 3);
		((CheckBox) items.getAdapter().getView(2, null, items).findViewById(R.id.name)).setChecked(true);
		// Backing out with a content checked but no count filled raises a dialog instead of
		// finishing at once.
		content.onBackPressed();
		assertEquals("选择服务次数未填写,是否继续当前操作?", Station.dialogMessage());
		Station.confirm();
		assertTrue(content.isFinishing());
		// Confirming keeps the uncounted content: the result's data extra still names 703.
		assertTrue(shadowOf(content).getResultIntent().getStringExtra("data").contains("703"));
	}

	@Test
	public void customServiceIsSavedWithCycleAndContents() throws Exception {
		Intent intent = new Intent().putExtra("SERVICE_TYPE_ID", "4").putExtra("SERVICE_TYPE_SUB_ID", "9").putExtra("title", "定制服务");
		DoctorCustomServiceListActivity customs = Robolectric.buildActivity(DoctorCustomServiceListActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) customs.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
		// The status is read from row 1, the first custom service.
		assertEquals("已开通", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.status)).getText().toString());
		customs.findViewById(R.id.title_right2).performClick();
		DoctorCustomCreateActivity create = TestApp.next(customs, DoctorCustomCreateActivity.class);
		create.findViewById(R.id.title_right2).performClick();
		// Saving before a cycle is chosen only raises this prompt.
		assertEquals("请输入服务周期", Station.dialogMessage());

		create.findViewById(R.id.service_recly).performClick();
		ShadowActivity.IntentForResult toCycle = shadowOf(create).getNextStartedActivityForResult();
		DoctorCustomServiceRelyTimeActivity cycle = Robolectric.buildActivity(DoctorCustomServiceRelyTimeActivity.class, toCycle.intent).setup().get();
		final ViewGroup cycles = (ViewGroup) cycle.findViewById(R.id.group);
		// The cycle options are added as three radio buttons once loaded, so the wait keeps
		// getChildAt(1) from missing.
		TestApp.waitFor(() -> cycles.getChildCount() == 3);
		((RadioButton) cycles.getChildAt(1)).setChecked(true);
		// Back is how the cycle screen returns the checked option; giveBack then delivers it, and
		// the create screen shows 一个月.
		cycle.onBackPressed();
		giveBack(create, toCycle, cycle);
		assertEquals("一个月", ((TextView) create.findViewById(R.id.service_text)).getText().toString());

		create.findViewById(R.id.service_content_layout).performClick();
		ShadowActivity.IntentForResult toContent = shadowOf(create).getNextStartedActivityForResult();
		DoctorCustomServiceContentActivity content = Robolectric.buildActivity(DoctorCustomServiceContentActivity.class, toContent.intent).setup().get();
		final ListView items = (ListView) content.findViewById(R.id.list);
		TestApp.waitFor(() -> items.getAdapter().getCount() == 3);
		View item = items.getAdapter().getView(2, null, items);
		((CheckBox) item.findViewById(R.id.name)).setChecked(true);
		((EditText) item.findViewById(R.id.count)).setText("4");
		// With a count filled in, back returns the choice without the dialog from
		// contentWithoutACountIsKeptWhenContinuing.
		content.onBackPressed();
		giveBack(create, toContent, content);

		((EditText) create.findViewById(R.id.person_count)).setText("10");
		((EditText) create.findViewById(R.id.price)).setText("80");
		((EditText) create.findViewById(R.id.service_desc)).setText("每月复诊提醒四次");
		((EditText) create.findViewById(R.id.name)).setText("复诊管理");
		create.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> create.isFinishing());
		StandInServer.Request sent = server.lastRequest("ServiceSetServlet42");
		assertEquals("saveDingzhi", sent.params.get("Type"));
		// The second cycle option arrives as CYCLE_CODE M1.
		assertEquals("M1", sent.params.get("CYCLE_CODE"));
		// SERVICECONTENT is a JSON array of objects pairing each chosen content id with its count:
		// 703 with 4.
		assertEquals("[{\"SERVICE_CONTENT_ID\":\"703\",\"SERVICE_COUNT\":\"4\"}]", sent.params.get("SERVICECONTENT"));
	}
}
