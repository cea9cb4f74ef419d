/*
 * Loader callbacks that query the contacts view for the ContactCursor columns. Each finished
 * cursor is wrapped in a ContactCursor and handed to the listener, and a loader reset is forwarded
 * as onAddressBookReset.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.norvinor.activities.MainActivity;
import com.norvinor.database.ContactsUris;
import com.norvinor.util.Logger;

class AddressBookLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private final MainActivity activity;
    private final AddressBookListener listener;

    AddressBookLoaderCallbacks(MainActivity activity, AddressBookListener addressBookListener) {
        this.activity = activity;
        this.listener = addressBookListener;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        
        // The raw LoaderCallbacks interface passes untyped arguments, so they are cast to the
        // types handleCursor expects.
        handleCursor((Loader<Cursor>) loader, (Cursor) data);
        
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // No selection, arguments or sort order are given, so every row of the view is loaded.
        CursorLoader cursorLoader = new CursorLoader(activity, ContactsUris.contactsViewUri, ContactCursor.COLUMNS, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        listener.onAddressBookReset();        
    }
    
    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        Logger.info("AddressBookListItem", "onLoadFinished() " + cursor.getCount());
        ContactCursor cc = new ContactCursor(cursor);
        listener.onAddressBookLoaded(cc);
    }
}
