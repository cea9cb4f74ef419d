/*
 * Content URIs on the app's provider authority for the contacts data; AddressbookUploader queries,
 * updates and inserts through contactsUri.
 */
package com.norvinor.database;

import android.net.Uri;

/**
 * contactsUri serves the contacts table; contactsViewUri serves it joined with the friend each
 * registered number belongs to.
 */
public class ContactsUris {
	public static final Uri contactsUri = Uri.parse("content://com.norvinor.provider/contacts");
	public static final Uri contactsViewUri = Uri.parse("content://com.norvinor.provider/contacts_view");
}
