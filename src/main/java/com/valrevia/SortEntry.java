/*
 * Sort record pairing a list item with its section and collation key. Entries order by section,
 * then by key, with keyless entries last, then by source string and finally by id.
 */
package com.valrevia;

import java.text.CollationKey;

final class SortEntry<E extends ListItem> implements Comparable {
	final E item;
	final int section;
	final IndexBuilder builder;
	
	private final CollationKey collationKey;

	SortEntry(IndexBuilder builder, E item, int section, CollationKey key) {
		this.builder = builder;
		this.item = item;
		this.section = section;
		this.collationKey = key;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof SortEntry && compareEntries((SortEntry) o) == 0;
	}

	@Override
	public int hashCode() {
		return collationKey == null ? 0 : collationKey.hashCode();
	}
	
	@Override
	public int compareTo(Object another) {
		return compareEntries((SortEntry) another);
	}

	public int compareEntries(SortEntry<E> entry) {
		// Example: sections 2 and 5 give -3, so the first entry sorts earlier.
		int ret = this.section - entry.section;
		if (ret != 0) {
			return ret;
		}
		if (this.collationKey == null) {
			if (entry.collationKey == null) {
				// Two keyless entries in the same section tie-break by item id.
				return IndexBuilder.compareIds(this.item.getId(), entry.item.getId());
			} else {
				return 1;
			}
		} else if (entry.collationKey == null) {
			return -1;
		} else {				
			// in this section entries are ordered by their source strings only
			if (section != builder.rawOrderSection) {
				ret = this.collationKey.compareTo(entry.collationKey);
				if (ret != 0) {
					return ret;
				}
			}
			ret = this.collationKey.getSourceString().compareTo(entry.collationKey.getSourceString());
			if (ret != 0) {
				return ret;
			}
			return IndexBuilder.compareIds(this.item.getId(), entry.item.getId());
		}
	
	}

}
