package com.valrevia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Indexer backed by parallel arrays. sectionPositions and itemPositions must be sorted ascending
 * for the binary searches, and sectionIndices runs parallel to itemPositions. Outside state 0,
 * label queries return null and bar queries throw.
 */
final class IndexBuilder$IndexerImpl implements Indexer {
	public static final Parcelable.Creator<Indexer> CREATOR = new IndexerParcelCreator();
	int itemCount, totalCount, state, offset;
	String[] sectionNames, barLabels;
	int[] sectionPositions, itemPositions, sectionIndices, barPositions, barFallbackPositions;

	IndexBuilder$IndexerImpl() {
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
		int i = 0;
		if (barLabels != null) {
			for (int j = 0; j < barLabels.length; j++) {
				if (barLabels[j] != null && i < barLabels[j].length()) {
					i = barLabels[j].length();
				}
			}
		}
		return i;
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
