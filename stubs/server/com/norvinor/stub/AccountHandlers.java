package com.norvinor.stub;

import java.util.Map;
import java.util.Random;

/**
 * Accounts: the username and mobile checks, SMS codes, registration, password reset and change,
 * profiles, the public-mobile setting, search and feedback. Passwords arrive and are kept as md5
 * hex, and the token these replies carry is that md5, which AUTH takes. One method per HTTP
 * method; all run under the server's lock.
 */
class AccountHandlers {
	private static final String[] SETTABLE_PROFILE_KEYS = { "nickname", "gender", "home", "city", "email",
			"avatar", "status", "data" };

	private final ChatServer server;
	private final Random random = new Random();

	AccountHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		server.addHttpMethod("check", this::check);
		server.addHttpMethod("check_mobile", this::checkMobile);
		server.addHttpMethod("sms", this::sms);
		server.addHttpMethod("sms_with_username", this::smsWithUsername);
		server.addHttpMethod("register", this::register);
		server.addHttpMethod("resetpassword", this::resetPassword);
		server.addHttpMethod("changepassword", this::changePassword);
		server.addHttpMethod("getprofile", this::getProfile);
		server.addHttpMethod("setprofile", this::setProfile);
		server.addHttpMethod("getsetting", this::getSetting);
		server.addHttpMethod("setsetting", this::setSetting);
		server.addHttpMethod("search", this::search);
		server.addHttpMethod("feedback", this::feedback);
	}

	/**
	 * Status "true" when an account has the username.
	 */
	Object check(HttpCall call) {
		String username = call.string("username");
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", username == null ? "" : username);
		reply.put("status", String.valueOf(server.accounts.containsKey(username)));
		return reply;
	}

	/**
	 * Status "true" when an account has the mobile.
	 */
	Object checkMobile(HttpCall call) {
		String mobile = call.string("mobile");
		Map<String, Object> reply = ChatServer.success();
		reply.put("mobile", mobile == null ? "" : mobile);
		reply.put("status", String.valueOf(server.accountByMobile(mobile) != null));
		return reply;
	}

	/**
	 * A code for a mobile to register with.
	 */
	Object sms(HttpCall call) {
		String mobile = call.string("mobile");
		if (!isMobile(mobile)) {
			return ChatServer.failure(ChatServer.INVALID_MOBILE_ERROR, "invalid mobile");
		}
		ChatServer.log("sms code for " + mobile + ": " + newCode(mobile));
		return ChatServer.success();
	}

	/**
	 * A code for the account that has the mobile, sent with its username, to reset its password.
	 */
	Object smsWithUsername(HttpCall call) {
		String mobile = call.string("mobile");
		if (!isMobile(mobile)) {
			return ChatServer.failure(ChatServer.INVALID_MOBILE_ERROR, "invalid mobile");
		}
		Account account = server.accountByMobile(mobile);
		if (account == null) {
			return ChatServer.failure(ChatServer.NOT_REGISTERED_ERROR, "mobile not registered");
		}
		ChatServer.log("sms code for " + mobile + " (username " + account.username + "): " + newCode(mobile));
		return ChatServer.success();
	}

	/**
	 * Usernames are unique among accounts and groups, mobiles among accounts; the SMS code made
	 * for the mobile is used up by a registration.
	 */
	Object register(HttpCall call) {
		String username = call.string("username");
		String password = call.string("password");
		String mobile = call.string("mobile");
		if (isEmpty(username) || server.accounts.containsKey(username) || server.groups.containsKey(username)) {
			return ChatServer.failure(ChatServer.REGISTER_USERNAME_ERROR, "username taken");
		}
		if (!isMobile(mobile)) {
			return ChatServer.failure(ChatServer.INVALID_MOBILE_ERROR, "invalid mobile");
		}
		if (server.accountByMobile(mobile) != null) {
			return ChatServer.failure(ChatServer.REGISTER_MOBILE_ERROR, "mobile registered");
		}
		if (isEmpty(password)) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "no password");
		}
		if (!useCode(mobile, call.string("sms"))) {
			return ChatServer.failure(ChatServer.SMS_ERROR, "wrong sms code");
		}
		Account account = new Account(username, password, mobile);
		account.profile.put("gender", call.string("gender") == null ? "" : call.string("gender"));
		server.accounts.put(username, account);
		ChatServer.log(username + " registered");
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", username);
		reply.put("mobile", mobile);
		reply.put("token", password);
		return reply;
	}

	/**
	 * The client leaves the username out when it resets, so the account is the one that has the
	 * mobile; a username, when sent, must be that account's.
	 */
	Object resetPassword(HttpCall call) {
		String username = call.string("username");
		String password = call.string("password");
		String mobile = call.string("mobile");
		Account account = server.accountByMobile(mobile);
		if (!isEmpty(username)) {
			Account named = server.accounts.get(username);
			if (named == null) {
				return ChatServer.failure(ChatServer.NOT_REGISTERED_ERROR, "no such user");
			}
			if (named != account) {
				return ChatServer.failure(ChatServer.INVALID_MOBILE_ERROR, "not the user's mobile");
			}
		} else if (account == null) {
			return ChatServer.failure(ChatServer.INVALID_MOBILE_ERROR, "mobile not registered");
		}
		if (isEmpty(password)) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "no password");
		}
		if (!useCode(mobile, call.string("sms"))) {
			return ChatServer.failure(ChatServer.SMS_ERROR, "wrong sms code");
		}
		account.password = password;
		ChatServer.log(account.username + " reset the password");
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.put("token", password);
		return reply;
	}

	Object changePassword(HttpCall call) {
		Account account = server.accounts.get(call.string("username"));
		if (account == null) {
			return ChatServer.failure(ChatServer.NOT_REGISTERED_ERROR, "no such user");
		}
		if (call.account != account) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		if (!account.password.equals(call.string("oldpassword"))) {
			return ChatServer.failure(ChatServer.PASSWORD_ERROR, "wrong password");
		}
		if (isEmpty(call.string("newpassword"))) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "no new password");
		}
		account.password = call.string("newpassword");
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.put("token", account.password);
		return reply;
	}

	Object getProfile(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Account account = server.accounts.get(call.string("username"));
		if (account == null) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such user");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.putAll(profileSeenBy(account, call.account));
		return reply;
	}

	/**
	 * Sets each profile key sent (the client sends one), the mobile aside.
	 */
	Object setProfile(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		boolean set = false;
		for (String key : SETTABLE_PROFILE_KEYS) {
			if (call.string(key) != null) {
				call.account.profile.put(key, call.string(key));
				set = true;
			}
		}
		return set ? ChatServer.success() : ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "no profile key");
	}

	Object getSetting(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Account account = server.accounts.get(call.string("username"));
		if (account == null) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such user");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.put("publicmobile", account.publicMobile);
		return reply;
	}

	Object setSetting(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		String publicMobile = call.string("publicmobile");
		if (!"0".equals(publicMobile) && !"1".equals(publicMobile)) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "publicmobile is 0 or 1");
		}
		call.account.publicMobile = publicMobile;
		return ChatServer.success();
	}

	/**
	 * Finds one user by exact username or by mobile.
	 */
	Object search(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		String type = call.string("type");
		Account account;
		if ("username".equals(type)) {
			account = server.accounts.get(call.string("text"));
		} else if ("mobile".equals(type)) {
			account = server.accountByMobile(call.string("text"));
		} else {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "type is mobile or username");
		}
		if (account == null) {
			return ChatServer.failure(ChatServer.NOT_FOUND_ERROR, "no such user");
		}
		Map<String, Object> reply = ChatServer.success();
		reply.put("username", account.username);
		reply.putAll(profileSeenBy(account, call.account));
		reply.remove("data");
		return reply;
	}

	Object feedback(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		server.feedback.add(ChatServer.fields("sender", call.account.username, "username", call.string("username"),
				"text", call.string("text"), "utc", ChatServer.utcNow()));
		ChatServer.log("feedback from " + call.account.username + ": " + call.string("text"));
		return ChatServer.success();
	}

	/**
	 * The profile, its mobile left empty for others unless the user made it public.
	 */
	private static Map<String, Object> profileSeenBy(Account account, Account viewer) {
		Map<String, Object> profile = ChatServer.fields();
		profile.putAll(account.profile);
		if (account != viewer && !"1".equals(account.publicMobile)) {
			profile.put("mobile", "");
		}
		return profile;
	}

	/**
	 * Country code and number as the client joins them: digits, with an optional leading "+".
	 */
	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("\\+?[0-9]+");
	}

	private String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		server.smsCodes.put(ChatServer.digits(mobile), code);
		return code;
	}

	/**
	 * True, and the code is gone, when it is the one made last for the mobile.
	 */
	private boolean useCode(String mobile, String code) {
		String digits = ChatServer.digits(mobile);
		if (code == null || !code.equals(server.smsCodes.get(digits))) {
			return false;
		}
		server.smsCodes.remove(digits);
		return true;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
