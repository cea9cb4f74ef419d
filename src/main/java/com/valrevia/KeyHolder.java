/*
 * A Keyed whose key is assigned directly; null until set.
 */
package com.valrevia;

import java.text.CollationKey;

final class KeyHolder implements Keyed {
	CollationKey key;

	@Override
	public CollationKey getKey() {
		return key;
	}
}
