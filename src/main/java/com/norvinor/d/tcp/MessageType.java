/*
 * Maps message kinds to the strings used in the JSON "type" key, with SYSTEM sent as "sysmsg".
 * fromValue and fromOrdinal search the constants linearly.
 */
package com.norvinor.d.tcp;

public enum MessageType {
	TEXT("text"), VOICE("voice"), IMAGE("image"), RECOMMAND("recommand"), ANIMATION(
			"animation"), LOCATION("location"), SYSTEM("sysmsg"), FILE("file");

	private String value;

	public String getValue() {
		return this.value;
	}

	private MessageType(String str) {
		this.value = str;
	}

	public boolean isMedia() {
		// This compares wire strings, so VOICE, IMAGE and ANIMATION count as media, while FILE and
		// LOCATION do not.
		return (this.value.equals(VOICE.value))
				|| (this.value.equals(IMAGE.value))
				|| (this.value.equals(ANIMATION.value));
	}

	public static MessageType fromValue(String str) {
		for (MessageType v : values()) {
			if (str.equals(v.value)) {
				return v;
			}
		}

		return null;
	}

	/**
	 * Looks a constant up by its declaration position: 0 gives TEXT and 7 gives FILE. Reordering
	 * the constants changes these results, and out-of-range values give null.
	 */
	public static MessageType fromOrdinal(int v) {
		for (MessageType t : values()) {
			if (t.ordinal() == v) {
				return t;
			}
		}
		return null;
	}
}
