/*
 * Wraps a list position with its collation key so items can be sorted and compared by key.
 * pruneOverlappingKeys sorts an array of these items and clears each optional sortKey that does
 * not mark a distinct boundary before the next item's key. Equality, hashing and ordering all use
 * the key alone and ignore the position.
 */
package com.valrevia;

import java.text.CollationKey;
import java.util.Arrays;

final class CollatedItem implements Keyed, Comparable {
	final int position;
	final byte[][] keyBytesList;

	private final CollationKey key;
	CollationKey sortKey = null;
	final byte[] keyBytes;

	@Override
	public int compareTo(Object another) {
		return compareByKey((CollatedItem) another);
	}
	

	/**
	 * Sorts the array in place by key, then walks backward from the second-to-last item, so the
	 * last item's sortKey is never checked. A sortKey survives only if it lies strictly between
	 * this item's key and the next item's key, and does not begin with this item's key bytes.
	 */
	static void pruneOverlappingKeys(CollatedItem[] collatedArray) {
		Arrays.sort(collatedArray);
		for (int i = collatedArray.length - 2; i >= 0; --i) {
			if (collatedArray[i].sortKey == null) {
				continue;
			}
			CollationKey limit = collatedArray[i].sortKey;
			if (limit.compareTo(collatedArray[i + 1].key) >= 0 || limit.compareTo(collatedArray[i].key) <= 0) {
				// When deciding when to prune...
				//   - The sort key must fall between the current and next key items.
				//   - The sort key must not fall in the same key grouping as the current one.
				
				collatedArray[i].sortKey = null;
				continue;
			}
			// Only reached for a sortKey that lies strictly between this key and the next one; the
			// byte comparison below then decides whether it is still too close to this key.
			byte[] keyBytes = collatedArray[i].key.toByteArray();
			byte[] sortKeyBytes = limit.toByteArray();			
			boolean overlaps = true;
			// With no key bytes to compare, the sortKey is kept.
			if (keyBytes == null || keyBytes.length <= 0 || sortKeyBytes == null) {
				continue;
			}
			
			int keySize = keyBytes.length;
			// Example: key bytes {5, 7, 0} give keySize 2. Sort-key bytes {5, 7, 9} match both, so
			// overlaps stays true and the sortKey is dropped. Bytes {5, 8} differ at position 1,
			// so the sortKey is kept.
			if (keyBytes[keySize - 1] == (byte) 0) {
				// Ignore the last byte if it is a zero
				keySize--;                          
			}
			
			for (int pos = 0; pos < keySize; pos++) {
				// A sortKey shorter than the compared key still counts as overlapping when every
				// one of its bytes matched.
				if (sortKeyBytes.length == pos) {
					break;
				} else if (keyBytes[pos] != sortKeyBytes[pos]) {
					overlaps = false;
					break;
				}
				
			}

			if (overlaps) {
				// the sort key of collatedArray[i] is dropped
				collatedArray[i].sortKey = null;
			}
		}
	}
	
	private CollatedItem(int position, CollationKey key, CollationKey sortKey) {
		this.position = position;
		this.key = key;
		this.sortKey = sortKey;
		this.keyBytes = null;
		this.keyBytesList = null;
	}

	/**
	 * Caches the key's bytes; sortKey stays null here.
	 */
	CollatedItem(int position, CollationKey key) {
		this.position = position;
		this.key = key;
		this.keyBytes = key.toByteArray();
		this.keyBytesList = null;
	}

	/**
	 * The first key becomes the comparison key and the bytes of every key are kept; keyList must
	 * be non-empty, or index 0 throws.
	 */
	private CollatedItem(int position, CollationKey[] keyList) {
		this.position = position;
		this.key = keyList[0];
		this.keyBytesList = new byte[keyList.length][];
		for (int i = 0; i < keyList.length; i++) {
			this.keyBytesList[i] = keyList[i].toByteArray();
		}
		this.keyBytes = null;
	}
	
	public int compareByKey(CollatedItem another) {
		return this.key.compareTo(another.key);
	}
	
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof CollatedItem
				&& this.key.equals(((CollatedItem) o).key);
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public CollationKey getKey() {
		return key;
	}
}
