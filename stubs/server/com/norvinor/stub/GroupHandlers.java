package com.norvinor.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group chat: creating groups and reading their members and attributes, saving them to the
 * contacts, and over TCP the group messages, adding, removing and quitting members and renaming.
 * Each change is answered to the sender and announced to the members with GROUPCHAT_SYNC (kept
 * for GET_OFFLINE_NOTIFY while offline); their clients then read the group anew. The sender is
 * the connection's user, whatever "from" says.
 */
class GroupHandlers {
	private final ChatServer server;

	GroupHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		server.addHttpMethod("groupchat_create", this::create);
		server.addHttpMethod("groupchat_members", this::members);
		server.addHttpMethod("groupchat_attrs", this::attrs);
		server.addHttpMethod("groupchat_roster_set", this::rosterSet);
		server.addHttpMethod("groupchat_roster_del", this::rosterDel);
		server.addPacketHandler(Packet.GROUPCHAT_MESSAGE, this::message);
		server.addPacketHandler(Packet.GROUPCHAT_MESSAGE_ACK_C2S, this::messageAck);
		server.addPacketHandler(Packet.GROUPCHAT_DEL, this::del);
		server.addPacketHandler(Packet.GROUPCHAT_UPDATE_NAME, this::updateName);
		server.addPacketHandler(Packet.GROUPCHAT_ADD_EXT, this::addExt);
	}

	/**
	 * The caller owns the new group and is its only member. Ids are 32 lowercase hex characters,
	 * which the client tells from usernames (6 to 20 characters).
	 */
	Object create(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		String id;
		do {
			id = java.util.UUID.randomUUID().toString().replace("-", "");
		} while (server.groups.containsKey(id));
		Group group = new Group(id, call.account.username, call.string("name") == null ? "" : call.string("name"));
		server.groups.put(id, group);
		call.account.groups.add(id);
		Map<String, Object> reply = ChatServer.success();
		reply.put("groupid", id);
		reply.put("owner", group.owner);
		reply.put("name", group.name);
		return reply;
	}

	Object members(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Group group = server.groups.get(call.string("groupid"));
		if (group == null) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such group");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("groupid", group.id);
		reply.put("members", new ArrayList<Object>(group.members));
		return reply;
	}

	Object attrs(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Group group = server.groups.get(call.string("groupid"));
		if (group == null) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such group");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("groupid", group.id);
		reply.put("owner", group.owner);
		reply.put("name", group.name);
		return reply;
	}

	/**
	 * Saves a group of the caller's to the contacts, listed by superquery as groupchat_roster_get.
	 */
	Object rosterSet(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		String id = call.string("groupid");
		if (!call.account.groups.contains(id)) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "not a group of the user");
		}
		call.account.savedGroups.add(id);
		return ChatServer.success();
	}

	Object rosterDel(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		call.account.savedGroups.remove(call.string("groupid"));
		return ChatServer.success();
	}

	/**
	 * Acked to the sender with the server's time, then sent to every member, the sender too, or
	 * queued for an offline member. A sender outside the group gets no ack.
	 */
	void message(Connection connection, Map<String, Object> body) {
		String to = String.valueOf(body.get("to"));
		Group group = server.groups.get(to);
		if (group == null || !group.members.contains(connection.username)) {
			ChatServer.log("group message from " + connection.username + " to " + to + " dropped: not a member");
			return;
		}
		String utc = ChatServer.utcNow();
		Map<String, Object> message = ChatServer.fields("from", connection.username, "to", to);
		for (String key : new String[] { "id", "type", "body", "url" }) {
			message.put(key, body.containsKey(key) ? String.valueOf(body.get(key)) : "");
		}
		message.put("utc", utc);
		connection.send(Packet.GROUPCHAT_MESSAGE_ACK_S2C,
				ChatServer.fields("from", connection.username, "to", to, "id", message.get("id"), "utc", utc));
		for (String member : group.members) {
			if (!server.sendTo(member, Packet.GROUPCHAT_MESSAGE, message)) {
				server.accounts.get(member).offlineMessages.add(new Packet(Packet.GROUPCHAT_MESSAGE, message));
			}
		}
	}

	/**
	 * Nothing to do: the server keeps no delivery state for group messages.
	 */
	void messageAck(Connection connection, Map<String, Object> body) {
	}

	/**
	 * "to" equal to the sender quits the group; otherwise the owner removes member "to", who is
	 * told with the remaining members. A group whose last member leaves is gone.
	 */
	void del(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String to = String.valueOf(body.get("to"));
		String id = String.valueOf(body.get("groupid"));
		Group group = server.groups.get(id);
		boolean ok = group != null && group.members.contains(to) && (to.equals(from) || from.equals(group.owner));
		connection.send(Packet.GROUPCHAT_DEL_RESPONSE,
				ChatServer.fields("from", from, "to", to, "groupid", id, "response", ok ? "ok" : "fail"));
		if (!ok) {
			return;
		}
		group.members.remove(to);
		server.accounts.get(to).groups.remove(id);
		server.accounts.get(to).savedGroups.remove(id);
		if (group.members.isEmpty()) {
			server.groups.remove(id);
		}
		List<String> told = new ArrayList<String>(group.members);
		if (!to.equals(from)) {
			told.add(to);
		}
		sync(from, id, "members", told);
	}

	void updateName(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String id = String.valueOf(body.get("groupid"));
		String name = body.containsKey("name") ? String.valueOf(body.get("name")) : "";
		Group group = server.groups.get(id);
		boolean ok = group != null && group.members.contains(from);
		if (ok) {
			group.name = name;
		}
		connection.send(Packet.GROUPCHAT_UPDATE_NAME_RESPONSE, ChatServer.fields("from", from, "to",
				body.containsKey("to") ? String.valueOf(body.get("to")) : "", "groupid", id, "name", name, "response",
				ok ? "ok" : "fail"));
		if (ok) {
			sync(from, id, "attrs", group.members);
		}
	}

	/**
	 * A member adds users to the group; names without an account are listed as failed.
	 */
	void addExt(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String id = String.valueOf(body.get("groupid"));
		Group group = server.groups.get(id);
		boolean ok = group != null && group.members.contains(from);
		List<Object> to = new ArrayList<Object>();
		if (body.get("to") instanceof List) {
			to.addAll((List<?>) body.get("to"));
		}
		List<Object> failed = new ArrayList<Object>();
		for (Object name : to) {
			Account account = server.accounts.get(String.valueOf(name));
			if (!ok || account == null) {
				failed.add(name);
			} else {
				group.members.add(account.username);
				account.groups.add(id);
			}
		}
		connection.send(Packet.GROUPCHAT_ADD_EXT_RESPONSE, ChatServer.fields("from", from, "to", to, "failed", failed,
				"groupid", id, "response", ok ? "ok" : "fail"));
		if (ok && failed.size() < to.size()) {
			sync(from, id, "members", group.members);
		}
	}

	private void sync(String from, String id, String type, Iterable<String> users) {
		for (String user : users) {
			server.notify(user, Packet.GROUPCHAT_SYNC,
					ChatServer.fields("from", from, "to", user, "groupid", id, "type", type));
		}
	}
}
