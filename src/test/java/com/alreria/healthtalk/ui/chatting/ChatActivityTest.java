/*
 * Checks the chat screen for a friend and for a group. ChatPeer connects as another account; it
 * receives what the screen sends and sends messages back. open() passes the partner, a
 * CustomerInfoEntity or a GroupInfoEntity, as the Parcelable extra "parame". type() fills the
 * input and taps send, and shown() binds one row and reads its content text. Row counts are taken
 * relative to the size when the chat opens, so earlier history does not change the checks.
 */
package com.alreria.healthtalk.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.standin.StandInServer;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import org.robolectric.android.controller.ActivityController;

/** Chat with a friend and in a group: what is typed reaches the others through the chat stand-in, their messages show, the history stays. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.loginAs("1000001");
		server.clearRequests();
	}

	private static ActivityController<ChatActivity> open(Parcelable with) {
		Intent intent = new Intent(HTalkApplication.getApplication(), ChatActivity.class).putExtra("parame", with);
		// setup() runs the create-to-resume steps; the controller is returned so a test can later
		// pause, stop and destroy the same activity.
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	private static void type(ChatActivity a, String text) {
		((EditText) a.findViewById(R.id.chat_edit)).setText(text);
		a.findViewById(R.id.chat_send_btn).performClick();
	}

	private static String shown(ListView list, int position) {
		// Binds a fresh row with no recycled view, so the text read is the one for that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_content)).getText().toString();
	}

	@Test
	public void friendChatGoesBothWaysAndStays() throws Exception {
		ChatPeer doctor = new ChatPeer("1000002");
		CustomerInfoEntity entity = new CustomerInfoEntity();
		entity.setId("1002");
		entity.setName("李医生");
		ActivityController<ChatActivity> controller = open(entity);
		ChatActivity a = controller.get();
		assertEquals("李医生", ((TextView) a.findViewById(R.id.title_lable)).getText().toString());
		final ListView list = (ListView) a.findViewById(R.id.chat_list);
		int before = list.getAdapter().getCount();

		type(a, "   ");
		// Whitespace-only input adds no row.
		assertEquals(before, list.getAdapter().getCount());
		// faces are typed into the text as their names
		type(a, "医生您好[微笑]");
		JSONObject received = doctor.receive("医生您好[微笑]");
		// The peer receives the logged-in user's customer id 1001 as sender and no groupId, which
		// marks a one-to-one message.
		assertEquals("1001", received.getString("from"));
		assertNull(received.getString("groupId"));

		doctor.send("{\"cmd\":\"msg\",\"to\":\"1001\",\"type\":1,\"content\":\"您好,哪里不舒服?\",\"msgId\":\"t1\"}");
		// Two more rows: the message sent and the reply.
		TestApp.waitFor(() -> list.getAdapter().getCount() == before + 2);
		MessageEntity last = (MessageEntity) list.getAdapter().getItem(before + 1);
		// The reply is on the receiving side.
		assertFalse(last.isSendFlag());
		assertEquals("您好,哪里不舒服?", shown(list, before + 1));
		doctor.close();

		// opened again: the history is kept
		controller.pause().stop().destroy();
		ChatActivity again = open(entity).get();
		ListView history = (ListView) again.findViewById(R.id.chat_list);
		assertEquals(before + 2, history.getAdapter().getCount());
		assertEquals("医生您好[微笑]", shown(history, before));
		assertEquals("您好,哪里不舒服?", shown(history, before + 1));
	}

	@Test
	public void groupChatReachesTheMembersAndShowsTheirMessages() throws Exception {
		ChatPeer member = new ChatPeer("1000002");
		GroupInfoEntity group = new GroupInfoEntity();
		group.setId("2101");
		group.setName("糖尿病饮食交流");
		ChatActivity a = open(group).get();
		final ListView list = (ListView) a.findViewById(R.id.chat_list);
		int before = list.getAdapter().getCount();

		type(a, "大家好");
		JSONObject received = member.receive("大家好");
		// A group message carries the group's id as groupId.
		assertEquals("2101", received.getString("groupId"));
		assertEquals("1001", received.getString("from"));

		member.send("{\"cmd\":\"msg\",\"to\":\"2101\",\"groupId\":\"2101\",\"type\":1,\"content\":\"欢迎加入\",\"senderName\":\"李医生\",\"msgId\":\"g1\"}");
		TestApp.waitFor(() -> list.getAdapter().getCount() == before + 2);
		// A member's group message is shown with the sender's name and a colon before the content.
		assertEquals("李医生:欢迎加入", shown(list, before + 1));
		member.close();
	}
}
