/*
 * Every operation starts with getDatabase, so a session change takes effect on the next call; a
 * null database makes query and insert return null and update and delete return 0. query maps the
 * Uri to tables, a projection rewrite, an optional identifier filter and a notification Uri.
 * Writes go to one table, and notifyTable then reaches every Uri whose query reads that table,
 * joins included. Inside applyBatch those notifications are collected per thread and sent once
 * after the transaction ends.
 */
package com.norvinor.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.norvinor.MainApplication;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Serves the chat database of the session user under com.norvinor.provider (see FriendsUris,
 * GroupsUris, MessagesUris and ContactsUris). Each user has a database file of their own, opened
 * when first used after the session user changes; without a session user nothing is served.
 */
public class Provider extends ContentProvider {
	/**
	 * Match codes from uriMatcher; query, insert, tableOf and identifierOf switch on them.
	 */
	private static final int FRIENDS = 1;
	private static final int FRIEND = 2;
	private static final int GROUPS = 3;
	private static final int GROUP = 4;
	private static final int MESSAGES = 5;
	private static final int CHAT = 6;
	private static final int CONVERSATIONS = 7;
	private static final int CHATTING = 8;
	private static final int CONTACTS = 9;
	private static final int CONTACTS_VIEW = 10;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.norvinor.provider", "friends", FRIENDS);
		uriMatcher.addURI("com.norvinor.provider", "friend/*", FRIEND);
		uriMatcher.addURI("com.norvinor.provider", "groups", GROUPS);
		uriMatcher.addURI("com.norvinor.provider", "group/*", GROUP);
		uriMatcher.addURI("com.norvinor.provider", "messages", MESSAGES);
		uriMatcher.addURI("com.norvinor.provider", "chat/*", CHAT);
		uriMatcher.addURI("com.norvinor.provider", "conversations", CONVERSATIONS);
		uriMatcher.addURI("com.norvinor.provider", "chatting/*", CHATTING);
		uriMatcher.addURI("com.norvinor.provider", "contacts", CONTACTS);
		uriMatcher.addURI("com.norvinor.provider", "contacts_view", CONTACTS_VIEW);
	}

	// Projection names of the joined queries with the expressions that replace them: each pair is
	// a name and its column.
	private static final String[] friendsColumns = { "_id", "friends._id AS _id",
			"identifier", "friends.identifier AS identifier" };
	/**
	 * Example: a projection entry "total" becomes "sum(read) AS total"; names not listed pass
	 * through unchanged.
	 */
	private static final String[] conversationColumns = { "_id", "messages._id AS _id",
			"identifier", "messages.identifier AS identifier",
			"friends.identifier", "friends.identifier AS friend",
			"time", "max(time) AS time",
			"total", "sum(read) AS total" };
	/**
	 * Pins _id and identifier to the message row rather than the sender's joined friend row.
	 */
	private static final String[] chattingColumns = { "_id", "messages._id AS _id",
			"identifier", "messages.identifier AS identifier" };
	private static final String[] contactsViewColumns = { "_id", "contacts._id AS _id" };

	/**
	 * Replaced when the session user changes; only getDatabase touches it, and that method is
	 * synchronized.
	 */
	private DatabaseHelper helper = null;
	/**
	 * The Uris to notify when the applyBatch running on this thread has finished.
	 */
	private final ThreadLocal<HashSet<Uri>> batchChanges = new ThreadLocal<HashSet<Uri>>();

	@Override
	public boolean onCreate() {
		// Nothing is opened here, because the database depends on the session user, which is read
		// on each call.
		return true;
	}

	/**
	 * Returns the session user's database, opening it when the user changed, or null when there
	 * is no session user.
	 */
	public synchronized SQLiteDatabase getDatabase(boolean writable) {
		String user = ((MainApplication) getContext().getApplicationContext()).getSessionUser();
		if (TextUtils.isEmpty(user)) {
			return null;
		}
		String name = user + ".db";
		// Example: session user a and then b closes the helper for a.db and opens b.db; going back
		// to a opens a.db again.
		if (helper == null || !helper.matchesDatabaseName(name)) {
			if (helper != null) {
				helper.close();
			}
			Logger.info("Provider", "open database " + name);
			helper = new DatabaseHelper(getContext(), name);
		}
		return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = getDatabase(false);
		if (database == null) {
			return null;
		}
		String tables;
		String groupBy = null;
		String identifierColumn = null;
		// True only for CHATTING, whose query is wrapped to sort it again.
		boolean oldestFirst = false;
		// Each case sets it so that the returned cursor reloads when notifyTable fires that Uri.
		Uri notifyUri;
		switch (uriMatcher.match(uri)) {
		case FRIENDS:
			// Friends that have no group row keep null group columns, as the LEFT JOIN gives.
			tables = "friends LEFT JOIN groups ON friends.identifier=groups.identifier";
			projection = qualify(projection, friendsColumns);
			notifyUri = FriendsUris.friendsUri;
			break;
		case FRIEND:
			tables = "friends";
			identifierColumn = "identifier";
			notifyUri = FriendsUris.friendsDirUri;
			break;
		case GROUPS:
			tables = "groups";
			notifyUri = GroupsUris.groupsUri;
			break;
		case GROUP:
			tables = "groups";
			identifierColumn = "identifier";
			notifyUri = GroupsUris.groupsDirUri;
			break;
		case MESSAGES:
			tables = "messages";
			notifyUri = MessagesUris.messagesUri;
			break;
		case CHAT:
			tables = "messages";
			identifierColumn = "identifier";
			notifyUri = MessagesUris.messagesIdentifierUri;
			break;
		case CONVERSATIONS:
			// One row per chat: max(time) makes the other message columns come from the latest
			// message, and sum(read) counts the unread ones.
			tables = "messages LEFT JOIN friends ON messages.identifier=friends.identifier"
					+ " LEFT JOIN groups ON messages.identifier=groups.identifier";
			projection = qualify(projection, conversationColumns);
			groupBy = "messages.identifier";
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "time DESC";
			}
			notifyUri = MessagesUris.conversationUri;
			break;
		case CHATTING:
			tables = "messages LEFT JOIN friends ON messages.from2=friends.identifier";
			projection = qualify(projection, chattingColumns);
			// Qualified because friends, joined on the sender, also has an identifier column.
			identifierColumn = "messages.identifier";
			oldestFirst = true;
			notifyUri = MessagesUris.chattingUri;
			break;
		case CONTACTS:
			tables = "contacts";
			notifyUri = ContactsUris.contactsUri;
			break;
		case CONTACTS_VIEW:
			tables = "contacts LEFT JOIN friends ON contacts.regname=friends.identifier";
			projection = qualify(projection, contactsViewColumns);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "displayname";
			}
			notifyUri = ContactsUris.contactsViewUri;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (identifierColumn != null) {
			// Example: chat/abc with selection "type=?" and args ["2"] becomes "(identifier=?) AND
			// (type=?)" with args ["abc", "2"].
			selection = DatabaseUtils.concatenateWhere(identifierColumn + "=?", selection);
			selectionArgs = prependArg(uri.getLastPathSegment(), selectionArgs);
		}
		// An empty selection becomes null, which means every row.
		if (TextUtils.isEmpty(selection)) {
			selection = null;
		}
		Cursor cursor;
		if (oldestFirst) {
			// The sort order picks the rows (the newest ones under a LIMIT); the chat shows them
			// oldest first.
			String rows = SQLiteQueryBuilder.buildQueryString(false, tables, projection, selection, null, null, sortOrder, null);
			// The inner query gets no limit argument, so a LIMIT can only come inside sortOrder:
			// "time DESC LIMIT 50" picks the 50 newest rows, which the outer ORDER BY then lists
			// oldest first. selectionArgs bind the placeholders of the inner query.
			cursor = database.rawQuery("SELECT * FROM (" + rows + ") ORDER BY time, _id", selectionArgs);
		} else {
			cursor = database.query(tables, projection, selection, selectionArgs, groupBy, null, sortOrder);
		}
		// The cursor watches the fixed Uri of the match, not the requested one, so chat/abc
		// listens on the chat base Uri that notifyTable fires.
		cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
		return cursor;
	}

	/**
	 * A row whose unique key (identifier, or phonenumber for contacts) is already stored stays as
	 * it is, and the Uri of that row is returned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = getDatabase(true);
		if (database == null) {
			return null;
		}
		String table;
		String key;
		switch (uriMatcher.match(uri)) {
		case FRIENDS:
			table = "friends";
			key = "identifier";
			break;
		case GROUPS:
			table = "groups";
			key = "identifier";
			break;
		case MESSAGES:
			table = "messages";
			key = null;
			break;
		case CONTACTS:
			table = "contacts";
			key = "phonenumber";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// CONFLICT_IGNORE returns -1 instead of throwing when a unique constraint is hit, and no
		// change is notified then.
		long rowId = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (rowId != -1) {
			notifyTable(table);
		} else if (key != null && values.getAsString(key) != null) {
			// Looks up the existing row so the caller still gets its Uri; messages have no key, so
			// a conflict there returns null.
			Cursor cursor = database.query(table, new String[] { "_id" }, key + "=?", new String[] { values.getAsString(key) }, null, null, null);
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
			}
			cursor.close();
		}
		// The new id is appended to the requested Uri, for example friends with id 12 gives
		// friends/12.
		return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase database = getDatabase(true);
		if (database == null) {
			return 0;
		}
		// CONVERSATIONS and CHATTING are not in tableOf, so writing through them throws
		// IllegalArgumentException.
		String table = tableOf(uri);
		String identifier = identifierOf(uri);
		if (identifier != null) {
			selection = DatabaseUtils.concatenateWhere("identifier=?", selection);
			selectionArgs = prependArg(identifier, selectionArgs);
		}
		// A null selection on a table Uri updates every row of that table.
		int count = database.update(table, values, selection, selectionArgs);
		if (count > 0) {
			notifyTable(table);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = getDatabase(true);
		if (database == null) {
			return 0;
		}
		String table = tableOf(uri);
		String identifier = identifierOf(uri);
		if (identifier != null) {
			selection = DatabaseUtils.concatenateWhere("identifier=?", selection);
			selectionArgs = prependArg(identifier, selectionArgs);
		}
		// A null selection deletes every matching row, so a chat Uri alone deletes all messages of
		// that chat.
		int count = database.delete(table, selection, selectionArgs);
		if (count > 0) {
			notifyTable(table);
		}
		return count;
	}

	/**
	 * Runs the operations in one transaction and notifies once they are all applied.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase database = getDatabase(true);
		if (database == null) {
			throw new OperationApplicationException("no database is open");
		}
		HashSet<Uri> changes = new HashSet<Uri>();
		// Set before the operations run, so each insert, update and delete they make on this
		// thread adds its Uris here instead of notifying.
		batchChanges.set(changes);
		// The operations call this provider's insert, update and delete on this thread, so their
		// writes fall inside this transaction.
		database.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			database.setTransactionSuccessful();
			return results;
		} finally {
			// Rolls back when setTransactionSuccessful was not reached, for example when an
			// operation threw; the collected Uris are notified either way.
			database.endTransaction();
			// Cleared before notifying, so later writes on this thread notify at once again.
			batchChanges.remove();
			for (Uri uri : changes) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	private static String tableOf(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case FRIENDS:
		case FRIEND:
			return "friends";
		case GROUPS:
		case GROUP:
			return "groups";
		case MESSAGES:
		case CHAT:
			return "messages";
		case CONTACTS:
		case CONTACTS_VIEW:
			return "contacts";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * The identifier that a row Uri (friend, group or chat) ends with, else null.
	 */
	private static String identifierOf(Uri uri) {
		int match = uriMatcher.match(uri);
		return (match == FRIEND || match == GROUP || match == CHAT) ? uri.getLastPathSegment() : null;
	}

	private static String[] prependArg(String arg, String[] selectionArgs) {
		// The identifier goes first to match the identifier=? that concatenateWhere places first.
		return selectionArgs == null ? new String[] { arg } : DatabaseUtils.appendSelectionArgs(new String[] { arg }, selectionArgs);
	}

	private static String[] qualify(String[] projection, String[] columns) {
		// A null projection means all columns, so there is nothing to rename.
		if (projection == null) {
			return null;
		}
		String[] qualified = projection.clone();
		for (int i = 0; i < qualified.length; i++) {
			// Steps by two over name and expression pairs, comparing against the caller's original
			// entry.
			for (int j = 0; j < columns.length; j += 2) {
				if (projection[i].equals(columns[j])) {
					qualified[i] = columns[j + 1];
				}
			}
		}
		return qualified;
	}

	/**
	 * Notifies every Uri whose rows come from the table, joined Uris included.
	 */
	private void notifyTable(String table) {
		Uri[] uris;
		if (table.equals("friends")) {
			uris = new Uri[] { FriendsUris.friendsUri, FriendsUris.friendsDirUri, MessagesUris.conversationUri,
					MessagesUris.chattingUri, ContactsUris.contactsViewUri };
		} else if (table.equals("groups")) {
			uris = new Uri[] { GroupsUris.groupsUri, GroupsUris.groupsDirUri, FriendsUris.friendsUri,
					MessagesUris.conversationUri };
		} else if (table.equals("messages")) {
			uris = new Uri[] { MessagesUris.messagesUri, MessagesUris.messagesIdentifierUri,
					MessagesUris.conversationUri, MessagesUris.chattingUri };
		} else {
			uris = new Uri[] { ContactsUris.contactsUri, ContactsUris.contactsViewUri };
		}
		// Non-null only while applyBatch runs on this thread.
		HashSet<Uri> changes = batchChanges.get();
		for (Uri uri : uris) {
			if (changes != null) {
				changes.add(uri);
			} else {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
	}
}
