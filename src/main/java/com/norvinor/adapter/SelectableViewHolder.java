/*
 * Keeps the label TextView of a picker section view so it can be reused.
 */
package com.norvinor.adapter;

import android.widget.TextView;

class SelectableViewHolder {
	final SelectableCursorAdapter owner;
	TextView titleView;

	SelectableViewHolder(SelectableCursorAdapter owner) {
		this.owner = owner;
	}
}
