/*
 * Takes the adapter's filter constraint and posts a FilterRunnable to the UI thread to restart the
 * contact loader with it. It returns null instead of a cursor.
 */
package com.chat.fragments;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.norvinor.util.Logger;

class ContactFilterQueryProvider implements FilterQueryProvider {

	final ContactsListFragment owner;
	
	ContactFilterQueryProvider(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public Cursor runQuery(CharSequence constraint) {

		Logger.debug("ContactsListFragment", "runQuery:" + constraint);
		owner.activity.runOnUiThread(new FilterRunnable(this, constraint));

		return null;
	}
}
