/*
 * Stand-in for the app's chat servers, which can't be had here: the TCP chat server and the HTTP
 * JSON hosts (api, files, address lists, upgrade, FAQ, dispatch, lbs, log upload) of
 * shared/protocol.md, on loopback, one HTTP port for every service and one TCP port, with all
 * data kept in memory. It does the real work for what the client sends: accounts made with SMS
 * codes (printed here, as no SMS can be sent), profiles and settings, friends, one-to-one and
 * group chat, places and nearby users, address-book matching, uploaded files served back by GET,
 * feedback and log uploads kept for tests to read, the upgrade offer and the FAQ pages.
 */
package com.norvinor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@link #start(int, int)} (0 picks free ports) and read the ports back, or run
 * main. HTTP methods ("http://host/api/&lt;method&gt;") and TCP packet handlers are registered by
 * name or command with addHttpMethod and addPacketHandler, each a method of a handlers class
 * installed in the constructor. Every handler runs holding this server's lock, so the data below
 * is read and changed under it.
 */
public class ChatServer {
	/** Returns a Map (sent as JSON), a byte[] (sent as is) or null (404 Not Found). */
	public interface HttpMethod {
		Object handle(HttpCall call) throws Exception;
	}

	public interface PacketHandler {
		void handle(Connection connection, Map<String, Object> body) throws Exception;
	}

	/** ServerErrorCode values the client knows. */
	public static final int AUTH_ERROR = 1;
	public static final int UNSUPPORT_ERROR = 3;
	public static final int BAD_PROTO_ERROR = 4;
	public static final int REGISTER_USERNAME_ERROR = 5;
	public static final int SMS_ERROR = 6;
	public static final int NOT_REGISTERED_ERROR = 8;
	public static final int PASSWORD_ERROR = 9;
	public static final int INVALID_MOBILE_ERROR = 10;
	public static final int NOT_FOUND_ERROR = 11;
	public static final int REGISTER_MOBILE_ERROR = 12;

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Username to its authenticated connection. */
	public final Map<String, Connection> online = new HashMap<String, Connection>();
	/** Every chat message relayed, with "delivered" set to "true" once the receiver acked it. */
	public final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	/** The client version the AUTH and upgrade replies announce, and the lowest version AUTH accepts. */
	public int latestVersion = 1;
	public int minimumVersion = 0;
	/** The upgrade reply's description and the url of the apk it offers ("" until setUpgrade). */
	public String upgradeDesc = "";
	public String upgradeUrl = "";
	/** Group id to group. */
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** Mobile number, its digits only, to the last SMS code made for it. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Each feedback sent: sender, username, text, utc. */
	public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	/** Each log upload: id, username, device, version, type and the file as text. */
	public final List<Map<String, Object>> uploadedLogs = new ArrayList<Map<String, Object>>();
	/** Uploaded files by id, served at "http://host/files/&lt;id&gt;". */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private final Map<String, HttpMethod> httpMethods = new HashMap<String, HttpMethod>();
	private final Map<Integer, PacketHandler> packetHandlers = new HashMap<Integer, PacketHandler>();
	private HttpServer http;
	private ServerSocket tcp;
	private ExecutorService workers;

	public ChatServer() {
		new SessionHandlers(this).install();
		new AccountHandlers(this).install();
		new FriendHandlers(this).install();
		new GroupHandlers(this).install();
		new PlaceHandlers(this).install();
		new FileHandlers(this).install();
	}

	public void addHttpMethod(String name, HttpMethod method) {
		httpMethods.put(name, method);
	}

	public void addPacketHandler(int command, PacketHandler handler) {
		packetHandlers.put(command, handler);
	}

	/**
	 * Binds 127.0.0.1; a port of 0 takes a free one.
	 */
	public void start(int httpPort, int tcpPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		workers = Executors.newCachedThreadPool();
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", this::handleHttp);
		http.setExecutor(workers);
		http.start();
		tcp = new ServerSocket(tcpPort, 50, loopback);
		Thread acceptor = new Thread(this::accept, "stub-tcp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		log("http port " + getHttpPort() + ", tcp port " + getTcpPort());
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getTcpPort() {
		return tcp.getLocalPort();
	}

	/**
	 * "127.0.0.1:port", the host the app's serverlist settings name.
	 */
	public String getHttpHost() {
		return "127.0.0.1:" + getHttpPort();
	}

	public void stop() {
		http.stop(0);
		try {
			tcp.close();
		} catch (IOException e) {
			// closing anyway
		}
		synchronized (this) {
			for (Connection connection : new ArrayList<Connection>(online.values())) {
				connection.close();
			}
		}
		workers.shutdownNow();
	}

	/**
	 * Registers an account as the register method would, for tests and main. Returns null when
	 * the username is taken, by an account or a group.
	 */
	public synchronized Account register(String username, String password, String mobile) {
		if (accounts.containsKey(username) || groups.containsKey(username)) {
			return null;
		}
		Account account = new Account(username, md5Hex(password), mobile);
		accounts.put(username, account);
		return account;
	}

	/**
	 * The code the last sms or sms_with_username call made for the mobile, or null.
	 */
	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(digits(mobile));
	}

	/**
	 * Offers an upgrade: the upgrade method then answers this version, description and the url
	 * of the apk, which the server serves by GET. The AUTH reply announces the version too.
	 */
	public synchronized void setUpgrade(int version, String desc, byte[] apk) {
		latestVersion = version;
		upgradeDesc = desc;
		upgradeUrl = saveFile(apk);
	}

	/**
	 * Keeps the bytes and returns the url that serves them.
	 */
	public synchronized String saveFile(byte[] data) {
		String id = String.valueOf(files.size() + 1);
		files.put(id, data);
		return "http://" + getHttpHost() + "/files/" + id;
	}

	/**
	 * The account whose mobile is this number, only digits compared, or null.
	 */
	public synchronized Account accountByMobile(String mobile) {
		String digits = digits(mobile);
		for (Account account : accounts.values()) {
			if (!digits.isEmpty() && digits(account.profile.get("mobile")).equals(digits)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Sends to the user's connection; false when the user is offline.
	 */
	public synchronized boolean sendTo(String username, int command, Map<String, Object> body) {
		Connection connection = online.get(username);
		if (connection == null) {
			return false;
		}
		connection.send(command, body);
		return true;
	}

	/**
	 * Sends a notification, or keeps it for the user's next GET_OFFLINE_NOTIFY.
	 */
	public synchronized void notify(String username, int command, Map<String, Object> body) {
		Account account = accounts.get(username);
		if (account != null && !sendTo(username, command, body)) {
			account.offlineNotifies.add(new Packet(command, body));
		}
	}

	public static Map<String, Object> success() {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", "success");
		return reply;
	}

	/**
	 * A JSON object of the given keys and values, in that order.
	 */
	public static Map<String, Object> fields(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * The number with everything but its digits dropped; "" for null.
	 */
	public static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	public static Map<String, Object> failure(int code, String reason) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", "fail");
		reply.put("code", code);
		reply.put("reason", reason);
		return reply;
	}

	/**
	 * Lower-case md5 hex of the UTF-8 text, as the client makes its token.
	 */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The time now in UTC, "yyyy-MM-ddTHH:mm:ss".
	 */
	public static String utcNow() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static void log(String line) {
		System.out.println("[stub server] " + line);
	}

	private void accept() {
		while (!tcp.isClosed()) {
			try {
				Socket socket = tcp.accept();
				Connection connection = new Connection(this, socket);
				Thread reader = new Thread(connection, "stub-tcp-" + socket.getPort());
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				if (!tcp.isClosed()) {
					log("accept failed: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Until AUTH succeeds a connection may only send AUTH and PING.
	 */
	synchronized void handle(Connection connection, Packet packet) {
		PacketHandler handler = packetHandlers.get(packet.command);
		if (handler == null) {
			log("no handler for " + packet);
			return;
		}
		if (connection.username == null && packet.command != Packet.AUTH && packet.command != Packet.PING) {
			log("not logged in, dropped " + packet);
			return;
		}
		try {
			handler.handle(connection, packet.body);
		} catch (Exception e) {
			log("handler failed on " + packet + ": " + e);
		}
	}

	synchronized void disconnected(Connection connection) {
		if (connection.username != null && online.get(connection.username) == connection) {
			online.remove(connection.username);
			log(connection.username + " logged out");
		}
	}

	private void handleHttp(HttpExchange exchange) throws IOException {
		try {
			byte[] raw = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
			String type = exchange.getRequestHeaders().getFirst("Content-type");
			Map<String, Object> body = type != null && type.startsWith("application/json")
					? Json.parseObject(new String(raw, StandardCharsets.UTF_8))
					: new LinkedHashMap<String, Object>();
			String[] credentials = credentials(exchange);
			Object reply;
			synchronized (this) {
				HttpMethod method = httpMethods.get(name);
				for (Map.Entry<String, HttpMethod> entry : httpMethods.entrySet()) {
					// a method named "files/" or "faq_" serves every name that begins with it
					if (method == null && (entry.getKey().endsWith("/") || entry.getKey().endsWith("_"))
							&& name.startsWith(entry.getKey())) {
						method = entry.getValue();
					}
				}
				if (method == null) {
					log("no http method " + path);
					reply = failure(UNSUPPORT_ERROR, "unsupported " + name);
				} else {
					Account account = credentials[0] == null ? null : accounts.get(credentials[0]);
					if (account != null && !account.password.equals(credentials[1])) {
						account = null;
					}
					reply = method.handle(new HttpCall(name, exchange, raw, body, credentials[0], account));
				}
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] bytes = reply instanceof byte[] ? (byte[]) reply
					: Json.write(reply).getBytes(StandardCharsets.UTF_8);
			if (!(reply instanceof byte[])) {
				exchange.getResponseHeaders().set("Content-type", "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			log("http " + exchange.getRequestURI() + " failed: " + e);
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * { username, password } from the Basic header, each null when absent.
	 */
	private static String[] credentials(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return new String[2];
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return new String[2];
		}
		return new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Runs by itself: args are the HTTP and TCP ports (default 0, free ports), then optional
	 * username:password:mobile accounts to register.
	 */
	public static void main(String[] args) throws IOException {
		ChatServer server = new ChatServer();
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		for (int i = 2; i < args.length; i++) {
			String[] account = args[i].split(":", 3);
			server.register(account[0], account[1], account.length > 2 ? account[2] : "");
		}
		server.start(httpPort, tcpPort);
	}
}
