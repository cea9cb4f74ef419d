/*
 * Wraps an address-book cursor with typed column accessors and restarts its loader under id 7. The
 * regname and status accessors return null for null columns.
 */
package com.norvinor.social;

import android.database.Cursor;

import com.norvinor.activities.MainActivity;
import com.valrevia.CursorWrapper;

public class ContactCursor extends CursorWrapper {
	static final String[] COLUMNS = new String[] { /*0*/"_id", /*1*/"phonenumber", /*2*/"displayname", /*3*/"regname", /*4*/"status3"  };

	public ContactCursor(Cursor cursor) {
		super(cursor);
	}

	public String getDisplayName() {
		return getString(getColumnIndex("displayname"));
	}

	public String getRegName() {
	    return isNull(getColumnIndex("regname")) ? null : getString(getColumnIndex("regname"));
	}

	public FriendStatus getStatus() {
		// status3 holds a FriendStatus ordinal, which fromOrdinal turns back into the enum.
		return isNull(getColumnIndex("status3")) ? null : FriendStatus.fromOrdinal(getInt(getColumnIndex("status3")));
	}

	public String getPhoneNumber() {
		return getString(getColumnIndex("phonenumber"));
	}

	public static void restartAddressBookLoader(MainActivity activity, AddressBookListener addressBookListener) {
	    // restartLoader drops any earlier loader with id 7, so new callbacks and a fresh query run
	    // on each call.
	    activity.getSupportLoaderManager().restartLoader(7, null, new AddressBookLoaderCallbacks(activity, addressBookListener));
    }
}
