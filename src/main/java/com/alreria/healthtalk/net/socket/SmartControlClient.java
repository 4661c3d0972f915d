/*
 * Holds one process-wide connection to the chat server, which exchanges one JSON object per line
 * over a UTF-8 socket. login closes any earlier socket, connects, and sends the number and
 * password stored by setUserPassword, so that call must come first. It then waits for one reply
 * line and, on state 0, stores the parsed user and starts a reader thread that passes each later
 * line to the listener. send, close and isConnected synchronize on the instance, so the socket and
 * writer are replaced together.
 */
package com.alreria.healthtalk.net.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.utils.DataParseUtil;

/**
 * 聊天服务器连接:登录、收发消息(每行一个json)
 */
public class SmartControlClient {
	/** 收到服务器推送 */
	public interface OnReceiveListener {
		void onReceive(JSONObject object);
	}

	/**
	 * A single eager instance shared by every caller.
	 */
	private static final SmartControlClient mControlClient = new SmartControlClient();
	private String mNumber;
	private String mPassword;
	private String mUserId;
	private CustomerInfoEntity mInfoEntity;
	private Socket mSocket;
	private Writer mWriter;
	private OnReceiveListener mListener;

	public static SmartControlClient getControlClient() {
		return mControlClient;
	}

	public void setUserPassword(String number, String password) {
		mNumber = number;
		mPassword = password;
	}

	public String getNumber() {
		return mNumber;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setUserMd5Id(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public CustomerInfoEntity getInfoEntity() {
		return mInfoEntity;
	}

	public void setCustomerInfoEntity(CustomerInfoEntity entity) {
		mInfoEntity = entity;
		// Keeps mUserId in step with the entity; a null entity leaves the previous id in place.
		if (entity != null) mUserId = entity.getId();
	}

	public void setOnReceiveListener(OnReceiveListener listener) {
		mListener = listener;
	}

	public synchronized boolean isConnected() {
		return mSocket != null && !mSocket.isClosed();
	}

	/**
	 * 连接并登录,阻塞调用;成功返回用户信息json,失败抛出带提示的异常
	 */
	public JSONObject login(String host, int port) throws IOException {
		// Drops any earlier connection first; that connection's reader thread then finds mSocket
		// changed and does not report a lost connection.
		close();
		Socket socket = new Socket();
		// 10-second connect timeout; no read timeout is set, so waiting for the login reply blocks
		// until the server answers or closes the connection.
		socket.connect(new InetSocketAddress(host, port), 10 * 1000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		synchronized (this) {
			mSocket = socket;
			mWriter = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}
		JSONObject request = new JSONObject();
		request.put("cmd", "login");
		request.put("number", mNumber);
		request.put("password", mPassword);
		JSONObject answer;
		// Any failure while exchanging the login closes the socket before rethrowing, so a failed
		// login does not leave a half-open connection behind.
		try {
			send(request);
			String line = reader.readLine();
			// A stream that ends before any reply gives null, which is reported below as a failure
			// to connect.
			answer = line == null ? null : JSON.parseObject(line);
		} catch (IOException e) {
			close();
			throw e;
		} catch (RuntimeException e) {
			close();
			throw e;
		}
		// State 0 means success; any other state becomes an IOException whose message is the
		// server's errormsg.
		if (answer == null || answer.getIntValue("state") != 0) {
			close();
			throw new IOException(answer == null ? "连接服务器失败" : answer.getString("errormsg"));
		}
		JSONObject user = answer.getJSONObject("user");
		setCustomerInfoEntity(DataParseUtil.jsonToCustmerInfo(user));
		startReading(socket, reader);
		return user;
	}

	private void startReading(final Socket socket, final BufferedReader reader) {
		new Thread("smartfox-reader") {
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						// The listener runs on this reader thread; a line that is not valid JSON
						// throws, ends the loop and is then handled like a disconnect.
						if (mListener != null) mListener.onReceive(JSON.parseObject(line));
					}
				} catch (Exception e) {
				}
				boolean lost;
				synchronized (SmartControlClient.this) {
					// The loss is reported only if this socket is still current; close() and a
					// newer login both change mSocket first, so ending the connection from this
					// side stays silent.
					lost = mSocket == socket;
					if (lost) close();
				}
				// 不是自己关闭的连接:通知连接断开
				if (lost && mListener != null) {
					JSONObject object = new JSONObject();
					object.put("cmd", "connectionLost");
					mListener.onReceive(object);
				}
			}
		}.start();
	}

	/** 发送一条请求 */
	public synchronized void send(JSONObject object) throws IOException {
		// The writer is null before login and after close, so sending then fails instead of
		// writing to nothing.
		if (mWriter == null) throw new IOException("未连接");
		mWriter.write(object.toJSONString() + "\n");
		mWriter.flush();
	}

	/** 退出登录 */
	public void logout() {
		try {
			JSONObject request = new JSONObject();
			request.put("cmd", "logout");
			send(request);
		} catch (IOException e) {
		}
		close();
		// Identity is cleared after closing, while the number and password stay for a later login.
		mInfoEntity = null;
		mUserId = null;
	}

	private synchronized void close() {
		try {
			if (mSocket != null) mSocket.close();
		} catch (IOException e) {
		}
		mSocket = null;
		mWriter = null;
	}
}
