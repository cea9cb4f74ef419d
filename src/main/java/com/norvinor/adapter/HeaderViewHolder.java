/*
 * Keeps the label TextView of an inflated section view so it can be reused.
 */
package com.norvinor.adapter;

import android.widget.TextView;

class HeaderViewHolder {
	final IndexedCursorAdapter owner;
	TextView titleView;

	HeaderViewHolder(IndexedCursorAdapter owner) {
		this.owner = owner;
	}
}
