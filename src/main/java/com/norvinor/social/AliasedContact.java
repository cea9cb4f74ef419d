/*
 * A Friend built from a label that also carries a fixed alias string.
 */
package com.norvinor.social;

public class AliasedContact extends Friend {
	private String alias = null;

	public AliasedContact(String label, String alias) {
		super(label);
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
