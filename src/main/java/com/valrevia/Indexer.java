package com.valrevia;

import android.os.Parcelable;
import android.widget.SectionIndexer;

/**
 * Section indexer that also drives the alphabet bar, and is Parcelable. The list view passes
 * positions with header views already subtracted, and it uses the bar only while getState() is 0.
 * fillSectionsInRange returns how many entries it wrote into sections.
 */
public interface Indexer extends Parcelable, SectionIndexer {
	/**
	 * Returns the state of the indexer.  0 means the indexer is usable.
	 */
	int getState();

	/**
	 * Gets the list position to move to when an index bar entry is first touched.
	 * 
	 * @param listPosition index to which the list is currently visibly
	 *        scrolled
	 *        
	 * @return list position to move to
	 */
	int getBarIndexForOffset(int itemIndex, int listPosition);

	/**
	 * Gets the list position to move to while dragging over an index bar
	 * entry after a call to {@link #getBarIndexForOffset(int, int)}.
	 * 
	 * @param up whether the touch is moving up
	 *                 
	 * @return list position to move to
	 */
	int getBarIndexForDirection(int itemIndex, boolean up);


	/**
	 * 주어진 범위에 보이는 섹션들의 인덱스를 sections에 채우고, 채운 개수를 리턴합니다.
	 */
	int fillSectionsInRange(int start, int count, int[] sections);

	/**
	 * Returns the number of indexed items.
	 */
	int getItemCount();

	/**
	 * Gets the position at which the indexed items start.  May be 0.
	 */
	int getOffset();	

	/**
	 * 지정한 position의 아이템이 속한 섹션의 라벨을 리턴합니다.
	 * @param position the offset of the item for which to determine its
	 *                 section
	 *
	 * @return the section label associated with the item at the given
	 *         position
	 */
	String getLabelForPosition(int position);

	/**
	 * 지정한 인덱스 바 항목의 라벨을 가져옵니다.
	 *
	 * @param position index of the bar entry
	 * @return the bar entry's label
	 */
	String getBarLabel(int position);
	
	/**
	 * 인덱스 바 라벨들 중 가장 긴 문자열의 길이를 구합니다.
	 * 
	 * @return the number of characters of the longest index bar label 
	 */
	int getMaxLabelLength();
}
