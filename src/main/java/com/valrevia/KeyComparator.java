/*
 * Orders Keyed objects by their collation keys; a non-Keyed argument throws ClassCastException.
 */
package com.valrevia;

import java.util.Comparator;

class KeyComparator implements Comparator {
	public int compareKeys(Keyed key1, Keyed key2) {
		return key1.getKey().compareTo(key2.getKey());
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareKeys((Keyed) object1, (Keyed) object2);
	}
}
