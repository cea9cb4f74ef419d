/*
 * Loader callbacks for the contact list. onCreateLoader builds a friends-table selection from the
 * picker, group and name-filter flags. handleCursor gives each row a display name, lets
 * IndexBuilder build the index, and wraps everything in a ContactListCursor for the listener.
 * ContactListCursor.restartContactLoader creates these immutable callbacks on each restart, and a
 * loader reset is forwarded as onContactsReset.
 */
package com.norvinor.social;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.database.FriendsUris;
import com.valrevia.IndexBuilder;
import com.valrevia.Indexer;
import com.valrevia.NamedItem;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.util.ArrayList;

class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private final boolean isPicker;
    private final String filter;
    private final boolean filterByName;
    private final boolean showGroups;
    private final String[] filterArgs;
    private final BaseActivity activity;
    private final ContactListListener contactListListener;

    ContactLoaderCallbacks(boolean isPicker, String filter, boolean isFilter, boolean showGroups, String[] filterArgs, BaseActivity activity, ContactListListener contactListListener) {
        this.isPicker = isPicker;
        this.filter = filter;
        this.filterByName = isFilter;
        this.showGroups = showGroups;
        this.filterArgs = filterArgs;
        this.activity = activity;
        this.contactListListener = contactListListener;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleCursor((Loader<Cursor>) loader, (Cursor) data);
        
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Logger.info("ContactListItem", "onCreateLoader() isPicker=" + isPicker + " filter=" + filter + " isFilter=" + filterByName + " showGroups=" + showGroups);
        
        StringBuilder criteria = new StringBuilder();
        // Picker mode lists friends, plus groups when showGroups is set. The normal list also
        // includes deleted friends, but only groups with savedgroup=1.
        if (isPicker) {
            if (showGroups) {
                criteria.append("(status3=" + FriendStatus.FRIEND.ordinal() + " OR status3=" + FriendStatus.GROUP.ordinal() + ")");
            } else {
                criteria.append("(status3=" + FriendStatus.FRIEND.ordinal() + ")");
            }
            if (filterArgs != null) {
                // Adds one placeholder per filterArgs entry to exclude that identifier, so two
                // entries give " AND friends.identifier<>? AND friends.identifier<>?".
                for (int i = 0; i < filterArgs.length; i++) {
                    criteria.append(" AND friends.identifier<>?");
                }
            }
        } else {
            criteria.append("(status3=" + FriendStatus.FRIEND.ordinal() + " OR status3="
                    + FriendStatus.DELETED.ordinal() + " OR (status3="
                    + FriendStatus.GROUP.ordinal() + " AND savedgroup=1))");
        }

        // The filter text is wrapped in % wildcards and escaped, so ann yields name like '%ann%'.
        if (filterByName && !TextUtils.isEmpty(filter)) {
            criteria.append(" AND name like " + DatabaseUtils.sqlEscapeString("%" + filter + "%"));
        }
        // filterArgs supplies the values for the ? placeholders in order; no sort order is given.
        CursorLoader cursorLoader = new CursorLoader(activity, FriendsUris.friendsUri, ContactListCursor.COLUMNS, criteria.toString(), filterArgs, null);
        return cursorLoader;

    }

    @Override
    public void onLoaderReset(Loader loader) {
        contactListListener.onContactsReset();        
    }

    public void handleCursor(Loader<Cursor> loader, Cursor cursor) {
        Logger.info("ContactListItem", "onLoadFinished() " + cursor.getCount());
        
        int rowcol = cursor.getColumnIndex(BaseColumns._ID);
        // Without an _id column no row can get an id, so nothing is delivered to the listener.
        if (rowcol < 0) {
            Log.e("ContactListItem", "column '" + BaseColumns._ID + "' does not exist");
            return;
        }
        int namecol = cursor.getColumnIndex("name");
        int jidcol = cursor.getColumnIndex("identifier");
        int groupcol = cursor.getColumnIndex("groupname");
        int memberscol = cursor.getColumnIndex("members");

        ArrayList<NamedItem> items = new ArrayList<NamedItem>();
        cursor.moveToPosition(-1);
        String displayName;
        if (cursor.moveToFirst()) {
            int counter = 0;
            do {
                // Display names follow the same group fallback as
                // ContactListCursor.getDisplayName, so index entries match what the rows show.
                if (CommonUtils.isAlphanumeric32(cursor.getString(jidcol))) {
                    displayName = cursor.getString(groupcol);
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = cursor.getString(memberscol);
                    }
                    if (TextUtils.isEmpty(displayName)) {
                        displayName = activity.getText(R.string.group_chat).toString();
                    }
                } else {
                    displayName = cursor.getString(namecol);
                }

                long id = cursor.getLong(rowcol);
                NamedItem ni = new NamedItem();
                // The section index first holds the row's position in the cursor; it later becomes
                // that item's ref.
                ni.setSectionIndex(counter);
                ni.setId(id);
                ni.setName(displayName);
                ni.setDisplayName(null);
                items.add(ni);
                counter++;
            } while (cursor.moveToNext());
        }
        // refs below are read from items after this call, including any header items the indexer
        // added.
        Indexer indexer = IndexBuilder.getInstance(activity).buildIndexer(items, isPicker ? 0 : 1, 0);

        // header items added by the indexer have no position and get negative references
        int[] refs = new int[items.size()];
        ArrayList<String> specials = new ArrayList<String>();
        for (int i = 0; i < refs.length; i++) {
            NamedItem ni = items.get(i);
            if (ni.getSectionIndex() == -1) {
                // Header n gets ref -100000 + n and its title at headers[n], so the second header
                // gets -99999, while rows keep their cursor position.
                refs[i] = -100000 + specials.size();
                specials.add(ni.getTitle());
            } else {
                refs[i] = (int) ni.getSectionIndex();
            }
        }
        String[] headers = specials.toArray(new String[specials.size()]);
        ContactListCursor contactListCursor = new ContactListCursor(cursor, refs, headers, indexer);
        contactListCursor.moveToFirst();
        // getColumnIndex on the new wrapper is probed only for a NullPointerException; if one is
        // thrown, the listener is not called.
        try {
            //check column for '_id' exist or not
            contactListCursor.getColumnIndex(BaseColumns._ID);
        } catch (NullPointerException npe) {
            Logger.error("ContactListItem", "cli column '_id' does not exist");
            return;
        }
    
        contactListListener.onContactsLoaded(activity, contactListCursor);
                
    }
}
