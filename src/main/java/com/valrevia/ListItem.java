package com.valrevia;

/**
 * Holds a title and an id for a list item.
 */
public abstract class ListItem {
	private int sectionIndex = -1;	
	/**
	 * NamedItem overrides getId and setId with its own field, so this field is unused there.
	 */
	private long id;

	/**
	 * @return the section index, or -1 if not set
	 */
	public int getSectionIndex() {
		return sectionIndex;
	}

	public void setSectionIndex(int position) {
		this.sectionIndex = position;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	/** @return text to be shown for this item. */
	public abstract String getTitle();	
}
