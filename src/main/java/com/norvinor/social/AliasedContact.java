package com.norvinor.social;

/**
 * A Friend plus an alias that is set once at construction.
 */
public class AliasedContact extends Friend {
	private String alias = null;

	public AliasedContact(String jid, String username) {
		super(jid);
		this.alias = username;
	}

	public String getAlias() {
		return alias;
	}
}
