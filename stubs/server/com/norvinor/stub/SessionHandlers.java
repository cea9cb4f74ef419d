package com.norvinor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Login and one-to-one chat: the superquery, AUTH, PING, SYNC_TIME, the offline queues, LOGOUT,
 * MESSAGE and its ack. One method per HTTP method or packet; all run under the server's lock.
 */
class SessionHandlers {
	private final ChatServer server;

	SessionHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		server.addHttpMethod("superquery", this::superquery);
		server.addPacketHandler(Packet.AUTH, this::auth);
		server.addPacketHandler(Packet.PING, this::ping);
		server.addPacketHandler(Packet.SYNC_TIME, this::syncTime);
		server.addPacketHandler(Packet.GET_OFFLINE_MESSAGE, this::getOfflineMessage);
		server.addPacketHandler(Packet.GET_OFFLINE_NOTIFY, this::getOfflineNotify);
		server.addPacketHandler(Packet.LOGOUT, this::logout);
		server.addPacketHandler(Packet.MESSAGE, this::message);
		server.addPacketHandler(Packet.MESSAGE_ACK_C2S, this::messageAck);
	}

	/**
	 * The whole session: profile, setting, roster, groups and where the TCP server listens.
	 */
	Object superquery(HttpCall call) {
		Account account = call.account;
		if (account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.put("profile", new LinkedHashMap<String, Object>(account.profile));
		Map<String, Object> setting = new LinkedHashMap<String, Object>();
		setting.put("publicmobile", account.publicMobile);
		reply.put("setting", setting);
		List<Object> roster = new ArrayList<Object>();
		for (Map.Entry<String, Account.RosterEntry> entry : account.roster.entrySet()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("friend", entry.getKey());
			item.put("status", entry.getValue().status);
			item.put("flag", entry.getValue().flag);
			item.put("note", entry.getValue().note);
			roster.add(item);
		}
		reply.put("roster", roster);
		reply.put("groupchat_groups", new ArrayList<Object>(account.groups));
		reply.put("groupchat_roster_get", new ArrayList<Object>(account.savedGroups));
		Map<String, Object> imService = new LinkedHashMap<String, Object>();
		imService.put("ip", "127.0.0.1");
		imService.put("port", String.valueOf(server.getTcpPort()));
		reply.put("im_service", imService);
		return reply;
	}

	/**
	 * A failed login is answered and the connection half-closed, for the client to close. A
	 * successful one replaces, and kicks off, an older connection of the same user.
	 */
	void auth(Connection connection, Map<String, Object> body) {
		String username = String.valueOf(body.get("username"));
		Account account = server.accounts.get(username);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("resource", body.containsKey("resource") ? String.valueOf(body.get("resource")) : "");
		String reason = null;
		if (account == null) {
			reason = "no_user";
		} else if (!account.password.equals(body.get("token"))) {
			reason = "invalid_password";
		} else if (version(body.get("version")) < server.minimumVersion) {
			reason = "need_upgrade";
		}
		if (reason != null) {
			reply.put("login", "fail");
			reply.put("version", "");
			reply.put("reason", reason);
			connection.send(Packet.AUTH_RESPONSE, reply);
			ChatServer.log("login of " + username + " refused: " + reason);
			connection.closeOutput();
			return;
		}

		Connection older = server.online.put(username, connection);
		connection.username = username;
		if (older != null && older != connection) {
			Map<String, Object> kickoff = new LinkedHashMap<String, Object>();
			kickoff.put("code", "1");
			kickoff.put("reason", "replaced");
			older.send(Packet.KICKOFF, kickoff);
			older.username = null;
			older.close();
		}
		reply.put("login", "success");
		reply.put("version", String.valueOf(server.latestVersion));
		reply.put("token", UUID.randomUUID().toString());
		connection.send(Packet.AUTH_RESPONSE, reply);
		ChatServer.log(username + " logged in");
	}

	private static int version(Object value) {
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	void ping(Connection connection, Map<String, Object> body) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("ping", "pong");
		connection.send(Packet.PING, reply);
	}

	void syncTime(Connection connection, Map<String, Object> body) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("utc", ChatServer.utcNow());
		connection.send(Packet.SYNC_TIME_RESPONSE, reply);
	}

	void getOfflineMessage(Connection connection, Map<String, Object> body) {
		Account account = server.accounts.get(connection.username);
		for (Packet packet : account.offlineMessages) {
			Map<String, Object> message = new LinkedHashMap<String, Object>(packet.body);
			message.put("offline", "true");
			connection.send(packet.command, message);
		}
		account.offlineMessages.clear();
	}

	void getOfflineNotify(Connection connection, Map<String, Object> body) {
		Account account = server.accounts.get(connection.username);
		for (Packet packet : account.offlineNotifies) {
			connection.send(packet.command, packet.body);
		}
		account.offlineNotifies.clear();
	}

	void logout(Connection connection, Map<String, Object> body) {
		connection.close();
	}

	/**
	 * Acked to the sender with the server's time; relayed to the receiver, or queued while the
	 * receiver is offline. The sender is the connection's user, whatever "from" says.
	 */
	void message(Connection connection, Map<String, Object> body) {
		String to = String.valueOf(body.get("to"));
		String utc = ChatServer.utcNow();
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("from", connection.username);
		message.put("to", to);
		for (String key : new String[] { "id", "type", "body", "url" }) {
			message.put(key, body.containsKey(key) ? String.valueOf(body.get(key)) : "");
		}
		message.put("utc", utc);

		Map<String, Object> ack = new LinkedHashMap<String, Object>();
		ack.put("from", connection.username);
		ack.put("to", to);
		ack.put("id", message.get("id"));
		ack.put("utc", utc);
		connection.send(Packet.MESSAGE_ACK_S2C, ack);

		Account receiver = server.accounts.get(to);
		if (receiver == null) {
			ChatServer.log("message to unknown user " + to + " dropped");
			return;
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>(message);
		record.put("delivered", "false");
		server.messages.add(record);
		if (!server.sendTo(to, Packet.MESSAGE, message)) {
			receiver.offlineMessages.add(new Packet(Packet.MESSAGE, message));
		}
	}

	/**
	 * Only the receiver of a message can mark it delivered.
	 */
	void messageAck(Connection connection, Map<String, Object> body) {
		for (Map<String, Object> record : server.messages) {
			if (record.get("id").equals(body.get("id")) && record.get("from").equals(body.get("from"))
					&& record.get("to").equals(connection.username)) {
				record.put("delivered", "true");
			}
		}
	}
}
