/*
 * Relationship states with an optional one-letter code and a label, mapped back from stored codes
 * or ordinals.
 */
package com.norvinor.social;

public enum FriendStatus {
	FRIEND("F", "friend"), PENDING("P", "pending"), NONE("N", "none"), DELETED(
			"D", "deleted"),

	ASKED(null, "asked"), RECOMMAND(null, "recommanded"), GROUP(null, "group");

	private String label;
	private String code;

	private FriendStatus(String code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * ASKED, RECOMMAND and GROUP have no code, so they never match; any unmatched code, including
	 * null, gives NONE.
	 */
	public static FriendStatus fromCode(String code) {
		for (FriendStatus status : FriendStatus.values()) {
			if (status.code != null && status.code.equals(code)) {
				return status;
			}
		}
		return FriendStatus.NONE;
	}

	/**
	 * Depends on declaration order: 1 gives PENDING, 6 gives GROUP, and anything outside 0 to 6
	 * gives NONE.
	 */
	public static FriendStatus fromOrdinal(int ordinal) {
		for (FriendStatus status : FriendStatus.values()) {
			if (status.ordinal() == ordinal) {
				return status;
			}
		}
		return FriendStatus.NONE;
	}

	public String getCode() {
		return this.code;
	}

	public String getLabel() {
		return this.label;
	}

}
