/*
 * List item whose title prefers the display name over the name. The setters store empty strings as
 * null, so an empty display name falls back to the name.
 */
package com.valrevia;

import android.text.TextUtils;

public class NamedItem extends ListItem {
	private long itemId;
	private String name;
	private String displayName;

	/**
	 * Uses its own itemId field in place of ListItem's id.
	 */
	@Override
	public final long getId() {
		return itemId;
	}

	@Override
	public final String getTitle() {
		return displayName == null ? name : displayName;
	}

	@Override
	public final void setId(long id) {
		itemId = id;
	}

	public final void setName(String name) {
		if (TextUtils.isEmpty(name)) {
			this.name = null;
		} else {
			this.name = name;
		}
	}

	public final void setDisplayName(String displayName) {
		if (TextUtils.isEmpty(displayName)) {
			this.displayName = null;
		} else {
			this.displayName = displayName;
		}
	}
}
