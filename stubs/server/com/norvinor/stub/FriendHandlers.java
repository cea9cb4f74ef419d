package com.norvinor.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Friends: requests, answers and deletions over TCP, each answered to the sender and passed on to
 * the other user (kept for GET_OFFLINE_NOTIFY while offline), with both rosters set as the two
 * clients store them; roster notes; and the address-book uploads, kept per user and matched
 * against the accounts' mobiles, whose holders a matching upload recommends to the uploader. The
 * sender is the connection's user, whatever "from" says.
 */
class FriendHandlers {
	private final ChatServer server;

	FriendHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		server.addPacketHandler(Packet.ADD_FRIEND, this::addFriend);
		server.addPacketHandler(Packet.ANSWER_FRIEND, this::answerFriend);
		server.addPacketHandler(Packet.DEL_FRIEND, this::delFriend);
		server.addHttpMethod("update_roster_note", this::updateRosterNote);
		server.addHttpMethod("upload_sync", this::uploadSync);
		server.addHttpMethod("upload_async", this::uploadAsync);
	}

	/**
	 * The asker's roster lists the other user as pending, unless they are friends already.
	 */
	void addFriend(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String to = String.valueOf(body.get("to"));
		Map<String, Object> request = ChatServer.fields("from", from, "to", to, "data",
				body.containsKey("data") ? String.valueOf(body.get("data")) : "");
		boolean ok = server.accounts.containsKey(to) && !to.equals(from);
		if (ok) {
			Account.RosterEntry entry = rosterEntry(server.accounts.get(from), to);
			if (!"F".equals(entry.status)) {
				entry.status = "P";
			}
		}
		Map<String, Object> reply = ChatServer.fields();
		reply.putAll(request);
		reply.put("response", ok ? "ok" : "fail");
		connection.send(Packet.ADD_FRIEND_RESPONSE, reply);
		if (ok) {
			server.notify(to, Packet.ADD_FRIEND, request);
		}
	}

	/**
	 * Answers a request "to" made of the sender: accepted, both are friends; refused, neither
	 * lists the other as one.
	 */
	void answerFriend(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String to = String.valueOf(body.get("to"));
		String answer = String.valueOf(body.get("answer"));
		Account asker = server.accounts.get(to);
		Account.RosterEntry asked = asker == null ? null : asker.roster.get(from);
		boolean ok = asked != null && ("P".equals(asked.status) || "F".equals(asked.status));
		if (ok) {
			String status = "true".equals(answer) ? "F" : "N";
			asked.status = status;
			rosterEntry(server.accounts.get(from), to).status = status;
		}
		Map<String, Object> answered = ChatServer.fields("from", from, "to", to, "answer", answer);
		Map<String, Object> reply = ChatServer.fields();
		reply.putAll(answered);
		reply.put("response", ok ? "ok" : "fail");
		connection.send(Packet.ANSWER_FRIEND_RESPONSE, reply);
		if (ok) {
			server.notify(to, Packet.ANSWER_FRIEND, answered);
		}
	}

	/**
	 * The sender's roster no longer lists the other user; the other's lists the sender as deleted.
	 */
	void delFriend(Connection connection, Map<String, Object> body) {
		String from = connection.username;
		String to = String.valueOf(body.get("to"));
		Account.RosterEntry entry = server.accounts.get(from).roster.get(to);
		boolean ok = entry != null && server.accounts.containsKey(to);
		if (ok) {
			entry.status = "N";
			rosterEntry(server.accounts.get(to), from).status = "D";
		}
		Map<String, Object> deleted = ChatServer.fields("from", from, "to", to);
		Map<String, Object> reply = ChatServer.fields();
		reply.putAll(deleted);
		reply.put("response", ok ? "ok" : "fail");
		connection.send(Packet.DEL_FRIEND_RESPONSE, reply);
		if (ok) {
			server.notify(to, Packet.DEL_FRIEND, deleted);
		}
	}

	/**
	 * The note the caller keeps on another user, listed with the roster.
	 */
	Object updateRosterNote(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		String username = call.string("username");
		if (!server.accounts.containsKey(username)) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such user");
		}
		String note = call.string("note");
		rosterEntry(call.account, username).note = note == null ? "" : note;
		return ChatServer.success();
	}

	/**
	 * Keeps the numbers and tells which belong to accounts, with the caller's roster status of each;
	 * each holder who is not the caller's friend, asked or asking is recommended to the caller.
	 */
	Object uploadSync(HttpCall call) {
		Map<String, Object> reply = keepAddressList(call);
		if (!"success".equals(reply.get("result"))) {
			return reply;
		}
		List<Object> matches = new ArrayList<Object>();
		for (Object number : (List<?>) call.body.get("addresslist")) {
			String mobile = String.valueOf(number);
			Account holder = holderOf(mobile);
			Account.RosterEntry entry = holder == null ? null : call.account.roster.get(holder.username);
			matches.add(ChatServer.fields("mobile", mobile, "name", holder == null ? "" : holder.username, "status",
					entry == null ? "N" : entry.status, "registered", holder != null));
			Account.RosterEntry theirs = holder == null ? null : holder.roster.get(call.account.username);
			if (holder != null && holder != call.account && !linked(entry) && !linked(theirs)) {
				server.notify(call.account.username, Packet.RECOMMAND_FRIEND, ChatServer.fields("from", "", "to",
						call.account.username, "type", "addressbook", "recommend", holder.username));
			}
		}
		reply.put("addresslist", matches);
		return reply;
	}

	/**
	 * Keeps the numbers only.
	 */
	Object uploadAsync(HttpCall call) {
		return keepAddressList(call);
	}

	/**
	 * An upload with "init" true starts the caller's list anew.
	 */
	private Map<String, Object> keepAddressList(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		if (!(call.body.get("addresslist") instanceof List)) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "no addresslist");
		}
		if (Boolean.TRUE.equals(call.body.get("init"))) {
			call.account.addressList.clear();
		}
		for (Object number : (List<?>) call.body.get("addresslist")) {
			call.account.addressList.add(String.valueOf(number));
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", call.account.username);
		reply.put("mobile", call.account.profile.get("mobile"));
		return reply;
	}

	/**
	 * The account whose mobile is the number, or the number dialled without the 1 to 3 digit
	 * country code that registration puts in front.
	 */
	private Account holderOf(String number) {
		String digits = ChatServer.digits(number);
		for (Account account : server.accounts.values()) {
			String mobile = ChatServer.digits(account.profile.get("mobile"));
			int countryCode = mobile.length() - digits.length();
			if (!digits.isEmpty() && mobile.endsWith(digits) && countryCode <= 3) {
				return account;
			}
		}
		return null;
	}

	/**
	 * A friend (F) or a pending request (P).
	 */
	private static boolean linked(Account.RosterEntry entry) {
		return entry != null && ("F".equals(entry.status) || "P".equals(entry.status));
	}

	/**
	 * The user's entry for the other, added with status N when there is none.
	 */
	private static Account.RosterEntry rosterEntry(Account account, String other) {
		Account.RosterEntry entry = account.roster.get(other);
		if (entry == null) {
			entry = new Account.RosterEntry("N");
			account.roster.put(other, entry);
		}
		return entry;
	}
}
