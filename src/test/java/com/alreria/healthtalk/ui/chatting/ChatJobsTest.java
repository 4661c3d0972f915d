package com.alreria.healthtalk.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.ui.messageleave.DoctorMessageBoardClient;
import com.alreria.healthtalk.ui.messageleave.DoctorMessageBoardLeaveMessage;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

/** The chat area's jobs: virtual doctor, lately list, forbidden words, black list, invitations, group chat, message board. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.login("1000001", "123456");
		server.clearRequests();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(HTalkApplication.getApplication(), cls);
	}

	private static android.view.View visible(android.view.View view, int id) {
		if (view.getId() == id && view.getVisibility() == android.view.View.VISIBLE) return view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = visible(group.getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** rows of a pull-to-refresh list, less its loading header */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private boolean hasChat(String cmd, String key, String value) {
		for (StandInServer.Request r : server.requests()) {
			if (r.path.equals("chat:" + cmd) && value.equals(r.params.get(key))) return true;
		}
		return false;
	}

	@Test
	public void virtualDoctorAnswers() throws Exception {
		DoctorChatActivity a = Robolectric.buildActivity(DoctorChatActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		assertEquals(1, rows(list));
		((EditText) a.findViewById(R.id.chat_edit)).setText("头痛");
		a.findViewById(R.id.chat_send_btn).performClick();
		TestApp.waitFor(() -> server.lastRequest("MMS_Servlet") != null);
		assertEquals("头痛", server.lastRequest("MMS_Servlet").params.get("smsTEXT"));
		TestApp.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return rows(list) >= 4;
		});
	}

	@Test
	public void latelyListShowsNewMessage() throws Exception {
		Socket socket = new Socket("127.0.0.1", server.chatPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		out.write("{\"cmd\":\"login\",\"number\":\"1000002\",\"password\":\"123456\"}\n");
		out.write("{\"cmd\":\"msg\",\"to\":\"1001\",\"type\":1,\"content\":\"复诊时间到了\",\"msgId\":\"l1\"}\n");
		out.flush();
		assertEquals(0, JSON.parseObject(in.readLine()).getIntValue("state"));
		TestApp.waitFor(() -> HTalkApplication.getAppData().getNoReadMesgSize("1002") == 1);
		ChatLatelyListActivity a = Robolectric.buildActivity(ChatLatelyListActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) a.findViewById(android.R.id.list);
		// 1002 is no friend or doctor of 1001: a stranger with one unread message
		TestApp.waitFor(() -> {
			for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
				String[] title = (String[]) list.getExpandableListAdapter().getGroup(g);
				if ("陌生人消息".equals(title[0])) return "1".equals(title[1]) && list.getExpandableListAdapter().getChildrenCount(g) == 1;
			}
			return false;
		});
		socket.close();
	}

	@Test
	public void forbiddenWordsListLoads() throws Exception {
		ForbiddenWordsListActivity a = Robolectric.buildActivity(ForbiddenWordsListActivity.class,
				intent(ForbiddenWordsListActivity.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter() != null && rows(list) == 2);
		assertTrue(hasChat("req", "code", "9081"));
	}

	@Test
	public void blackListLoads() throws Exception {
		BlackFriendListActivity a = Robolectric.buildActivity(BlackFriendListActivity.class,
				intent(BlackFriendListActivity.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
		TestApp.waitFor(() -> rows(list) == 2);
		assertEquals("2101", server.lastRequest("FindGroupOnlineCustomers").params.get("groupId"));
	}

	@Test
	public void invitationGoesToTheChosen() throws Exception {
		InviteMyAttentionMainUI a = Robolectric.buildActivity(InviteMyAttentionMainUI.class,
				intent(InviteMyAttentionMainUI.class).putExtra("groupId", "2101")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.invite_attention_listView);
		TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
		a.findViewById(R.id.invite_attention_select_all).performClick();
		a.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> hasChat("msg", "to", "1003"));
		assertTrue(hasChat("msg", "content", "2101"));
	}

	@Test
	public void groupMessageIsSent() throws Exception {
		GroupInfoEntity group = new GroupInfoEntity();
		group.setId("2101");
		group.setName("糖尿病饮食交流");
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class, intent(ChatActivity.class).putExtra("parame", group)).setup().get();
		((EditText) a.findViewById(R.id.chat_edit)).setText("大家好");
		a.findViewById(R.id.chat_send_btn).performClick();
		TestApp.waitFor(() -> hasChat("msg", "groupId", "2101"));
	}

	@Test
	public void messageBoardShowsAndLeavesMessage() throws Exception {
		DoctorMessageBoardClient a = Robolectric.buildActivity(DoctorMessageBoardClient.class,
				intent(DoctorMessageBoardClient.class).putExtra("id", "1002")).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.hall)).getRefreshableView();
		TestApp.waitFor(() -> list.getAdapter().getCount() >= 3);
		// the visible "我要留言" button (the title bar's right button stays hidden)
		visible(a.getWindow().getDecorView(), R.id.title_right2).performClick();
		TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DoctorMessageBoardLeaveMessage.class.getName(), next.getComponent().getClassName());
		DoctorMessageBoardLeaveMessage leave = Robolectric.buildActivity(DoctorMessageBoardLeaveMessage.class, next).setup().get();
		((EditText) leave.findViewById(R.id.message_edit)).setText("请问周六有门诊吗");
		leave.findViewById(R.id.title_right2).performClick();
		TestApp.waitFor(() -> leave.isFinishing());
		assertEquals("请问周六有门诊吗", server.lastRequest("DoctorMessageBoardsServlet").params.get("CONTENT"));
	}
}
