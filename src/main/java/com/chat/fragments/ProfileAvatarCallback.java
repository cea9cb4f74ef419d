/*
 * Receives the result of loading the stored avatar and puts it on the avatar table's first cell,
 * falling back to the default avatar when the load returns null, then redraws row 0 if its view
 * exists.
 */
package com.chat.fragments;

import android.graphics.drawable.Drawable;

import com.norvinor.R;
import com.norvinor.database.LoadTarget;
import com.norvinor.ui.uiTableView.model.TableCell;
import com.norvinor.ui.uiTableView.widget.UITableView;

class ProfileAvatarCallback extends LoadTarget {
	final MyProfileFragment		fragment;
	private final TableCell		cell;
	private final UITableView	table;

	ProfileAvatarCallback(MyProfileFragment fragment, Object target, TableCell cell, UITableView table) {
		super(target);
		this.fragment = fragment;
		this.cell = cell;
		this.table = table;
	}

	@Override
	public void onLoaded(Object obj) {
		if (obj != null) {
			cell.setIcon((Drawable) obj);
		} else {
			cell.setIconResource(R.drawable.default_avatar);
		}

		if (table.getItemView(0) != null) {
			table.updateItemView(table.getItemView(0), cell, 0);
		}
	}
}
