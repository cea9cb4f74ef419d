/*
 * Wraps a friends-table cursor in an indexed cursor with refs, section headers and an indexer, and
 * adds accessors for the current row. It also starts and destroys the contact loaders: id 5 in
 * picker mode and id 1 otherwise, with ContactLoaderCallbacks building the query and the index.
 */
package com.norvinor.social;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.valrevia.IndexedCursorImpl;
import com.valrevia.Indexer;
import com.norvinor.util.CommonUtils;

public class ContactListCursor extends IndexedCursorImpl {
	static final String[] COLUMNS = new String[] { /*0*/"_id", /*1*/"identifier", /*2*/"name", /*3*/"avatar",
	/*4*/"status2", /*5*/"savedgroup", /*6*/"groupname",
			/*7*/"members" };

	public ContactListCursor(Cursor cursor, int[] refs, String[] headers, Indexer indexer) {
		super(cursor, refs, headers, indexer);
	}

	public String getDisplayName(Activity context) {
		String displayName;
		// Rows whose identifier passes CommonUtils.isAlphanumeric32 are groups, named by
		// groupname, then the member list, then the localized group chat string.
		if (isGroup()) {
			displayName = getString(getColumnIndex("groupname"));
			if (TextUtils.isEmpty(displayName)) {
				displayName = getString(getColumnIndex("members"));
			}
			if (TextUtils.isEmpty(displayName)) {
				displayName = context.getText(R.string.group_chat).toString();
			}
		} else {
			displayName = getString(getColumnIndex("name"));
		}
		return displayName;
	}

	public String getStatusText() {
		return getString(getColumnIndex("status2"));
	}

	public String getAvatar() {
		return getString(getColumnIndex("avatar"));
	}

	public boolean isGroup() {
		return CommonUtils.isAlphanumeric32(getIdentifier());
	}

	public String getIdentifier() {
		return getString(getColumnIndex("identifier"));
	}

	/**
	 * Destroys either the picker loader or the contact loader.
	 */
	public static void destroyContactLoader(BaseActivity activity, boolean isPicker) {
		// These ids must match the ones used by restartContactLoader, or the wrong loader is
		// destroyed.
		if (isPicker) {
			activity.getSupportLoaderManager().destroyLoader(5);
		} else {
			activity.getSupportLoaderManager().destroyLoader(1);
		}
	}

	public static void restartContactLoader(BaseActivity activity, ContactListListener contactListListener, String[] filterArgs,
	        boolean isPicker, String filter, boolean isFilter, boolean showGroups) {
		ContactLoaderCallbacks loaderCallbacks = new ContactLoaderCallbacks(isPicker, filter, isFilter, showGroups, filterArgs, activity,
		        contactListListener);
		if (isPicker) {
			// Restarting under the same id replaces the old loader, so new filter settings take
			// effect.
			activity.getSupportLoaderManager().restartLoader(5, null, loaderCallbacks);
		} else {
			activity.getSupportLoaderManager().restartLoader(1, null, loaderCallbacks);
		}
	}
}
