package com.norvinor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One user as the stand-in server keeps it. Guarded by the ChatServer's lock.
 */
public class Account {
	public static final String[] PROFILE_KEYS = { "mobile", "nickname", "gender", "home", "city", "email",
			"avatar", "status", "data" };

	public final String username;
	/** md5 hex of the password, as the client sends it. */
	public String password;
	/** The nine profile keys of PROFILE_KEYS. */
	public final Map<String, String> profile = new LinkedHashMap<String, String>();
	/** "1" when the mobile number is shown to others. */
	public String publicMobile = "0";
	/** Friend username to roster entry. */
	public final Map<String, RosterEntry> roster = new LinkedHashMap<String, RosterEntry>();
	/** Ids of the groups the user is a member of, and of those saved to the contacts. */
	public final Set<String> groups = new LinkedHashSet<String>();
	public final Set<String> savedGroups = new LinkedHashSet<String>();
	/** Chat messages (0x20, 0x30) waiting for GET_OFFLINE_MESSAGE. */
	public final List<Packet> offlineMessages = new ArrayList<Packet>();
	/** Notifications (0x40, 0x42, 0x44, 0x39, 0x46) waiting for GET_OFFLINE_NOTIFY. */
	public final List<Packet> offlineNotifies = new ArrayList<Packet>();
	/** The phone numbers of the user's address book, as uploaded. */
	public final Set<String> addressList = new LinkedHashSet<String>();
	/** The place setgeo stored, null latitude when there is none, and the gender sent with it. */
	public Double latitude;
	public Double longitude;
	public String geoGender = "";

	public Account(String username, String password, String mobile) {
		this.username = username;
		this.password = password;
		for (String key : PROFILE_KEYS) {
			profile.put(key, "");
		}
		profile.put("mobile", mobile == null ? "" : mobile);
	}

	/**
	 * A friend as superquery lists it: status F (friend), P (pending), N (none) or D (deleted).
	 */
	public static class RosterEntry {
		public String status;
		public int flag;
		public String note = "";

		public RosterEntry(String status) {
			this.status = status;
		}
	}
}
