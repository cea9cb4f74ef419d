package com.norvinor.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose list is split into sections, each shown under a section view.
 */
public interface IndexedAdapter extends ListAdapter {
	/**
	 * Returns the view showing the label of the section that holds position.
	 */
	View getSectionView(int position, View convertView, ViewGroup parent);

	/**
	 * Rows with the same header id belong to the same section.
	 */
	long getHeaderId(int position);
}
