/*
 * Turns a list of NamedItem into a sectioned list for an indexed list view. buildIndexer gives
 * each item the section of its title's first character, found by binary search among the
 * separators' collation keys. It then sorts the items, inserts a header item at the start of every
 * non-empty section, and fills an IndexerImpl with the section names, header positions and
 * index-bar targets. One instance per process holds the collator, the string arrays from resources
 * and the prepared separator keys, and reuses one KeyHolder for every search. IndexerImpl is a
 * parcelable value object whose parallel arrays answer the list's section and index-bar queries.
 */
package com.valrevia;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvinor.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Sorts named items into the sections of the separator characters, puts a header item before each
 * section and builds the Indexer for the result. Separator, scroll bar and index box characters run
 * parallel: section i is bar entry i. The last separator collects every title that no other one
 * starts.
 */
public final class IndexBuilder {
	/**
	 * Created once by getInstance and kept for the life of the process.
	 */
	private static IndexBuilder instance;

	/**
	 * In this section entries are ordered by their source strings only.
	 */
	final int rawOrderSection;
	private final Collator collator;
	private final String[] separators;
	/**
	 * Bar labels. This array may be longer or shorter than separators, and buildIndexer allows for
	 * either.
	 */
	private final String[] boxLabels;
	/**
	 * The separators' keys in key order; each position is the separator's index.
	 */
	private final CollatedItem[] separatorKeys;
	/**
	 * One probe object, given a new key on each findSection call, and the comparator that matches
	 * it against separatorKeys.
	 */
	private final KeyHolder keyHolder = new KeyHolder();
	private final KeyComparator keyComparator = new KeyComparator();

	private IndexBuilder(Context context) {
		separators = context.getResources().getStringArray(R.array.spb_arrays_contacts_list_separator_characters_txt);
		boxLabels = context.getResources().getStringArray(R.array.spb_arrays_contacts_list_index_box_characters_txt);
		// The last separator gets no collation key, so no title matches it by its first character.
		rawOrderSection = separators.length - 1;
		// Primary strength: case and accents do not split a section.
		collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		separatorKeys = new CollatedItem[rawOrderSection];
		for (int i = 0; i < rawOrderSection; i++) {
			// Each key carries its separator index i, which findSection returns on a match.
			separatorKeys[i] = new CollatedItem(i, collator.getCollationKey(separators[i]));
		}
		CollatedItem.pruneOverlappingKeys(separatorKeys);
	}

	public static synchronized IndexBuilder getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an activity.
			instance = new IndexBuilder(context.getApplicationContext());
		}
		return instance;
	}

	static int compareIds(long id1, long id2) {
		// Compares instead of subtracting, so ids far apart cannot overflow into the wrong sign.
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}

	/**
	 * The section whose separator matches the title's first character, else rawOrderSection.
	 */
	private int findSection(String title) {
		keyHolder.key = collator.getCollationKey(title.substring(0, 1));
		int i = Arrays.binarySearch(separatorKeys, keyHolder, keyComparator);
		// A miss gives a negative insertion point, which sends the title to rawOrderSection.
		return i < 0 ? rawOrderSection : separatorKeys[i].position;
	}

	/**
	 * Sorts items in place by section and title and puts a header item, titled with the section's
	 * separator, before each section. Header items keep the section index -1; the items keep theirs.
	 *
	 * @param items the items, replaced by the sorted items and headers
	 * @param offset the list position of the first item
	 * @param extraCount the number of list rows after the items
	 * @return the indexer of the list positions of items
	 */
	public Indexer buildIndexer(ArrayList<NamedItem> items, int offset, int extraCount) {
		ArrayList<SortEntry<NamedItem>> entries = new ArrayList<SortEntry<NamedItem>>(items.size());
		for (NamedItem item : items) {
			String title = item.getTitle();
			// A null title gets no key and goes to the last section.
			if (title == null) {
				entries.add(new SortEntry<NamedItem>(this, item, rawOrderSection, null));
			} else {
				entries.add(new SortEntry<NamedItem>(this, item, findSection(title), collator.getCollationKey(title)));
			}
		}
		Collections.sort(entries);

		// The list position of each section's header, indexed by separator; -1 while the section
		// is empty.
		int[] sectionStarts = new int[separators.length];
		Arrays.fill(sectionStarts, -1);
		ArrayList<Integer> usedSections = new ArrayList<Integer>();
		items.clear();
		for (SortEntry<NamedItem> entry : entries) {
			if (sectionStarts[entry.section] < 0) {
				// Taken before the header is added, so it is the header's own position. With
				// offset 2 and a first item in section 0, the header sits at 2 and the item at 3,
				// and the next section starts at 2 + items.size().
				sectionStarts[entry.section] = offset + items.size();
				// Sections are recorded in order of first appearance, which follows the sorted
				// order of entries.
				usedSections.add(entry.section);
				NamedItem header = new NamedItem();
				header.setName(separators[entry.section]);
				items.add(header);
			}
			items.add(entry.item);
		}

		IndexerImpl indexer = new IndexerImpl();
		indexer.offset = offset;
		// Counts the header items as well as the named items.
		indexer.itemCount = items.size();
		indexer.totalCount = offset + items.size() + extraCount;
		int count = usedSections.size();
		indexer.sectionNames = new String[count];
		indexer.sectionPositions = new int[count];
		indexer.itemPositions = new int[count];
		indexer.sectionIndices = new int[count];
		for (int i = 0; i < count; i++) {
			int section = usedSections.get(i);
			indexer.sectionNames[i] = separators[section];
			indexer.sectionPositions[i] = sectionStarts[section];
			// Item positions are the header rows as well, so the two arrays are equal here.
			indexer.itemPositions[i] = sectionStarts[section];
			// Maps each used section back to its separator index, for fillSectionsInRange.
			indexer.sectionIndices[i] = section;
		}

		// An empty bar entry leads to the nearest section: the next one when coming from below,
		// the previous one when coming from above. -1 only while there is no section at all.
		indexer.barLabels = boxLabels;
		// With sectionStarts {0, -1, 5} and three bar labels, the backward pass gives barPositions
		// {0, 5, 5} and the forward pass gives barFallbackPositions {0, 0, 5}.
		indexer.barPositions = new int[boxLabels.length];
		indexer.barFallbackPositions = new int[boxLabels.length];
		int next = -1;
		for (int i = boxLabels.length - 1; i >= 0; i--) {
			// Bar entries past the end of separators have no section of their own and only inherit
			// a position.
			if (i < sectionStarts.length && sectionStarts[i] >= 0) {
				next = sectionStarts[i];
			}
			indexer.barPositions[i] = next;
		}
		int previous = -1;
		for (int i = 0; i < boxLabels.length; i++) {
			if (i < sectionStarts.length && sectionStarts[i] >= 0) {
				previous = sectionStarts[i];
			}
			indexer.barFallbackPositions[i] = previous;
			// Entries after the last section get the last section's start instead of -1.
			if (indexer.barPositions[i] < 0) {
				indexer.barPositions[i] = previous;
			}
		}
		for (int i = 0; i < boxLabels.length; i++) {
			// Entries before the first section fall back to the next section's start.
			if (indexer.barFallbackPositions[i] < 0) {
				indexer.barFallbackPositions[i] = indexer.barPositions[i];
			}
		}
		return indexer;
	}

	/**
	 * Indexer backed by parallel arrays. sectionPositions and itemPositions must be sorted ascending
	 * for the binary searches, and sectionIndices runs parallel to itemPositions. Outside state 0,
	 * label queries return null and bar queries throw.
	 */
	static final class IndexerImpl implements Indexer {
		/**
		 * Parcelable requires a static field of this name to rebuild instances.
		 */
		public static final Parcelable.Creator<Indexer> CREATOR = new IndexerParcelCreator();
		/**
		 * state 0 is the only state buildIndexer sets; in state 2, fillSectionsInRange returns 0.
		 */
		int itemCount, totalCount, state, offset;
		String[] sectionNames, barLabels;
		int[] sectionPositions, itemPositions, sectionIndices, barPositions, barFallbackPositions;

		IndexerImpl() {
			itemCount = 0;
			totalCount = 0;
			state = 0;
			offset = 0;
		}

		@Override
		public int getState() {
			return this.state;
		}

		/**
		 * Returns the position at which the indexed items start.  May be 0.
		 */
		@Override
		public int getOffset() {
			return this.offset;
		}

		/**
		 * Gets the section label for the item at the given <var>position</var>.
		 *
		 * @param position the offset of the item for which to determine its
		 *                 section
		 */
		@Override
		public String getLabelForPosition(final int position) {
			if (this.state == 0) {
				// Valid positions run from offset through offset + itemCount - 1.
				if (position < offset || position >= offset + itemCount) {
					throw new IllegalArgumentException();
				}
				// A miss returns -(insertion point) - 1, and the expression maps that to the section
				// starting before the position. With sectionPositions {0, 5, 9}, position 7 returns
				// -3, giving section 1.
				int sectionIndex = Arrays.binarySearch(this.sectionPositions, position);
				if (sectionIndex < 0) {
					sectionIndex = -sectionIndex - 1 - 1;
				}
				// A position before the first section start is mapped to section 0.
				if (sectionIndex < 0) {
					sectionIndex = 0;
				}
				return sectionNames[sectionIndex];
			} else {
				return null;
			}
		}

		@Override
		public String getBarLabel(final int barIndex) {
			if (this.state == 0) {
				if (barIndex < 0 || barIndex >= barLabels.length) {
					throw new IllegalArgumentException();
				}
				return barLabels[barIndex];
			} else {
				return null;
			}
		}

		@Override
		public int getMaxLabelLength() {
			int maxLength = 0;
			// Returns 0 when there are no bar labels; null labels are skipped.
			if (barLabels != null) {
				for (int j = 0; j < barLabels.length; j++) {
					if (barLabels[j] != null && maxLength < barLabels[j].length()) {
						maxLength = barLabels[j].length();
					}
				}
			}
			return maxLength;
		}


		@Override
		public int fillSectionsInRange(int startPosition, int length, final int[] sections) {
			if (this.state == 2 || length <= 0) {
				return 0;
			}
			// The range is clipped to the indexed items. With offset 3, start 1 and length 5, this
			// gives start 3 and length 3.
			if (startPosition < this.offset) {
				if (length <= this.offset - startPosition) {
					return 0;
				}
				length -= this.offset - startPosition;
				startPosition = this.offset;
			}
			final int[] itempos = this.itemPositions;
			// Starts at the entry at or before startPosition. If there is none, nothing is filled.
			int i = Arrays.binarySearch(itempos, startPosition);
			if (i < 0) {
				i = -i - 1 - 1;
				if (i < 0) {
					return 0;
				}
			}
			// j is the last position in the range, inclusive. sections must have room for every entry
			// up to j.
			final int j = startPosition + length - 1;
			final int N = itempos.length;
			int count = 0;
			// Take offset 3, itemPositions {3, 6, 10}, sectionIndices {0, 2, 5}, start 7 and
			// length 4. Then j is 10 and i starts at 1, so sections gets 2 and 5, and 2 is
			// returned. The section holding the start is included even though its header lies
			// above it.
			while (i < N && itempos[i] <= j) {
				sections[count++] = this.sectionIndices[i++];
			}
			return count;
		}



		/**
		 * Returns the number of indexed items.
		 */
		@Override
		public int getItemCount() {
			// Header rows are counted, since buildIndexer sets this after inserting them.
			return this.itemCount;
		}

		/**
		 * Gets the list position to move to when an index bar entry is first touched.
		 *
		 * @param itemIndex index of the bar entry the user touched
		 * @param listPosition index to which the list is currently visibly
		 *        scrolled
		 */
		@Override
		public int getBarIndexForOffset(final int itemIndex, final int listPosition) {
			// Throws outside state 0 or for an unknown entry. Otherwise, with barPositions[1] at 5
			// and barFallbackPositions[1] at 0, a list at position 3 gets 0 and a list at 8 gets
			// 5.
			if (this.state != 0) {
				throw new IllegalStateException();
			} else if (itemIndex < 0 || itemIndex >= barPositions.length) {
				throw new IllegalArgumentException();
			}
			// If the list is at or above the entry's position, the fallback position is returned;
			// otherwise the entry's own position.
			return listPosition <= barPositions[itemIndex] ? barFallbackPositions[itemIndex] : barPositions[itemIndex];
		}

		/**
		 * Gets the list position to move to while dragging over an index bar
		 * entry after a call to {@link #getBarIndexForOffset(int, int)}.
		 *
		 * @param index index of the bar entry currently touched
		 * @param up whether the touch is moving up
		 */
		@Override
		public int getBarIndexForDirection(final int index, final boolean up) {
			// For that same entry 1, moving up returns 5 and moving down returns 0.
			if (this.state != 0) {
				throw new IllegalStateException();
			} else if (index < 0 || index >= barPositions.length) {
				throw new IllegalArgumentException();
			}
			// Moving up returns barPositions and moving down returns barFallbackPositions.
			return up ? barPositions[index] : barFallbackPositions[index];
		}

		/**
		 * Returns an array of objects representing sections of the list.
		 */
		@Override
		public Object[] getSections() {
			// Returns the internal array itself, one name per non-empty section.
			return sectionNames;
		}

		/**
		 * Given the index of a section within the array of section objects,
		 * returns the starting position within the adapter that corresponds to
		 * that section.  So if the section array consisted of the following
		 * strings:
		 * <p/>
		 * <code>{"A", "B", "C"}</code>
		 * <p/>
		 * a call to {@code getPositionForSection&#40;1&#41;} would correspond
		 * to the position at which the section "B" begins.
		 *
		 * @param sectionIndex the index of the section within the array of
		 * section objects
		 * @return the starting position of that section within the adapter, or -1
		 */
		@Override
		public int getPositionForSection(final int sectionIndex) {
			// Out-of-range section indices give -1 instead of throwing.
			if (sectionIndex < 0 || sectionIndex >= sectionPositions.length) {
				return -1;
			}
			return sectionPositions[sectionIndex];
		}

		/**
		 * Given a position within the adapter, returns the index of the
		 * corresponding section within the array of section objects.
		 *
		 * @param position the position within the adapter for which to
		 *                 determine the corresponding section index
		 */
		@Override
		public int getSectionForPosition(final int position) {
			// The same insertion-point mapping as above: -section - 2 is the preceding section.
			if (position >= 0 && position < itemCount) {
				// A position before the first section start gives -1. With sectionPositions {2,
				// 6}, position 1 searches to -1, and -(-1) - 2 is -1.
				int section = Arrays.binarySearch(sectionPositions, position);
				if (section < 0) {
					section = -section - 2;
				}
				return section;
			}
			return -1;
		}

		@Override
		public int describeContents() {
			// No file descriptors are written.
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written in a fixed order that the reading side must follow exactly.
			dest.writeInt(state);
			dest.writeInt(offset);
			dest.writeInt(totalCount);
			dest.writeInt(itemCount);
			dest.writeIntArray(barPositions);
			dest.writeIntArray(barFallbackPositions);
			dest.writeIntArray(sectionPositions);
			dest.writeIntArray(itemPositions);
			dest.writeIntArray(sectionIndices);
			dest.writeStringArray(barLabels);
			dest.writeStringArray(sectionNames);
		}
	}
}
