/*
 * Accounts read from accounts.json at construction are shared by the HTTP answers and the chat
 * login, so an account made by RegistServlet300, or a password changed by UpdatePswServlet, also
 * counts for a later chat login. A prize that GetPrize stores under customerId/activityId narrows
 * the next FindIsGetPrize402 answer to that prize. Chat messages go to a user who is not online,
 * or whose send fails, into pending. At that user's next login they are sent from the first on,
 * and those after a failed send stay queued. start returns only after the HTTP server has been
 * started.
 */
package com.alreria.healthtalk.standin;

// Stand-in for the app's backend servlets and its chat server, which can't be had.
// Listens on 127.0.0.1 only. HTTP answers come from a test's handler, else from the stand-in's own answers
// (accounts, passwords, prizes won, a record per asked id), else from files in the data folder; the chat
// part speaks JSON lines (login, msg, req, logout). Every request is recorded.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.regex.*;

public final class StandInServer {

	/** One recorded request: HTTP path or "chat:" + cmd, and its parameters. */
	public static final class Request {
		public final String path;
		public final Map<String, String> params;

		private Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
		}
	}

	private static final String JSON_TYPE = "application/json; charset=utf-8", TEXT_TYPE = "text/plain; charset=utf-8";
	private static final String[] ACTION_KEYS = {"Type", "TYPE", "type", "OPTION", "option", "action", "merchantId"};
	private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.\\-]+");
	private static final Pattern PART_NAME = Pattern.compile("(?i)(?<![\\w])name=(?:\"([^\"]*)\"|([^;\\s]*))");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=(?:\"([^\"]*)\"|([^;\\s]*))");

	private final File dataDir;
	private final List<JSONObject> accounts = new ArrayList<>();
	private final List<Request> requests = new ArrayList<>();
	private final Map<String, Function<Map<String, String>, String>> handlers = new ConcurrentHashMap<>();
	/** the stand-in's own answers, computed from the request and its state */
	private final Map<String, Function<Map<String, String>, String>> own = new ConcurrentHashMap<>();
	/** customerId/activityId -> the prize won there */
	private final Map<String, String> prizes = new ConcurrentHashMap<>();
	// chat state, guarded by chatLock
	private final Object chatLock = new Object();
	private final Map<String, Conn> online = new HashMap<>();
	private final Map<String, List<JSONObject>> pending = new HashMap<>();
	private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private ExecutorService httpPool;
	private ServerSocket chat;

	private StandInServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		File f = new File(dataDir, "accounts.json");
		if (f.isFile()) {
			JSONArray arr = (JSONArray) JSON.parse(read(f), Feature.OrderedField);
			for (int i = 0; i < arr.size(); i++) accounts.add(arr.getJSONObject(i));
		}
		own.put("RegistServlet300", p -> {
			String pw = p.get("password");
			if (pw == null || pw.isEmpty()) return "0&密码不能为空";
			JSONObject a = addAccount(pw, p.get("nickname"));
			return a.getString("customerId") + "&" + a.getString("customerAccounts");
		});
		// a new password: by phone (forgotten) or by id with the old one (settings)
		own.put("UpdatePswServlet", p -> {
			JSONObject a = p.get("CUSTOMERID") != null ? accountById(p.get("CUSTOMERID")) : findAccount(p.get("phone"));
			if (a == null) return "{\"error_code\":\"0\",\"error_message\":\"账号不存在\"}";
			if (p.get("OLDPASSWORD") != null && !p.get("OLDPASSWORD").equals(a.getString("password")))
				return "{\"error_code\":\"0\",\"error_message\":\"原密码错误\"}";
			synchronized (accounts) { a.put("password", p.get("password")); }
			return "{\"error_code\":\"1\",\"error_message\":\"修改成功\"}";
		});
		// the asked id's record: its account, with what the data file adds for that id
		own.put("FindCustomerInfoByCustId420", p -> {
			JSONObject record = new JSONObject(true);
			JSONObject a = accountById(p.get("customerId"));
			if (a != null) synchronized (accounts) { record.putAll(a); }
			record.remove("password");
			JSONObject more = recordById("FindCustomerInfoByCustId420.json", "customerId", p.get("customerId"));
			if (more != null) record.putAll(more);
			return record.isEmpty() ? null : record.toJSONString();
		});
		// each order id its own order
		own.put("ServiceSetServletRJ320", p -> {
			if (!"queryOrderMessage".equals(p.get("Type"))) return fileText("ServiceSetServletRJ320", p);
			JSONObject order = recordById("ServiceSetServletRJ320_queryOrderMessage.json", "ORDER_ID", p.get("ORDER_ID"));
			return order == null ? null : order.toJSONString();
		});
		// a prize drawn is won: asking after it answers that prize
		own.put("GetPrize", p -> {
			String text = fileText("GetPrize", p);
			prizes.put(p.get("customerId") + "/" + p.get("activityId"), JSON.parseObject(text).getString("prizeId"));
			return text;
		});
		own.put("FindIsGetPrize402", p -> {
			String text = fileText("FindIsGetPrize402", p), won = prizes.get(p.get("customerId") + "/" + p.get("activityId"));
			if (won == null) return text;
			JSONObject o = JSON.parseObject(text, Feature.OrderedField);
			JSONArray data = new JSONArray();
			for (Object prize : o.getJSONArray("data")) if (won.equals(((JSONObject) prize).getString("PRIZE_ID"))) data.add(prize);
			return o.fluentPut("isGet", 1).fluentPut("data", data).toJSONString();
		});
	}

	public static StandInServer start(File dataDir, int httpPort, int chatPort) throws IOException {
		StandInServer s = new StandInServer(dataDir);
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		s.http.createContext("/", s::serveHttp);
		s.httpPool = Executors.newFixedThreadPool(4, StandInServer::daemon);
		s.http.setExecutor(s.httpPool);
		s.chat = new ServerSocket();
		s.chat.bind(new InetSocketAddress(lo, chatPort));
		// the dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = daemon(s.http::start);
		starter.start();
		try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		daemon(s::acceptLoop).start();
		return s;
	}

	public int httpPort() { return http.getAddress().getPort(); }
	public int chatPort() { return chat.getLocalPort(); }

	public void stop() {
		http.stop(0);
		httpPool.shutdownNow();
		try { chat.close(); } catch (IOException ignored) { }
		for (Conn c : conns) c.close();
	}

	public List<Request> requests() { synchronized (requests) { return new ArrayList<>(requests); } }
	public void clearRequests() { synchronized (requests) { requests.clear(); } }

	public Request lastRequest(String pathSuffix) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--)
				if (requests.get(i).path.endsWith(pathSuffix)) return requests.get(i);
		}
		return null;
	}

	/** The last request to a path ending so whose parameter key has that value, or null. */
	public Request lastRequest(String pathSuffix, String key, String value) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--)
				if (requests.get(i).path.endsWith(pathSuffix) && value.equals(requests.get(i).params.get(key))) return requests.get(i);
		}
		return null;
	}

	/** How many requests to a path ending so had that value for key. */
	public int count(String pathSuffix, String key, String value) {
		int n = 0;
		for (Request r : requests()) if (r.path.endsWith(pathSuffix) && value.equals(r.params.get(key))) n++;
		return n;
	}

	public JSONObject findAccount(String number) {
		if (number == null) return null;
		synchronized (accounts) {
			for (JSONObject a : accounts)
				if (number.equals(a.getString("customerAccounts")) || number.equals(a.getString("phone"))) return a;
		}
		return null;
	}

	public JSONObject addAccount(String password, String nickname) {
		synchronized (accounts) {
			long id = 0, acc = 1000000;
			for (JSONObject a : accounts) {
				id = Math.max(id, number(a.getString("customerId")));
				long n = number(a.getString("customerAccounts"));
				if (n <= 9999999) acc = Math.max(acc, n);
			}
			JSONObject a = new JSONObject(true).fluentPut("customerId", String.valueOf(id + 1))
					.fluentPut("customerAccounts", String.valueOf(acc + 1)).fluentPut("password", password)
					.fluentPut("customerNickname", nickname == null ? "" : nickname).fluentPut("customerSex", "Z")
					.fluentPut("roleId", "1").fluentPut("headPortrait", "");
			accounts.add(a);
			return a;
		}
	}

	public JSONObject accountById(String id) {
		synchronized (accounts) {
			for (JSONObject a : accounts) if (a.getString("customerId").equals(id)) return a;
		}
		return null;
	}

	/** The servlet's answers come from handler; null takes it away, so the stand-in answers again. */
	public void setHandler(String servlet, Function<Map<String, String>, String> handler) {
		if (handler == null) handlers.remove(servlet);
		else handlers.put(servlet, handler);
	}

	/** What the stand-in answers servlet with for these parameters (as when it has no handler), or null for none. */
	public String fileAnswer(String servlet, Map<String, String> params) {
		Function<Map<String, String>, String> h = own.get(servlet);
		return h != null ? h.apply(params) : fileText(servlet, params);
	}

	/** The record of the data file's list whose key is id, or null. */
	private JSONObject recordById(String file, String key, String id) {
		try {
			for (Object o : (JSONArray) JSON.parse(read(dataFile(file)), Feature.OrderedField))
				if (((JSONObject) o).getString(key).equals(id)) return (JSONObject) o;
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** What the data files answer servlet with for these parameters, or null for none. */
	private String fileText(String servlet, Map<String, String> params) {
		File f = answerFile(servlet, params);
		try {
			return f == null ? null : read(f);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		int hp = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		int cp = args.length > 1 ? Integer.parseInt(args[1]) : 8087;
		File dir = new File(args.length > 2 ? args[2] : "stubs/data");
		try {
			StandInServer s = start(dir, hp, cp);
			System.out.println("stand-in http port " + s.httpPort() + ", chat port " + s.chatPort());
			new CountDownLatch(1).await();
		} catch (IOException e) {
			System.err.println("cannot start: " + e);
			System.exit(1);
		} catch (InterruptedException ignored) { }
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		return t;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static long number(String s) {
		try { return s == null ? 0 : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
	}

	private void record(String path, Map<String, String> params) { synchronized (requests) { requests.add(new Request(path, params)); } }

	// ---- HTTP ----

	private void serveHttp(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			else if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
				parseMultipart(body, type, params);
			record(path, params);

			String servlet = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.do$", "");
			Function<Map<String, String>, String> h = handlers.get(servlet);
			if (h == null) h = own.get(servlet);
			if (h != null) {
				String text;
				try {
					text = h.apply(Collections.unmodifiableMap(params));
				} catch (RuntimeException e) {
					reply(ex, 500, null, null);
					return;
				}
				boolean json = text != null && (text.trim().startsWith("{") || text.trim().startsWith("["));
				reply(ex, text == null ? 404 : 200, json ? JSON_TYPE : TEXT_TYPE, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
				return;
			}
			File f = answerFile(servlet, params);
			if (f == null) reply(ex, 404, null, null);
			else reply(ex, 200, f.getName().endsWith(".json") ? JSON_TYPE : TEXT_TYPE, Files.readAllBytes(f.toPath()));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		boolean empty = body == null || body.length == 0;
		ex.sendResponseHeaders(status, empty ? -1 : body.length);
		if (!empty) ex.getResponseBody().write(body);
	}

	/** The data file that answers servlet: <servlet>_<action>.json/.txt, then <servlet>.json/.txt; null when there is none. */
	private File answerFile(String servlet, Map<String, String> params) {
		String action = Arrays.stream(ACTION_KEYS).map(params::get).filter(v -> v != null && !v.isEmpty()).findFirst().orElse(null);
		List<String> names = new ArrayList<>(List.of(servlet + ".json", servlet + ".txt"));
		if (action != null) names.addAll(0, List.of(servlet + "_" + action + ".json", servlet + "_" + action + ".txt"));
		return names.stream().map(this::dataFile).filter(Objects::nonNull).findFirst().orElse(null);
	}

	/** A file of the data folder, or null when the name is unsafe or there is no such file. */
	private File dataFile(String name) {
		File f = new File(dataDir, name);
		return SAFE_NAME.matcher(name).matches() && !name.contains("..") && f.isFile() ? f : null;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {  // a bad %-escape stays as it is
		try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
	}

	private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
		Matcher bm = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
		if (!bm.find()) return;
		byte[] delim = ("--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int from = headEnd + 4, to = next;
				if (to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n') to -= 2;
				Matcher nm = PART_NAME.matcher(head), fm = PART_FILE.matcher(head);
				if (nm.find()) {
					String name = nm.group(1) != null ? nm.group(1) : nm.group(2);
					if (fm.find())
						into.put(name, "file:" + (fm.group(1) != null ? fm.group(1) : fm.group(2)) + ":" + (to - from));
					else
						into.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- chat ----

	/** One chat connection; user is the customerId it logged in as. */
	private final class Conn {
		final Socket socket;
		final Writer out;
		volatile String user;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		}

		synchronized boolean send(JSONObject o) {
			try {
				out.write(JSON.toJSONString(o, SerializerFeature.WriteMapNullValue) + "\n");
				out.flush();
				return true;
			} catch (IOException e) {  // only the socket: the reader thread then ends and forgets us
				try { socket.close(); } catch (IOException ignored) { }
				return false;
			}
		}

		void close() {
			try { socket.close(); } catch (IOException ignored) { }
			conns.remove(this);
			synchronized (chatLock) {
				if (user != null && online.get(user) == this) online.remove(user);
			}
		}
	}

	private void acceptLoop() {
		while (!chat.isClosed()) {
			try {
				Conn c = new Conn(chat.accept());
				conns.add(c);
				daemon(() -> serveChat(c)).start();
			} catch (IOException e) {
				if (chat.isClosed()) return;
			}
		}
	}

	private void serveChat(Conn c) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				Object o;
				try { o = JSON.parse(line, Feature.OrderedField); } catch (RuntimeException e) { continue; }  // malformed: ignored
				String cmd = o instanceof JSONObject ? ((JSONObject) o).getString("cmd") : null;
				if (cmd == null) continue;
				JSONObject m = (JSONObject) o;
				recordChat(cmd, m);
				if (!handleChat(c, cmd, m)) break;
			}
		} catch (IOException ignored) {
		} finally {
			c.close();
		}
	}

	private void recordChat(String cmd, JSONObject m) {
		Map<String, String> p = new LinkedHashMap<>();
		flatten(m, p);
		if (m.get("params") instanceof JSONObject) flatten(m.getJSONObject("params"), p);
		record("chat:" + cmd, p);
	}

	private static void flatten(JSONObject o, Map<String, String> into) {
		for (Map.Entry<String, Object> e : o.entrySet()) {
			Object v = e.getValue();
			if (v == null || v instanceof Map || v instanceof List) continue;
			into.put(e.getKey(), "password".equals(e.getKey()) ? "***" : String.valueOf(v));
		}
	}

	/** A group's members: the customerIds of chat_9071.json (the group's member list), less the sender. */
	private List<String> groupMembers(String sender) {
		List<String> ids = new ArrayList<>();
		File f = dataFile("chat_9071.json");
		try {
			JSONArray arr = f == null ? new JSONArray() : JSON.parseArray(read(f));
			for (int i = 0; i < arr.size(); i++) {
				String id = arr.getJSONObject(i).getString("customerId");
				if (id != null && !id.equals(sender)) ids.add(id);
			}
		} catch (IOException | RuntimeException e) { }
		return ids;
	}

	/** Answers one chat command; false ends the connection. */
	private boolean handleChat(Conn c, String cmd, JSONObject m) {
		JSONObject r = new JSONObject(true);
		r.put("cmd", cmd);
		switch (cmd) {
			case "login": {
				JSONObject a = findAccount(m.getString("number"));
				String pw = m.getString("password");
				if (a == null || pw == null || !pw.equals(a.getString("password")))
					return c.send(r.fluentPut("state", 1).fluentPut("errormsg", "账号或密码错误"));
				JSONObject user = new JSONObject(new LinkedHashMap<>(a));
				user.remove("password");
				r.fluentPut("state", 0).fluentPut("user", user);
				String id = a.getString("customerId");
				synchronized (chatLock) {
					if (c.user != null && online.get(c.user) == c) online.remove(c.user);
					c.user = id;
					online.put(id, c);
					if (!c.send(r)) return false;
					// deliver what waits; on a failed send the rest waits on
					List<JSONObject> q = pending.remove(id);
					while (q != null && !q.isEmpty() && c.send(q.get(0))) q.remove(0);
					if (q != null && !q.isEmpty()) pending.put(id, q);
				}
				return true;
			}
			case "msg": {
				if (c.user == null) return c.send(new JSONObject(true).fluentPut("cmd", "error").fluentPut("errormsg", "未登录"));
				String to = m.getString("to");
				if (to == null) return true;
				m.put("from", c.user);
				// a group message (to = its groupId) goes to the group's members, the sender excepted
				List<String> targets = to.equals(m.getString("groupId")) ? groupMembers(c.user) : List.of(to);
				synchronized (chatLock) {
					for (String t : targets) {
						Conn target = online.get(t);
						if (target == null || !target.send(m)) pending.computeIfAbsent(t, k -> new ArrayList<>()).add(m);
					}
				}
				return true;
			}
			case "req": {
				String code = m.getString("code");
				Object data = null;
				File f = code == null ? null : dataFile("chat_" + code + ".json");
				if (f != null)
					try { data = JSON.parse(read(f), Feature.OrderedField); } catch (IOException | RuntimeException e) { data = null; }
				return c.send(r.fluentPut("code", m.get("code")).fluentPut("data", data));
			}
			default:
				return !"logout".equals(cmd);  // logout closes the connection
		}
	}
}
