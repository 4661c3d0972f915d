package com.alreria.healthtalk.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;

/** Chat with a friend: a typed message reaches the other user through the stand-in, and a reply shows up. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void textMessageGoesBothWays() throws Exception {
		TestApp.login("1000001", "123456");
		// the other user (李医生, 1002) on a plain connection
		Socket socket = new Socket("127.0.0.1", TestApp.server().chatPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		out.write("{\"cmd\":\"login\",\"number\":\"1000002\",\"password\":\"123456\"}\n");
		out.flush();
		assertEquals(0, JSON.parseObject(in.readLine()).getIntValue("state"));

		CustomerInfoEntity doctor = new CustomerInfoEntity();
		doctor.setId("1002");
		doctor.setName("李医生");
		Intent intent = new Intent(HTalkApplication.getApplication(), ChatActivity.class).putExtra("parame", doctor);
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		assertEquals("李医生", ((android.widget.TextView) activity.findViewById(R.id.title_lable)).getText().toString());

		((EditText) activity.findViewById(R.id.chat_edit)).setText("医生您好");
		activity.findViewById(R.id.chat_send_btn).performClick();
		JSONObject received = JSON.parseObject(in.readLine());
		assertEquals("msg", received.getString("cmd"));
		assertEquals("1001", received.getString("from"));
		assertEquals("医生您好", received.getString("content"));

		out.write("{\"cmd\":\"msg\",\"to\":\"1001\",\"type\":1,\"content\":\"您好,哪里不舒服?\",\"msgId\":\"t1\"}\n");
		out.flush();
		final ListView list = (ListView) activity.findViewById(R.id.chat_list);
		TestApp.waitFor(() -> list.getAdapter().getCount() >= 2);
		MessageEntity last = (MessageEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("您好,哪里不舒服?", last.getContent());
		assertTrue(!last.isSendFlag());
		socket.close();
	}
}
