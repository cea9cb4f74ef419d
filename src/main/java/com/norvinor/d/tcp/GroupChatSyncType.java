/*
 * Maps the wire strings "attrs" and "members" to constants. fromValue returns null for any other
 * string and throws NullPointerException on null.
 */
package com.norvinor.d.tcp;

public enum GroupChatSyncType {
	ATTRS("attrs"), MEMBERS("members");

	private String value;

	private GroupChatSyncType(String str) {
		this.value = str;
	}

	public static GroupChatSyncType fromValue(String str) {
		for (GroupChatSyncType v : values()) {
			if (str.equals(v.value)) {
				return v;
			}
		}
		return null;
	}
}
