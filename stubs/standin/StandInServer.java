/*
 * Stand-in for the app's server, which can't be had: a small HTTP server answering the URLs of
 * Config (UserHadler.ashx and StandardHadler.ashx) from the catalogue data file beside it, with
 * users and collections kept in memory. JSON answers are DES-encrypted with Config.DES_KEY as
 * util.DES decrypts them; the PDF files under pdf/ are served raw, with Content-Length and Range.
 * Requests are answered side by side, so a long download holds up no other request.
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort).
 * Run alone: prints its port.
 */
package standin;

import com.rendadex.standardcollection.config.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class StandInServer {
	private final ObjectMapper mapper = new ObjectMapper();
	private final File dir;
	private final List<Map<String, Object>> catalogue;
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Set<Long>> collections = new HashMap<String, Set<Long>>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** Serves the catalogue.json and pdf/ of dir on 127.0.0.1:port (0 takes a free port). */
	public StandInServer(File dir, int port) throws IOException {
		this.dir = dir;
		this.catalogue = mapper.readValue(new File(dir, "catalogue.json"),
				new TypeReference<List<Map<String, Object>>>() {});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					route(exchange);
				} catch (Exception e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "stubs/standin"),
				args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getPort());
	}

	private void route(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		Map<String, Object> answer;
		if (path.endsWith("/UserHadler.ashx")) {
			answer = user(q);
		} else if (path.endsWith("/StandardHadler.ashx")) {
			answer = standard(q);
		} else {
			servePdf(exchange, new File(dir, path));
			return;
		}
		byte[] body = encrypt(mapper.writeValueAsString(answer)).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	private synchronized Map<String, Object> user(Map<String, String> q) {
		String action = q.get("Action");
		if ("REGISTER".equals(action)) {
			String name = q.get("username");
			if (name.isEmpty()) {
				return fail("用户名不能为空");
			}
			if (users.containsKey(name)) {
				return fail("用户名已存在");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("user_id", String.valueOf(users.size() + 1));
			user.put("username", name);
			user.put("password", q.get("password"));
			user.put("user_type", "1");
			user.put("mobile", q.get("mobile"));
			user.put("reg_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			user.put("real_name", "");
			user.put("address", "");
			user.put("email", "");
			users.put(name, user);
			return ok();
		}
		if ("LOGIN".equals(action)) {
			Map<String, Object> user = users.get(q.get("username"));
			if (user == null || !user.get("password").equals(q.get("password"))) {
				return fail("用户名或密码错误");
			}
			Map<String, Object> answer = ok();
			answer.putAll(user);
			answer.remove("password");
			Set<Long> ids = collection(user.get("user_id").toString());
			answer.put("col_count", String.valueOf(ids.size()));
			answer.put("col_standard_ids", ids.toString().replaceAll("[\\[\\] ]", ""));
			return answer;
		}
		if ("UPDATEUSER".equals(action)) {
			for (Map<String, Object> user : users.values()) {
				if (user.get("user_id").equals(q.get("user_id"))) {
					for (String key : new String[] { "real_name", "mobile", "address", "email" }) {
						user.put(key, q.get(key));
					}
					return ok();
				}
			}
			return fail("用户不存在");
		}
		return fail("未知操作");
	}

	private synchronized Map<String, Object> standard(Map<String, String> q) {
		String action = q.get("Action");
		if ("SEARCHSTANDARDS".equals(action)) {
			Set<Long> collected = collection(q.get("user_id"));
			String name = q.get("name").toLowerCase();
			String status = q.get("status");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : catalogue) {
				if ("2".equals(q.get("flag")) && !collected.contains(id(s))) {
					continue;
				}
				if (!(s.get("name_cn") + "\n" + s.get("name_en")).toLowerCase().contains(name)
						|| !s.get("code").toString().contains(q.get("seq"))
						|| !(status.isEmpty() || "0".equals(status) || status.equals(s.get("status").toString()))) {
					continue;
				}
				found.add(s);
			}
			int total = Integer.parseInt(q.get("total"));
			int page = Integer.parseInt(q.get("page"));
			Map<String, Object> answer = ok();
			answer.put("items", found.subList(Math.min(found.size(), (page - 1) * total),
					Math.min(found.size(), page * total)));
			answer.put("page_count", (found.size() + total - 1) / total);
			return answer;
		}
		Map<String, Object> standard = null;
		for (Map<String, Object> s : catalogue) {
			if (String.valueOf(id(s)).equals(q.get("standard_id"))) {
				standard = s;
			}
		}
		if (standard == null) {
			return fail("标准不存在");
		}
		if ("GETSTANDARDDETAILS".equals(action)) {
			Map<String, Object> answer = ok();
			answer.putAll(standard);
			return answer;
		}
		if (!users.containsKey(userName(q.get("user_id")))) {
			return fail("用户不存在");
		}
		if ("COLLECT".equals(action)) {
			return collection(q.get("user_id")).add(id(standard)) ? ok() : fail("已收藏");
		}
		if ("REMOVECOLLECTION".equals(action)) {
			return collection(q.get("user_id")).remove(id(standard)) ? ok() : fail("未收藏");
		}
		return fail("未知操作");
	}

	/** The ids that this user has collected. */
	public synchronized Set<Long> collection(String userId) {
		Set<Long> ids = collections.get(userId);
		if (ids == null) {
			ids = new LinkedHashSet<Long>();
			collections.put(userId, ids);
		}
		return ids;
	}

	/** The stored fields of a registered user, or null. */
	public synchronized Map<String, Object> getUser(String username) {
		return users.get(username);
	}

	private String userName(String userId) {
		for (Map<String, Object> user : users.values()) {
			if (user.get("user_id").equals(userId)) {
				return user.get("username").toString();
			}
		}
		return null;
	}

	private static long id(Map<String, Object> standard) {
		return ((Number) standard.get("standard_id")).longValue();
	}

	private static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret", "0");
		return answer;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret", "1");
		answer.put("msg", msg);
		return answer;
	}

	protected void servePdf(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		int from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1));
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/pdf");
		exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes, from, bytes.length - from);
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		for (String key : new String[] { "username", "name", "seq", "status" }) {
			if (!q.containsKey(key)) {
				q.put(key, "");
			}
		}
		return q;
	}

	private static String encrypt(String json) throws Exception {
		byte[] key = Config.DES_KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8")));
	}
}
