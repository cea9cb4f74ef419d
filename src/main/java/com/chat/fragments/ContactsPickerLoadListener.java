package com.chat.fragments;

import com.norvinor.social.ContactListCursor;
import com.norvinor.database.ResultCallback;

/**
 * Receives a group's member identifiers from the database and starts the picker's contact loader
 * with them as the identifier list, using the picker's showGroups setting.
 */
class ContactsPickerLoadListener implements ResultCallback
{
	final ContactsPickerFragment fragment;
	
	ContactsPickerLoadListener(ContactsPickerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onResult(Object object)
	{
		// The result must be a String array; any other type throws ClassCastException here.
		String[] exceptionList = (String[])object;
		ContactListCursor.restartContactLoader(
			this.fragment.activity, this.fragment,
			exceptionList, true, null, false, this.fragment.showGroups);
	}
}
