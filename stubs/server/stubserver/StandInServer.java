/*
 * A plain stand-in for the app's server (sign-in, billing, lines and the speed test), for tests
 * and tries on this machine; the real service can't be had. Accounts and card keys live in
 * memory: every answer is computed from them, from the request and from the .ovpn files under
 * stubs/server/ovpn (one folder a server, one file a line). It knows no card key by itself: only a
 * test's own call to addKey adds one. A test may have it answer every request with one page of
 * its own (answerAllWith), as an error page in the way would.
 *
 * The tests start it; alone: java stubs/server/stubserver/StandInServer.java [port] [ovpn folder].
 * It listens on 127.0.0.1 only; the app's http requests reach it through the http.proxyHost and
 * http.proxyPort settings.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StandInServer {
	/** Size of the speed test's file. */
	static final int SPEED_FILE_BYTES = 4 * 1024 * 1024;

	static class Account {
		String pass;
		long totalMB;
		long remainMB;
		LocalDateTime registered = LocalDateTime.now();
		LocalDate expires = LocalDate.now();
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Long> keys = new HashMap<>();
	private final Set<String> usedKeys = new HashSet<>();
	private final File ovpnFolder;
	private final HttpServer server;
	private String pageInTheWay;

	public StandInServer(int port, File ovpnFolder) throws IOException {
		this.ovpnFolder = ovpnFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new StandInServer(port, new File(args.length > 1 ? args[1] : "stubs/server/ovpn"));
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	/** An account with paid MB and days, for a test. */
	public synchronized void addAccount(String name, String pass, long totalMB, long remainMB, int days) {
		Account a = new Account();
		a.pass = pass;
		a.totalMB = totalMB;
		a.remainMB = remainMB;
		a.expires = LocalDate.now().plusDays(days);
		accounts.put(name, a);
	}

	/** A card key worth mb MB, for a test: the only way a key comes to be. */
	public synchronized void addKey(String key, long mb) {
		keys.put(key, mb);
	}

	/**
	 * For a test: until called again with null, every request is answered with this page, as a
	 * portal or an error page in the way would answer.
	 */
	public synchronized void answerAllWith(String page) {
		pageInTheWay = page;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		}
		if (pageInTheWay != null) {
			send(ex, "text/html", pageInTheWay);
			return;
		}
		switch (ex.getRequestURI().getPath()) {
		case "/user/log_api.php":
			send(ex, "text/html", login(q.get("user"), q.get("pass")));
			break;
		case "/user/reg.php":
			send(ex, "text/html", alert(register(q.get("user"), q.get("pass"))));
			break;
		case "/user/index.php":
			send(ex, "text/html", alert(recharge(q.get("user"), q.get("pass"), q.get("km"))));
			break;
		case "/user/ovpn_list.php":
			send(ex, "application/json", lineList());
			break;
		case "/user/ovpn.php":
			send(ex, "application/json", line(q.get("id")));
			break;
		case "/speedtest/download.bin":
			speedFile(ex);
			break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	private Account account(String name, String pass) {
		Account a = name == null ? null : accounts.get(name);
		return a != null && a.pass.equals(pass) ? a : null;
	}

	private String login(String name, String pass) {
		Account a = account(name, pass);
		if (a == null) {
			return "<meta charset='UTF-8'><p>账号或密码错误</p>";
		}
		long daysLeft = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), a.expires));
		return "<meta charset='UTF-8'><p>账号:" + name + "</p><p>总量:" + a.totalMB + "MB</p><p>剩余:" + a.remainMB
				+ "MB</p><p>注册时间:" + a.registered.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
				+ "</p><p>到期时间:" + a.expires + "</p><p>剩余天数:" + daysLeft + "</p><br/>";
	}

	private String register(String name, String pass) {
		if (name == null || name.isEmpty() || pass == null || pass.isEmpty()) {
			return "用户名和密码不能为空";
		}
		if (accounts.containsKey(name)) {
			return "用户名已存在";
		}
		Account a = new Account();
		a.pass = pass;
		accounts.put(name, a);
		return "注册成功";
	}

	private String recharge(String name, String pass, String key) {
		Account a = account(name, pass);
		if (a == null) {
			return "账号或密码错误";
		}
		if (usedKeys.contains(key)) {
			return "卡密已被使用";
		}
		Long mb = key == null ? null : keys.remove(key);
		if (mb == null) {
			return "卡密不存在";
		}
		usedKeys.add(key);
		a.totalMB += mb;
		a.remainMB += mb;
		return "卡密充值成功，您的流量已增加" + mb + "MB 请返回！";
	}

	private static String alert(String message) {
		return "<meta charset='UTF-8'><script language='javascript'>alert('" + message + "');history.go(-1);</script>";
	}

	/** The .ovpn files, server by server, both sorted by name; a line's ID is its place here, from 1. */
	private Map<String, File[]> servers() {
		File[] folders = ovpnFolder.listFiles(File::isDirectory);
		Arrays.sort(folders);
		Map<String, File[]> servers = new LinkedHashMap<>();
		for (File folder : folders) {
			File[] lines = folder.listFiles((d, n) -> n.endsWith(".ovpn"));
			Arrays.sort(lines);
			servers.put(folder.getName(), lines);
		}
		return servers;
	}

	private static String lineName(File f) {
		return f.getName().substring(0, f.getName().length() - ".ovpn".length());
	}

	private String lineList() {
		StringBuilder json = new StringBuilder("{");
		int id = 0;
		for (Map.Entry<String, File[]> server : servers().entrySet()) {
			File[] lines = server.getValue();
			json.append(json.length() > 1 ? "," : "").append(quote(server.getKey())).append(":[");
			for (int i = 0; i < lines.length; i++) {
				json.append(i > 0 ? "," : "").append("{\"ID\":").append(++id).append(",\"Name\":").append(quote(lineName(lines[i]))).append('}');
			}
			json.append(']');
		}
		return json.append('}').toString();
	}

	/** One line's config, its line breaks written as the two characters \n, as the app's JSON carries them. */
	private String line(String id) throws IOException {
		int wanted = id == null || !id.matches("\\d{1,9}") ? 0 : Integer.parseInt(id);
		int n = 0;
		for (File[] lines : servers().values()) {
			for (File f : lines) {
				if (++n == wanted) {
					String ovpn = String.join("\\n", Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
					return "{\"success\":true,\"Name\":" + quote(lineName(f)) + ",\"Ovpn\":" + quote(ovpn) + "}";
				}
			}
		}
		return "{\"success\":false}";
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void speedFile(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
		} else {
			ex.sendResponseHeaders(200, SPEED_FILE_BYTES);
			try (OutputStream out = ex.getResponseBody()) {
				byte[] chunk = new byte[64 * 1024];
				for (int sent = 0; sent < SPEED_FILE_BYTES; sent += chunk.length) {
					out.write(chunk);
				}
			}
		}
		ex.close();
	}

	private static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				values.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int len; (len = in.read(chunk)) != -1;) {
			buffer.write(chunk, 0, len);
		}
		return buffer.toByteArray();
	}
}
