/*
 * Wraps the app's ContentResolver to read and write the messages, friends and groups tables: it
 * answers membership, status and display questions and applies message state changes. Most
 * operations come as a blocking method plus an Async variant that queues a small Runnable on a
 * five-thread pool. The Runnable calls the blocking method and passes its return value to
 * postResult, which posts it to the main looper. Two queries bypass the resolver and run raw SQL
 * on the Provider's database. Because the pool has five threads, async calls may run concurrently
 * and finish in any order.
 */
package com.norvinor.database;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.norvinor.MainApplication;
import com.norvinor.R;
import com.norvinor.d.tcp.BaseMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.social.AliasedContact;
import com.norvinor.social.FriendStatus;
import com.norvinor.social.UserProfile;
import com.norvinor.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseManager {
	ContentResolver resolver;	
    MainApplication app;       
    private final Handler mainHandler;
    /**
     * Async methods read this field when they submit, so after resetExecutor they go to the new
     * pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    
    public DatabaseManager(MainApplication app){
        this.app = app;
        this.resolver = app.getContentResolver();
        // Bound to the main looper, so every posted callback runs on the UI thread.
        this.mainHandler = new Handler(app.getMainLooper());
    }
    
    public void resetExecutor(){
		// shutdownNow interrupts running tasks and drops queued ones, whose callbacks therefore
		// never fire.
		executor.shutdownNow();
		executor = Executors.newFixedThreadPool(5);
    }
    
    // delivers the result to the callback on the main thread
    void postResult(final ResultCallback callback, final Object result){
    	// A null callback means the caller only wants the side effect, so nothing is posted.
    	if(callback != null) {
			mainHandler.post(new CallbackRunnable(this, callback, result));
		}
    }
	
	public boolean isFriend(final String identifier) {
		Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
		// Matches the identifier's friends row only when status3 holds the FRIEND ordinal; exactly
		// one matching row yields true.
		String selection = "status3=" + FriendStatus.FRIEND.ordinal();
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		boolean value = cursor.getCount() == 1;
		cursor.close();
		return value;
	}
	
	public void isFriendAsync(final String identifier, final ResultCallback callback) {
		// The Boolean answer reaches the callback on the main thread once a pool thread has run
		// the query.
		executor.execute(new IsFriendRunnable(this, identifier, callback));
	}
	
	
	public boolean isSavedGroup(final String identifier) {
		Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
		// Both conditions must hold: status3 is the GROUP ordinal and savedgroup is 1.
		String selection = "status3=" + FriendStatus.GROUP.ordinal() + " AND " +
				"savedgroup=1";
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		boolean value = cursor.getCount() == 1;
		cursor.close();
		return value;
	}
	
	public void isSavedGroupAsync(final String identifier, final ResultCallback callback) {
		executor.execute(new IsSavedGroupTask(this, identifier, callback));
	}
	
	public boolean hasEmptyNote(final String identifier) {
		boolean empty = false;
		Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
		String[] columns = new String[]{"note"};
		Cursor cursor = resolver.query(uri, columns, null, null, null);
		// A missing row leaves the result false, so only an existing friend whose note is null or
		// empty counts as empty.
		if(cursor.getCount() == 1 && cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("note");
			String note = cursor.getString(index);
			empty = TextUtils.isEmpty(note);
		}
		cursor.close();
		return empty;
	}

	// true when the entry was fetched within the last 24 hours
	public boolean isRecentlyFetched(final String identifier) {
		boolean value = false;
		long time = new Date().getTime();
		Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
		// The window runs from 86,400,000 ms before now up to now. For example, with now =
		// 100,000,000 it accepts lastget from 13,600,000 to 100,000,000; a lastget later than now
		// fails too.
		String selection = "lastget<=" + time + 
				" AND " + "lastget>=" + (time - 24 * 60 * 60 * 1000);
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if(cursor != null) {
			value = cursor.getCount() == 1;
			cursor.close();
		}
		return value;
	}

	public boolean hasMessages(final String identifier) {
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		// True for any message row stored under the identifier, whatever its read or sent state.
		boolean value = cursor.getCount() > 0;
		cursor.close();
		return value;
	}

	public int updateMessageUrl(final ChatMessage msg, final String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		// The URI takes the recipient, msg.getTo(), while the selection pins the exact message by
		// sender, recipient and id.
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, msg.getTo());
		String selection = "from2=? AND "
						 + "to2=? AND "
						 + "id=?";
		return resolver.update(uri, values, selection, new String[]{ msg.getFrom(), msg.getTo(), msg.getId() });
	}
	
	
	public Uri insertMessage(final ChatMessage message) {
		ContentValues values = new ContentValues();
		// identifier takes the recipient, the same value that updateMessageUrl and
		// updateSentStatus append to the identifier URI.
		values.put("identifier", message.getTo());
		values.put("from2", message.getFrom());
		values.put("to2", message.getTo());
		values.put("id", message.getId());
		values.put("body", message.getBody());
		values.put("url", message.getUrl());
		values.put("type", message.getType().ordinal());
		values.put("utc", "");
		// time is the local insert time in epoch milliseconds; utc stays empty, and read, download
		// and sent start at 0, 1 and 2.
		values.put("time", new Date().getTime());
		values.put("read", 0);
		values.put("download", 1);
		values.put("sent", 2);
		return resolver.insert(MessagesUris.messagesUri, values);
	}
	
	public void insertMessageAsync(final ChatMessage message, final ResultCallback callback) {
		executor.execute(new InsertItemTask(this, message, callback));
	}
	
	public void insertMessagesAsync(final List<ChatMessage> array, final ResultCallback callback) {
		// The list is copied before queueing, so later additions or removals by the caller do not
		// change what the background insert sees.
		ArrayList<ChatMessage> copy = new ArrayList<ChatMessage>(array);
		executor.execute(new InsertAllTask(this, copy, callback));
	}
	
	public int markAsRead(final String identifier) {
		ContentValues values = new ContentValues();
		// Writes read=0 to every row under the identifier that has download=1 and returns how many
		// rows changed.
		values.put("read", 0);
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		String selection = "download=1";
		return resolver.update(uri, values, selection, null);		
	}
	
	public void markAsReadAsync(final String identifier, final ResultCallback callback) {
		executor.execute(new MarkAsReadRunnable(this, identifier, callback));
	}
	
	public int markPendingMessages() {
		ContentValues values00 = new ContentValues();
		values00.put("sent", 1);
		String selection00 = "sent=2";
		// Two separate updates over all messages run in order: sent 2 becomes 1, then download 0
		// becomes 1. The return value adds both counts, so a row changed by both updates is
		// counted twice.
		int count = resolver.update(MessagesUris.messagesUri, values00, selection00, null);
		
		ContentValues values01 = new ContentValues();
		values01.put("download", 1);
		String selection01 = "download=0";
		return count + resolver.update(MessagesUris.messagesUri, values01, selection01, null);		
	}
	
	public void markPendingMessagesAsync(final ResultCallback callback) {
		executor.execute(new MarkPendingRunnable(this, callback));
	}
	
	public boolean hasMessage(final BaseMessage msg, final String identifier) {
		// The URI takes the caller's identifier rather than msg.getTo(), while the selection still
		// matches sender, recipient and id.
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		String selection = "from2=? AND "
						 + "to2=? AND "
						 + "id=?";
		Cursor cursor = resolver.query(uri, null, selection, new String[]{ msg.getFrom(), msg.getTo(), msg.getId() }, null);
		boolean value = cursor.getCount() > 0;
		cursor.close();
		return value;
	}
	
	public int updateSentStatus(final BaseMessage msg, final int status) {
		ContentValues values = new ContentValues();
		// The status is written as given, with no range check.
		values.put("sent", status);
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, msg.getTo());
		String selection = "from2=? AND "
						 + "to2=? AND "
						 + "id=?";
		return resolver.update(uri, values, selection, new String[]{ msg.getFrom(), msg.getTo(), msg.getId() });
	}
	
	public void updateSentStatusAsync(final BaseMessage msg, final int status, final ResultCallback callback) {
		executor.execute(new UpdateSentStatusRunnable(this, msg, status, callback));
	}
	
	public int clearNewsFlags() {
		ContentValues values = new ContentValues();
		values.put("hasnews", 0);
		// There is no selection, so every friends row is reset; the result is the number of rows
		// the provider reports as updated.
		return resolver.update(FriendsUris.friendsUri, values, null, null);		
	}
	
	public void clearNewsFlagsAsync(final ResultCallback callback) {
		executor.execute(new ClearNewsRunnable(this, callback));
	}

	public long getLatestDownloadTime(String identifier) {
		long time = 0;
		// The client is released as soon as the local provider object is taken.
		// getLocalContentProvider returns an object only when the provider lives in this process.
		ContentProviderClient provider = resolver.acquireContentProviderClient(FriendsUris.friendsUri);
		Provider friends = (Provider) provider.getLocalContentProvider();
		provider.release();
		SQLiteDatabase database = friends.getDatabase(false);
		if(database != null) {
			// Takes max(time) over rows for this identifier with download=1 and read=0; without a
			// database the result stays 0.
			Cursor cursor = database.rawQuery("select max(time) from messages " +
					"where download=1" +
					" AND read=0" +
					" AND identifier=?", 
					new String[] { identifier });
			if(cursor.getCount() == 1 && cursor.moveToFirst()) {
				time = cursor.getLong(0);
			}
			cursor.close();
		}
		return time;
	}
	
	
	/**
	 * url must not be null. With offline false, the stored time becomes now; otherwise the given
	 * time is used only for the comparison below.
	 */
	public int setDownloadStatus(final String url, String identifier, boolean offline, long time) {
		if (url == null) {
			throw new RuntimeException("setDownloadSync() url is null");
		}

		ContentValues values = new ContentValues();
		if(!offline) {
			time = new java.util.Date().getTime();
			values.put("time", time);
		}
		// Computed before the update, so the row being changed (still download=0) is not part of
		// the maximum. read is 1 only when time is newer than that maximum: with a maximum of
		// 5000, time 6000 gives 1 and time 5000 gives 0.
		int read = (time > getLatestDownloadTime(identifier))? 1 : 0;
		values.put("read", read);
		values.put("download", 1);
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		// Only rows still at download=0 change, so a second call for the same url updates nothing
		// and returns 0.
		String selection = "url=? AND download=0";
		return resolver.update(uri, values, selection, new String[]{ url });
	}
	
	public void setDownloadStatusAsync(final String url, final String identifier, final boolean offline, 
			final long time, final ResultCallback callback) {
		// The Integer row count is posted to the callback; a null callback makes this
		// fire-and-forget.
		executor.execute(new SetDownloadRunnable(this, url, identifier, offline, time, callback));
	}
	
	public int countNewsFriends() {
		int count = 0;
		ContentProviderClient provider = resolver.acquireContentProviderClient(FriendsUris.friendsUri);
		Provider friends = (Provider) provider.getLocalContentProvider();
		provider.release();
		SQLiteDatabase database = friends.getDatabase(false);
		if(database != null) {
			// Adds up the hasnews values of all friends rows; clearNewsFlags sets every one to 0.
			Cursor cursor = database.rawQuery("select sum(hasnews) from friends", null);
			if(cursor.getCount() == 1 && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;		
	}
	
	public void countNewsFriendsAsync(final ResultCallback callback) {
		executor.execute(new CountNewsRunnable(this, callback));
	}
	
	public String[] getGroupMembers(final String identifier) {
		String[] members = null;
		Uri uri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		// The result is null when the group row is missing or its members column is empty.
		// Otherwise the comma list is split, so "a,b,c" gives three entries and "a,b," gives two,
		// because split drops trailing empty strings.
		if(cursor.getCount() == 1 && cursor.moveToFirst()) {
			int membersIndex = cursor.getColumnIndex("members");
			String col = cursor.getString(membersIndex);
			if(!TextUtils.isEmpty(col)) {
				members = col.split(","); 
			}
		}
		cursor.close();
		return members;
	}
	
	public void getGroupMembersAsync(final String identifier, final ResultCallback callback) {
		executor.execute(new GetGroupMembersRunnable(this, identifier, callback));
	}
	
	public String getGroupName(final String identifier) {
		Uri uri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		String name = null;
		// The result is null when the group is missing; an empty stored name is returned as it is.
		if(cursor.getCount() == 1 && cursor.moveToFirst()) {
			int groupNameindex = cursor.getColumnIndex("groupname");
			name = cursor.getString(groupNameindex);
		}
		cursor.close();
		return name;
	}
	
	public void getGroupNameAsync(final String identifier, final ResultCallback callback) {
		executor.execute(new GetGroupNameRunnable(this, identifier, callback));
	}
	
	public int deleteMessage(final String identifier, final int id) {
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		// Deletes the row with that _id among the rows stored under the identifier and returns the
		// count removed.
		String selection = "_id='" + id + "'";
		return resolver.delete(uri, selection, null);
	}
	
	public void deleteMessageAsync(String identifier, int id, final ResultCallback callback) {
		executor.execute(new DeleteMessageTask(this, identifier, id, callback));
	}
	
	public int deleteChat(final String identifier, boolean group) {
		int count = 0;
		Uri uri = Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, identifier);
		// The non-group path deletes only rows whose type is not null.
		String selection = "type is not null";
		// The group path needs both the flag and an identifier that passes isAlphanumeric32;
		// otherwise even a group request falls back to the typed-message delete.
		if(group && CommonUtils.isAlphanumeric32(identifier)) {
			// a group chat also removes the group and its friends entry
			count += resolver.delete(uri, null, null);
			Uri groupUri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
			count += resolver.delete(groupUri, null, null);
			Uri friendUri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
			count += resolver.delete(friendUri, null, null);
		} else {
			count += resolver.delete(uri, selection, null);
		}
		// The total adds the rows removed from all three tables, for example 12 messages + 1 group
		// + 1 friend = 14.
		return count;
	}
	
	public void deleteChatAsync(String identifier, boolean group, final ResultCallback callback) {
		executor.execute(new DeleteChatTask(this, identifier, group, callback));
	}
	
	public int deleteTypedMessages() {
		// Removes every message with a non-null type, across all identifiers.
		String selection = "type is not null";
		return resolver.delete(MessagesUris.messagesUri, selection, null);		
	}
	
	public void deleteTypedMessagesAsync(final ResultCallback callback) {
		executor.execute(new DeleteTypedMessagesTask(this, callback));
	}
	
	public void loadContactInfo(final List<String> identifiers, final List<String> urls, final List<String> names) {
		// The column indexes are looked up once from the first cursor and reused, since every
		// query uses the same two-column projection.
		int index = -1;
		int urlIndex = -1;
		// Each identifier appends exactly one entry to urls and one to names, with "" for missing
		// rows or empty values, so lists that start empty stay index-aligned with identifiers.
		for(String identifier : identifiers) {
			Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
			String[] projection = new String[] { "name", "avatar" };
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			if(index == -1) {
				index = cursor.getColumnIndex("name");
			}
			if(urlIndex == -1) {
				urlIndex = cursor.getColumnIndex("avatar");
			}
			if(cursor.getCount() == 1 && cursor.moveToFirst()) {
				String col = cursor.getString(index);
				if(TextUtils.isEmpty(col)) {
					names.add("");
				} else {
					names.add(col);
				}
				
				String urlCol = cursor.getString(urlIndex);
				if(TextUtils.isEmpty(urlCol)) {
					urls.add("");
				} else {
					urls.add(urlCol);
				}
				
			} else {
				urls.add("");
				names.add("");
			}
			cursor.close();
		}
	}
	
	public void loadContactInfoAsync(final List<String> identifiers, final List<String> urls, 
			final List<String> names, final ResultCallback callback) {
		// Only identifiers is copied; urls and names are filled in place on the worker thread, so
		// they are complete only after the task has run.
		ArrayList<String> copy = new ArrayList<String>(identifiers);
		executor.execute(new LoadContactInfoTask(this, copy, urls, names, callback));
	}
	
	public void loadFriendInfo(AliasedContact friend) {
		// The friends row is keyed by friend.getLabel(); when that row is missing the profile is
		// left unchanged.
		Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, friend.getLabel());
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if(cursor.getCount() == 1 && cursor.moveToFirst()) {
			int genderindex = cursor.getColumnIndex("gender");
			friend.getProfile().setGender(cursor.getString(genderindex));

			int cityindex = cursor.getColumnIndex("city");
			friend.getProfile().setCity(cursor.getString(cityindex));
			
			int mobileindex = cursor.getColumnIndex("mobile");
			friend.getProfile().setMobile(cursor.getString(mobileindex));

			// The profile's status comes from status2, not from status or status3.
			int statusindex = cursor.getColumnIndex("status2");
			friend.getProfile().setStatus(cursor.getString(statusindex));

			int homeindex = cursor.getColumnIndex("home");
			friend.getProfile().setHome(cursor.getString(homeindex));					
			
			int emailindex = cursor.getColumnIndex("email");
			friend.getProfile().setEmail(cursor.getString(emailindex));
			
			int nickindex = cursor.getColumnIndex("nickname");
			friend.getProfile().setNickname(cursor.getString(nickindex));
			
			int avatarindex = cursor.getColumnIndex("avatar");
			friend.getProfile().setAvatar(cursor.getString(avatarindex));
			
			int mobindex = cursor.getColumnIndex("publicmobile");
			friend.setPublicMobile(cursor.getString(mobindex));			
		}
		cursor.close();
	}

	public void loadFriendInfoAsync(AliasedContact friend, final ResultCallback callback) {
		executor.execute(new LoadFriendInfoTask(this, friend, callback));
	}
	
	public ArrayList<UserProfile> loadFriends(final List<String> identifiers) {
		ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();
		int index = -1;
		int statusIndex = -1;
		int avatarIndex = -1;
		for(String identifier : identifiers) {
			UserProfile profile = new UserProfile();
			// The profile is added before the lookup, so an unknown identifier still yields an
			// empty profile and the result holds one entry per identifier, in order.
			profiles.add(profile);

			Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
			Cursor cursor = resolver.query(uri, null, null, null, null);
			if(cursor.getCount() == 1 && cursor.moveToFirst()) {
				if(avatarIndex == -1) {
					avatarIndex = cursor.getColumnIndex("avatar");
				}
				profile.setAvatar(cursor.getString(avatarIndex));

				if(statusIndex == -1) {
					statusIndex = cursor.getColumnIndex("status2");
				}
				profile.setStatus(cursor.getString(statusIndex));

				if(index == -1) {
					index = cursor.getColumnIndex("name");
				}
				// The nickname is filled from the name column, not from nickname.
				profile.setNickname(cursor.getString(index));
			} 
			
			cursor.close();
		}	
		return profiles;
	}
	
	public void loadFriendsAsync(List<String> identifiers, final ResultCallback callback) {
		ArrayList<String> copy = new ArrayList<String>(identifiers);
		executor.execute(new LoadFriendsTask(this, copy, callback));
	}
	
	public boolean isExisting(String identifier) {
		boolean value = false;
		// A null or empty identifier returns false without running a query.
		if(!TextUtils.isEmpty(identifier)) {
			Cursor cursor;
			// Identifiers that pass isAlphanumeric32 are looked up in groups; all others are
			// looked up in friends.
			if(CommonUtils.isAlphanumeric32(identifier)) {
				Uri uri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
				cursor = resolver.query(uri, null, null, null, null);
				value = cursor.getCount() == 1;
			} else {
				Uri uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
				cursor = resolver.query(uri, null, null, null, null);
				value = cursor.getCount() == 1;
			}
			cursor.close();
		}		
		return value;
	}
	
	public void isExistingAsync(final String identifier, final ResultCallback callback) {
		executor.execute(new ExistsTask(this, identifier, callback));
	}
	
	// falls back to a default group title or to the identifier itself
	public String getDisplayName(final String identifier) {
		Uri uri;
		Cursor cursor;
		String title = null;
    	// Uses the same isAlphanumeric32 split as isExisting to choose the groups or friends
    	// table.
    	if (CommonUtils.isAlphanumeric32(identifier)) {    		
    		uri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
    		String[] projection = new String[]{"groupname"};
    		cursor = resolver.query(uri, projection, null, null, null);
    		if (cursor.getCount() == 1 && cursor.moveToFirst()) {
    			int titleIndex = cursor.getColumnIndex("groupname");
        		title = cursor.getString(titleIndex);
        		// An empty group name is treated like a missing one, so the nogroupname resource
        		// text is used instead.
        		if (TextUtils.isEmpty(title)) {
    	    		title = null;
    	    	}
    		}
    		if (title == null) {
	    		title = app.getResources().getText(R.string.nogroupname).toString();	    		
	    	}
    	} else {
    		uri = Uri.withAppendedPath(FriendsUris.friendsDirUri, identifier);
    		String[] projection = new String[]{"name"};
    		cursor = resolver.query(uri, projection, null, null, null);
    		String name = null;
    		if(cursor.getCount() == 1 && cursor.moveToFirst()) {
    			int nameIndex = cursor.getColumnIndex("name");
        		name = cursor.getString(nameIndex);
    		}
        	// Only a null name falls back to the identifier; an empty stored name becomes an empty
        	// title.
        	if (name != null) {
        		title = name;
        	} else {
        		title = identifier;
        	}
    	}
    	cursor.close();
    	return title;
	}

	public boolean isSelfInGroup(String identifier) {
		boolean selfIncluded = false;
		Uri uri = Uri.withAppendedPath(GroupsUris.groupsDirUri, identifier);
		String[] projection = new String[]{"hasme"};
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if(cursor.getCount() == 1 && cursor.moveToFirst()){
			// Only a hasme value of exactly 1 counts; a missing group row or any other value gives
			// false.
			selfIncluded = (1 == cursor.getInt(cursor.getColumnIndex("hasme")));
		}
		cursor.close();
		return selfIncluded;
	}
}
