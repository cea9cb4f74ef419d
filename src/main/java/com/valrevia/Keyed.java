/*
 * Supplies a collation key so KeyComparator can order implementers.
 */
package com.valrevia;

import java.text.CollationKey;

interface Keyed {
	CollationKey getKey();
}
