package com.alreria.healthtalk.ui.chatting;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.TestApp;

/** The other side of a chat: a user logged in on a plain connection to the chat stand-in (JSON lines). */
final class ChatPeer implements Closeable {
	private final Socket mSocket;
	private final BufferedReader mIn;
	private final Writer mOut;

	ChatPeer(String number) throws Exception {
		mSocket = new Socket("127.0.0.1", TestApp.running().chatPort());
		mSocket.setSoTimeout(30000);
		mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
		mOut = new OutputStreamWriter(mSocket.getOutputStream(), "UTF-8");
		send("{\"cmd\":\"login\",\"number\":\"" + number + "\",\"password\":\"123456\"}");
		assertEquals(0, JSON.parseObject(mIn.readLine()).getIntValue("state"));
	}

	void send(String line) throws IOException {
		mOut.write(line + "\n");
		mOut.flush();
	}

	/** The next message with this content (messages kept for this user from before are passed over). */
	JSONObject receive(String content) throws IOException {
		while (true) {
			JSONObject o = JSON.parseObject(mIn.readLine());
			if ("msg".equals(o.getString("cmd")) && content.equals(o.getString("content"))) return o;
		}
	}

	@Override
	public void close() throws IOException {
		mSocket.close();
	}
}
