/*
 * Turns server responses and chat packets from ServerMessageBus into rows for friends, groups,
 * messages and phone contacts, which it writes through the app's content provider. register
 * subscribes this listener to each handled message class. onMessages walks each delivered list and
 * dispatches by type to small helpers that append ContentProviderOperation steps to one list, then
 * applies that list in a single applyBatch. While building the batch it also sends follow-up HTTP
 * requests for profiles and group data and sends socket acks for received chat messages, using
 * three pending sets so the same user or group is not asked for twice. The syncing and
 * clearAfterSync flags let unregister put off clearing those sets until a running onMessages call
 * ends.
 */
package com.norvinor.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norvinor.MainApplication;
import com.norvinor.MessageListener;
import com.norvinor.ServerMessageBus;
import com.norvinor.d.request.GetGroupMembersRequest;
import com.norvinor.d.request.GetProfileRequest;
import com.norvinor.d.request.GroupChatAttrsRequest;
import com.norvinor.d.response.AddressListResponse;
import com.norvinor.d.response.ContactEntry;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.d.response.GroupIdResponse;
import com.norvinor.d.response.GroupInfoResponse;
import com.norvinor.d.response.GroupMembersResponse;
import com.norvinor.d.response.AudioResultResponse;
import com.norvinor.d.response.LocationResponse;
import com.norvinor.d.response.NearbyPeopleResponse;
import com.norvinor.d.response.NearbyUsersResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.RosterResponse;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.RosterNoteResponse;
import com.norvinor.d.response.UserGroupsResponse;
import com.norvinor.d.response.UserGroupsSimpleResponse;
import com.norvinor.d.response.UserInfoResponse;
import com.norvinor.d.response.SearchResponse;
import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.d.response.ValueResponse;
import com.norvinor.d.response.ImageResultResponse;
import com.norvinor.d.tcp.AddFriendPacket;
import com.norvinor.d.tcp.AddFriendResponse;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.d.tcp.AnswerFriendResponse;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.DelFriendRequest;
import com.norvinor.d.tcp.DelFriendResponse;
import com.norvinor.d.tcp.GroupChatAddExtRequest;
import com.norvinor.d.tcp.GroupChatAddRequest;
import com.norvinor.d.tcp.GroupChatDelRequest;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.GroupChatMessageAckC2S;
import com.norvinor.d.tcp.GroupChatMessageAckS2C;
import com.norvinor.d.tcp.GroupChatSync;
import com.norvinor.d.tcp.GroupChatSyncType;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessageAckC2S;
import com.norvinor.d.tcp.MessageAckS2C;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.d.tcp.RecommendFriendPacket;
import com.norvinor.d.tcp.SyncTimeResponse;
import com.norvinor.helpers.RingNotifier;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.social.Friend;
import com.norvinor.social.FriendStatus;
import com.norvinor.social.LocationInfo;
import com.norvinor.social.UserProfile;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

/**
 * Receives every message class listed in register through the single callback onMessages, which
 * picks a branch with instanceof; a class added to register also needs a branch there, or its
 * messages are silently ignored.
 */
public class DatabaseImporter
		implements
			MessageListener
{
	/**
	 * Supplies the session user, session token, device token, content resolver and media loader
	 * used while importing.
	 */
	final MainApplication app;
	/**
	 * Looked up once in the constructor. It answers lookups while a batch is being built, and it
	 * also takes direct updates in the upload-result and server-ack branches, which do not go
	 * through the batch.
	 */
	final DatabaseManager chatStore;
	/**
	 * Group ids with a GetGroupMembersRequest in flight. An id is added when the request is sent
	 * and removed when any GroupMembersResponse for that id arrives, successful or not, so a
	 * failed reply allows a later retry.
	 */
	private final HashSet<String> pendingGroupMembers = new HashSet<>();
	/**
	 * Group ids with a GroupChatAttrsRequest in flight, added on send and removed when a
	 * GroupInfoResponse for the id arrives, whatever its result.
	 */
	private final HashSet<String> pendingGroupAttrs = new HashSet<>();
	/**
	 * User labels with a GetProfileRequest in flight, added by requestProfile and removed when the
	 * matching ProfileResponse arrives.
	 */
	private final HashSet<String> pendingProfiles = new HashSet<>();
	/**
	 * Set by unregister when it runs while onMessages is working; onMessages then empties the
	 * pending sets as it exits.
	 */
	private boolean clearAfterSync = false;
	/**
	 * True for the whole of an onMessages call, including its early return, so unregister can tell
	 * whether a batch is being built.
	 */
	private boolean syncing = false;
	/**
	 * Null before register and after unregister; while null, insertMessage builds rows but raises
	 * no notification.
	 */
	RingNotifier listener = null;
	
	public DatabaseImporter(final MainApplication app)
	{
		this.app = app;
		this.chatStore = app.getDatabaseManager();
	}
	
	/**
	 * Stores the notifier first, then subscribes this instance to each server message class that
	 * onMessages handles.
	 */
	public void register(final RingNotifier listener)
	{
		this.listener = listener;
		ServerMessageBus.getInstance().addListener(RosterResponse.class, this);
		ServerMessageBus.getInstance().addListener(ProfileResponse.class, this);
		ServerMessageBus.getInstance().addListener(UserGroupsResponse.class,
				this);
		ServerMessageBus.getInstance().addListener(GroupMembersResponse.class,
				this);
		ServerMessageBus.getInstance().addListener(GroupInfoResponse.class,
				this);
		ServerMessageBus.getInstance().addListener(GroupDetailResponse.class,
				this);
		ServerMessageBus.getInstance().addListener(MessagePacket.class, this);
		ServerMessageBus.getInstance().addListener(GroupChatMessage.class, this);
		ServerMessageBus.getInstance().addListener(DelFriendResponse.class,
				this);
		ServerMessageBus.getInstance().addListener(AnswerFriendPacket.class,
				this);
		ServerMessageBus.getInstance().addListener(GroupChatSync.class, this);
		ServerMessageBus.getInstance().addListener(
				GroupChatMessageAckS2C.class, this);
		ServerMessageBus.getInstance().addListener(MessageAckS2C.class, this);
		ServerMessageBus.getInstance().addListener(RecommendFriendPacket.class,
				this);
		ServerMessageBus.getInstance().addListener(AddFriendPacket.class, this);
		ServerMessageBus.getInstance().addListener(
				GroupChatAddRequest.class, this);
		ServerMessageBus.getInstance().addListener(
				GroupChatDelRequest.class, this);
		ServerMessageBus.getInstance().addListener(SearchResponse.class, this);
		ServerMessageBus.getInstance().addListener(AddressListResponse.class, this);
		ServerMessageBus.getInstance().addListener(UserInfoResponse.class, this);
		ServerMessageBus.getInstance().addListener(NearbyPeopleResponse.class, this);
		ServerMessageBus.getInstance().addListener(NearbyUsersResponse.class, this);
		ServerMessageBus.getInstance().addListener(AnswerFriendResponse.class, this);
		ServerMessageBus.getInstance().addListener(AddFriendResponse.class, this);
		ServerMessageBus.getInstance().addListener(RosterNoteResponse.class, this);
		ServerMessageBus.getInstance().addListener(DelFriendRequest.class, this);
		ServerMessageBus.getInstance().addListener(UserPublicMobileResponse.class, this);
		ServerMessageBus.getInstance().addListener(AudioResultResponse.class, this);
		ServerMessageBus.getInstance().addListener(ImageResultResponse.class, this);
		ServerMessageBus.getInstance().addListener(GroupChatAddExtRequest.class, this);
		ServerMessageBus.getInstance().addListener(LocationResponse.class, this);
		ServerMessageBus.getInstance().addListener(UserGroupsSimpleResponse.class, this);
		ServerMessageBus.getInstance().addListener(ValueResponse.class, this);
		ServerMessageBus.getInstance().addListener(GroupIdResponse.class, this);
		ServerMessageBus.getInstance().addListener(AuthResponse.class, this);
		ServerMessageBus.getInstance().addListener(SyncTimeResponse.class, this);
		ServerMessageBus.getInstance().addListener(SessionInfoResponse.class, this);
	}
	
	/**
	 * Drops the notifier and removes this instance from the same classes register added it to.
	 */
	public void unregister()
	{
		this.listener = null;
		ServerMessageBus.getInstance()
				.removeListener(RosterResponse.class, this);
		ServerMessageBus.getInstance()
				.removeListener(ProfileResponse.class, this);
		ServerMessageBus.getInstance().removeListener(
				UserGroupsResponse.class, this);
		ServerMessageBus.getInstance().removeListener(
				GroupMembersResponse.class, this);
		ServerMessageBus.getInstance().removeListener(
				GroupInfoResponse.class, this);
		ServerMessageBus.getInstance().removeListener(
				GroupDetailResponse.class, this);
		ServerMessageBus.getInstance()
				.removeListener(MessagePacket.class, this);
		ServerMessageBus.getInstance().removeListener(GroupChatMessage.class,
				this);
		ServerMessageBus.getInstance().removeListener(
				DelFriendResponse.class, this);
		ServerMessageBus.getInstance().removeListener(
				AnswerFriendPacket.class, this);
		ServerMessageBus.getInstance().removeListener(GroupChatSync.class,
				this);
		ServerMessageBus.getInstance().removeListener(
				GroupChatMessageAckS2C.class, this);
		ServerMessageBus.getInstance().removeListener(MessageAckS2C.class, this);
		ServerMessageBus.getInstance().removeListener(
				RecommendFriendPacket.class, this);
		ServerMessageBus.getInstance().removeListener(
				AddFriendPacket.class, this);
		ServerMessageBus.getInstance().removeListener(
				GroupChatAddRequest.class, this);
		ServerMessageBus.getInstance().removeListener(
				GroupChatDelRequest.class, this);
		ServerMessageBus.getInstance().removeListener(SearchResponse.class, this);
		ServerMessageBus.getInstance().removeListener(AddressListResponse.class, this);
		ServerMessageBus.getInstance().removeListener(UserInfoResponse.class, this);
		ServerMessageBus.getInstance().removeListener(NearbyPeopleResponse.class, this);
		ServerMessageBus.getInstance().removeListener(NearbyUsersResponse.class, this);
		ServerMessageBus.getInstance().removeListener(AnswerFriendResponse.class, this);
		ServerMessageBus.getInstance().removeListener(AddFriendResponse.class, this);
		ServerMessageBus.getInstance().removeListener(RosterNoteResponse.class, this);
		ServerMessageBus.getInstance().removeListener(DelFriendRequest.class, this);
		ServerMessageBus.getInstance().removeListener(UserPublicMobileResponse.class, this);
		ServerMessageBus.getInstance().removeListener(AudioResultResponse.class, this);
		ServerMessageBus.getInstance().removeListener(ImageResultResponse.class, this);
		ServerMessageBus.getInstance().removeListener(GroupChatAddExtRequest.class, this);
		ServerMessageBus.getInstance().removeListener(LocationResponse.class, this);
		ServerMessageBus.getInstance().removeListener(UserGroupsSimpleResponse.class, this);
		ServerMessageBus.getInstance().removeListener(ValueResponse.class, this);
		ServerMessageBus.getInstance().removeListener(GroupIdResponse.class, this);
		ServerMessageBus.getInstance().removeListener(AuthResponse.class, this);
		ServerMessageBus.getInstance().removeListener(SyncTimeResponse.class, this);
		ServerMessageBus.getInstance().removeListener(SessionInfoResponse.class, this);
		// If no batch is in progress the pending sets are emptied now. Otherwise the clear waits
		// until onMessages has finished its list, because entries added later in that same list
		// would survive a clear made mid-loop.
		if ( !this.syncing )
		{
			this.clearPending();
		}
		else
		{
			this.clearAfterSync = true;
		}
	}
	
	/**
	 * Also resets clearAfterSync, so the deferred clear runs once and not again on every later
	 * sync.
	 */
	private void clearPending()
	{
		this.pendingGroupMembers.clear();
		this.pendingGroupAttrs.clear();
		this.pendingProfiles.clear();
		this.clearAfterSync = false;
	}
	
	/**
	 * Queues a groups row holding only the identifier. Every caller queues this before an update
	 * on groupsDirUri plus the same label, so the later update has a row to change.
	 */
	private void insertGroupRow(
			final ArrayList<ContentProviderOperation> operations,
			final String label)
	{
		final ContentValues identifierValues = new ContentValues();
		identifierValues.put("identifier", label);
		operations.add(ContentProviderOperation.newInsert(
				GroupsUris.groupsUri).withValues(identifierValues).build());
	}
	
	/**
	 * Queues the hasme flag on the group row and then brings the friends table into line with it:
	 * a joined group gets a friends entry of GROUP status, and a group the user is not in loses
	 * its friends entry.
	 */
	private void updateMembership(
			final ArrayList<ContentProviderOperation> operations,
			final String label, final boolean hasme)
	{
		ContentValues groupValues = new ContentValues();
		groupValues.put("hasme", hasme ? 1 : 0);
		operations.add(ContentProviderOperation.newUpdate(Uri.withAppendedPath(
				GroupsUris.groupsDirUri, label)).withValues(groupValues)
				.build());
		// hasMessages is read now, before the batch runs, so it sees only rows already stored. A
		// joined group with no stored messages gets a placeholder message row holding only
		// identifier, time, read 0 and download 1.
		if ( !this.chatStore.hasMessages(label) && hasme )
		{
			ContentValues messageValues = new ContentValues();
			messageValues.put("identifier", label);
			messageValues.put("time", new Date().getTime() / 2);
			messageValues.put("read", 0);
			messageValues.put("download", 1);
			operations.add(ContentProviderOperation.newInsert(
					MessagesUris.messagesUri).withValues(messageValues)
					.build());
		}
		// For a joined group, a friends row marked GROUP is queued, and savedgroup is then reset
		// to 0 only where it is not already 1 (the selection "savedgroup<>1"). This keeps a group
		// that markSavedGroup flagged earlier still flagged.
		if ( hasme )
		{
			ContentValues groupValues1 = new ContentValues();
			groupValues1.put("identifier", label);
			groupValues1.put("status3", FriendStatus.GROUP.ordinal());
			operations.add(ContentProviderOperation.newInsert(
					FriendsUris.friendsUri).withValues(groupValues1)
					.build());
			ContentValues groupValues2 = new ContentValues();
			groupValues2.put("savedgroup", 0);
			operations.add(ContentProviderOperation
					.newUpdate(
							Uri.withAppendedPath(FriendsUris.friendsDirUri,
									label))
					.withValues(groupValues2)
					.withSelection("savedgroup<>1", null).build());
		}
		else
		{
			// Not a member: the group's friends row is deleted, while its groups row stays, with
			// hasme 0.
			operations.add(ContentProviderOperation.newDelete(
					Uri.withAppendedPath(FriendsUris.friendsDirUri, label))
					.build());
		}
	}
	
	/**
	 * Sets savedgroup to 1 with no selection. Callers queue it after updateMembership, so in the
	 * finished batch the group always ends flagged, whatever value it had before.
	 */
	private void markSavedGroup(
			final ArrayList<ContentProviderOperation> operations,
			final String label)
	{
		final ContentValues groupValues = new ContentValues();
		groupValues.put("savedgroup", 1);
		operations.add(ContentProviderOperation.newUpdate(
				Uri.withAppendedPath(FriendsUris.friendsDirUri, label))
				.withValues(groupValues).build());
	}
	
	/**
	 * Queues a friends row with defaults: the label as identifier, name and nickname, NONE as
	 * status3, and zero hasnews and lastget. The update that each caller queues next overwrites
	 * whichever of these it sets.
	 */
	private void insertFriendRow(
			final ArrayList<ContentProviderOperation> operations,
			final String label)
	{
		ContentValues values = new ContentValues();
		values.put("identifier", label);
		values.put("name", label);
		values.put("nickname", label);
		values.put("status3", FriendStatus.NONE.ordinal());
		values.put("hasnews", 0);
		values.put("lastget", 0);
		operations.add(ContentProviderOperation.newInsert(
				FriendsUris.friendsUri).withValues(values)
				.build());
	}
	
	/**
	 * Queues a contacts row for the number with upload 0; callers follow it with an update chosen
	 * by "phonenumber=?".
	 */
	private void insertPhoneRow(
			final ArrayList<ContentProviderOperation> operations,
			final String phonenumber)
	{
		ContentValues values = new ContentValues();
		values.put("phonenumber", phonenumber);
		values.put("upload", 0);
		operations.add(ContentProviderOperation
				.newInsert(ContactsUris.contactsUri)
				.withValues(values).build());
	}
	
	/**
	 * Sends at most one profile request per user at a time. It skips the request when chatStore
	 * reports the user as recently fetched or when a request for that user is already pending, and
	 * logs which of the two checks stopped it.
	 */
	private void requestProfile(final String sessionUser,
			final String sessionToken, final String message_from)
	{
		if ( !this.chatStore.isRecentlyFetched(message_from) )
		{
			if ( !this.pendingProfiles.contains(message_from) )
			{
				HttpRequestSender.send(new GetProfileRequest(sessionUser,
						sessionToken, message_from));
				// Added after the send; the ProfileResponse branch of onMessages removes it again.
				this.pendingProfiles.add(message_from);
			}
			else
			{
				Logger.info("DatabaseImporter",
						"already pending, don't ProfileGetMessage "
								+ message_from);
			}
		}
		else
		{
			Logger.info("DatabaseImporter",
					"duplicate in 24 hour, don't ProfileGetMessage "
							+ message_from);
		}
	}
	
	/**
	 * For each roster entry, queues a placeholder row and then an update with the status code, uid
	 * as flag and extra as note, and requests the friend's profile.
	 */
	private void updateRoster(final ArrayList<ContentProviderOperation> operations, final ArrayList<Friend> friends)
	{
		for (Friend user : friends)
		{
			ContentValues values = new ContentValues();
			insertFriendRow(operations, user.getLabel());
			values.put("status", user.getStatus().getCode());
			values.put("flag", user.getUid());
			values.put("note", user.getExtra());
			// The name column takes the extra text only when it is non-empty, so an empty note
			// leaves the name as stored.
			if (!TextUtils.isEmpty(user.getExtra()))
			{
				values.put("name", user.getExtra());
			}
			// A NONE status leaves status3 unchanged, while the status column still receives
			// NONE's code.
			if (!user.getStatus().equals(FriendStatus.NONE))
			{
				values.put("status3", user.getStatus().ordinal());
			}
			operations.add(ContentProviderOperation
					.newUpdate(
							Uri.withAppendedPath(FriendsUris.friendsDirUri,
									user.getLabel())).withValues(values)
					.build());
			requestProfile(app.getSessionUser(), app.getSessionToken(), user.getLabel());
		}
	}
	
	/**
	 * Queues a placeholder friends row and then an update carrying the profile fields and the
	 * fetch time for the given user.
	 */
	private void updateProfile(final ArrayList<ContentProviderOperation> operations,
			final String username, UserProfile userProfile)
	{
		insertFriendRow(operations, username);
		{
			ContentValues values = new ContentValues();
			values.put("mobile", userProfile.getMobile());
			values.put("nickname", userProfile.getNickname());
			// The profile nickname becomes the display name only when chatStore reports an empty
			// note for this user and the nickname is non-empty; otherwise the name keeps its
			// current value.
			if ( this.chatStore.hasEmptyNote(username)
					&& !TextUtils.isEmpty(userProfile.getNickname()) )
			{
				values.put("name", userProfile.getNickname());
			}
			values.put("gender", userProfile.getGender());
			values.put("home", userProfile.getHome());
			values.put("city", userProfile.getCity());
			values.put("email", userProfile.getEmail());
			values.put("avatar", userProfile.getAvatar());
			values.put("status2", userProfile.getStatus());
			// Stores the fetch time in milliseconds in lastget.
			values.put("lastget", new Date().getTime());
			operations.add(ContentProviderOperation
					.newUpdate(
							Uri.withAppendedPath(FriendsUris.friendsDirUri,
									username)).withValues(values)
					.build());
		}
	}
	
	/**
	 * Writes only the public mobile field. insertFriendRow comes first, so the row exists for a
	 * user not seen before.
	 */
	private void updatePublicMobile(final ArrayList<ContentProviderOperation> operations,
			final String username, String publicMobile)
	{
		insertFriendRow(operations, username);
		{
			ContentValues values = new ContentValues();
			values.put("publicmobile", publicMobile);
			operations.add(ContentProviderOperation
					.newUpdate(
							Uri.withAppendedPath(FriendsUris.friendsDirUri,
									username)).withValues(values)
					.build());
		}
	}
	
	/**
	 * Queues one incoming message row under targetId, which is the peer for private chat and the
	 * group for group chat. Voice and image messages also start a media download; other types may
	 * raise a notification.
	 */
	private void insertMessage(final ArrayList<ContentProviderOperation> operations,
			final String targetId, final ChatMessage message)
	{
		boolean offline = message.isOffline();
		long time = 0;
		// Offline messages take their time from the server's utc string, converted with
		// MessageSender.getLocalTime; live messages use the moment of arrival.
		if ( offline )
		{
			final Date utc = CommonUtils.parseServerDate(message.getUtc());
			time = MessageSender.getLocalTime(utc);
		}
		else
		{
			time = new Date().getTime();
		}
		// The sender's display name and the preview text are worked out once, before the switch,
		// because the media callbacks and the notification both take them.
		String mfrom = this.chatStore.getDisplayName(message.getFrom());
		String mpreview = CommonUtils.getMessagePreview(app, message.getType(), message.getBody(), true);
		ContentValues values = new ContentValues();
		values.put("identifier", targetId);
		values.put("from2", message.getFrom());
		values.put("to2", message.getTo());
		values.put("id", message.getId());
		values.put("body", message.getBody());
		values.put("url", message.getUrl());
		values.put("type", message.getType().ordinal());
		values.put("utc", message.getUtc());
		values.put("time", time);
		values.put("offline", message.getOffline());
		switch (message.getType())
		{
			// Voice and image rows start with read 0 and download 0. The loader callback gets the
			// same message, target, time, name and preview, so it can finish the work once the
			// file is fetched.
			case VOICE :
				values.put("read", 0);
				values.put("download", 0);
				app.getMediaLoader().loadAsync(message.getUrl(), new SaveRetryCallback(this, message, targetId, offline, time, mfrom, mpreview));
				break;
			case IMAGE :
				values.put("read", 0);
				values.put("download", 0);
				app.getMediaLoader().loadAsync(message.getUrl(), 3, new SaveCallback(this, message, targetId, offline, time, mfrom, mpreview));
				break;
			default :
				// read is 1 only when the message is newer than chatStore's latest download time
				// for this target; for example time 5000 against 4000 gives 1, and against 6000
				// gives 0.
				values.put("read", time > this.chatStore.getLatestDownloadTime(targetId) ? 1 : 0);
				values.put("download", 1);
				// Needs a notifier and a target other than the device token. Then a live message
				// always notifies, while an offline one notifies only when checkSessionUnchanged
				// returns false.
				if ( listener != null && !targetId.equals(this.app.getDeviceToken()) && (!offline || !app.checkSessionUnchanged()) )
				{
					listener.notifyIfEnabled(mfrom, mpreview, targetId);
				}
				break;
		}
		// Every incoming row starts with sent 0, the same value the ack handlers below store.
		values.put("sent", 0);
		operations.add(ContentProviderOperation.newInsert(
				MessagesUris.messagesUri).withValues(values)
				.build());
		final String recommand = message.getBody();
		// For a RECOMMAND message the body holds a user label. If it is non-empty, a placeholder
		// friends row is queued for that user and the user's profile is requested.
		if ( message.getType().equals(MessageType.RECOMMAND)
				&& !TextUtils.isEmpty(recommand) )
		{
			insertFriendRow(operations, recommand);
			requestProfile(this.app.getSessionUser(),
					this.app.getSessionToken(), recommand);
		}
	}
	
	/**
	 * Requests a group's member list and its attributes independently, each one skipped while its
	 * own request for the group is still pending.
	 */
	private void requestGroupInfo(final String sessionGroup)
	{
		if ( !this.pendingGroupMembers.contains(sessionGroup) )
		{
			HttpRequestSender.send(new GetGroupMembersRequest(app.getSessionUser(),
					app.getSessionToken(), sessionGroup));
			this.pendingGroupMembers.add(sessionGroup);
		}
		if ( !this.pendingGroupAttrs.contains(sessionGroup) )
		{
			HttpRequestSender.send(new GroupChatAttrsRequest(app.getSessionUser(), app
					.getSessionToken(), sessionGroup));
			this.pendingGroupAttrs.add(sessionGroup);
		}
	}
	
	/**
	 * Called with each list delivered by the bus. It builds one batch of operations over the whole
	 * list, then applies it. The sends and direct chatStore updates made along the way happen at
	 * once, not with the batch.
	 */
	@Override
	public void onMessages(final ArrayList<ServerMessage> messages)
	{
		// Set before anything else, so an unregister arriving during this call puts off its clear
		// instead of emptying sets still in use.
		this.syncing = true;
		final String sessionUser = this.app.getSessionUser();
		final String sessionToken = this.app.getSessionToken();
		// With no session user nothing is stored and no acks are sent; the flag and any deferred
		// clear are handled just as at the normal exit.
		if ( TextUtils.isEmpty(sessionUser) )
		{
			this.syncing = false;
			if ( this.clearAfterSync )
			{
				this.clearPending();
			}
			return;
		}
		// chatStore lookups made while this list is being built run before any of its operations
		// are applied, so they cannot see rows queued earlier in the same call.
		final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (ServerMessage message : messages)
		{
			if ( message instanceof SessionInfoResponse )
			{
				SessionInfoResponse infoMessage = (SessionInfoResponse)message;
				// Only a successful reply about the session user itself is imported. It supplies
				// the roster, own profile, public mobile and both group lists.
				if ( infoMessage.isSuccess()
						&& (infoMessage.getRequestValue().equals(sessionUser)) )
				{
					this.updateRoster(operations, infoMessage.getFriends());
					this.updateProfile(operations, infoMessage.getRequestValue(), infoMessage.toProfile());
					this.updatePublicMobile(operations, infoMessage.getRequestValue(), infoMessage.getPublicMobile());
					for (String group_id : infoMessage.getGroups())
					{
						this.insertGroupRow(operations, group_id);
						this.updateMembership(operations, group_id, true);
						this.requestGroupInfo(group_id);
					}
					// Groups from the group chat roster are handled like the plain group list but
					// also flagged with savedgroup 1.
					for (String group_id : infoMessage.getGroupchatRoster())
					{
						this.insertGroupRow(operations, group_id);
						this.updateMembership(operations, group_id, true);
						this.markSavedGroup(operations, group_id);
						this.requestGroupInfo(group_id);
					}
				}
			}
			else if ( message instanceof RosterResponse )
			{
				RosterResponse rmessage = (RosterResponse)message;
				// Taken only when it succeeded and belongs to the session user.
				if ( rmessage.isSuccess()
						&& (rmessage.getUsername().equals(sessionUser)) )
				{
					this.updateRoster(operations, rmessage.getRoster());
				}
			}
			else if ( message instanceof SearchResponse )
			{
				final SearchResponse infoMessage = (SearchResponse)message;
				if ( infoMessage.isSuccess() )
				{
					// Search results are imported for any user, with no session-user check, so
					// searched users get friends rows too.
					this.updateProfile(operations, infoMessage.getUsername(), infoMessage.getUserInfo());
				}
			}
			else if ( message instanceof ProfileResponse )
			{
				final ProfileResponse infoMessage = (ProfileResponse)message;
				// The pending entry is removed before the success check, so a failed profile reply
				// still lets a later request through.
				this.pendingProfiles.remove(infoMessage.getRequestValue());
				if ( infoMessage.isSuccess() )
				{
					this.updateProfile(operations, infoMessage.getRequestValue(), infoMessage.toProfile());
				}
			}
			else if ( message instanceof UserGroupsResponse )
			{
				final UserGroupsResponse infoMessage = (UserGroupsResponse)message;
				// Each group in a successful reply for the session user is created, marked as
				// joined, and has its members and attributes requested.
				if ( infoMessage.isSuccess()
						&& (infoMessage.getUsername()
								.equals(sessionUser)) )
				{
					for (String groupId : infoMessage.getGroups())
					{
						this.insertGroupRow(operations, groupId);
						this.updateMembership(operations, groupId, true);
						this.requestGroupInfo(groupId);
					}
				}
			}
			else if ( message instanceof UserGroupsSimpleResponse )
			{
				final UserGroupsSimpleResponse infoMessage = (UserGroupsSimpleResponse)message;
				// Same as UserGroupsResponse, but every group here is also flagged as saved.
				if ( infoMessage.isSuccess()
						&& (infoMessage.getUsername()
								.equals(sessionUser)) )
				{
					for (String groupId : infoMessage.getGroups())
					{
						this.insertGroupRow(operations, groupId);
						this.updateMembership(operations, groupId, true);
						this.markSavedGroup(operations, groupId);
						this.requestGroupInfo(groupId);
					}
				}
			}
			else if (message instanceof ValueResponse)
			{
				ValueResponse infoMessage = (ValueResponse) message;
				if (infoMessage.isSuccess())
				{
					// The value is used as a group id: the group is created, marked as joined and
					// flagged as saved, with no further group requests sent.
					this.insertGroupRow(operations, infoMessage.getValue());
					this.updateMembership(operations, infoMessage.getValue(), true);
					this.markSavedGroup(operations, infoMessage.getValue());
				}
			}
			else if (message instanceof GroupIdResponse)
			{
				GroupIdResponse infoMessage = (GroupIdResponse) message;
				if (infoMessage.isSuccess())
				{
					// Resets savedgroup to 0 for the returned id with no selection, unlike the
					// guarded reset in updateMembership.
					ContentValues values = new ContentValues();
					values.put("savedgroup", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											infoMessage.getId()))
							.withValues(values).build());
				}
			}
			else if ( message instanceof GroupMembersResponse )
			{
				GroupMembersResponse gchMessage = (GroupMembersResponse)message;
				// Removed before the result is checked, whether it succeeded or failed.
				this.pendingGroupMembers.remove(gchMessage.getGroupId());
				ContentValues values = new ContentValues();
				if ( gchMessage.isSuccess() )
				{
					Vector<String> mem = gchMessage.getMembers();
					// Members are joined with commas, and each member's profile is requested; for
					// example [a, b, c] gives "a,b,c" and three calls to requestProfile, and an
					// empty list leaves members as "".
					StringBuffer required = new StringBuffer();
					String members = "";
					if ( !mem.isEmpty() )
					{
						required.append(mem.get(0));
						this.requestProfile(sessionUser, sessionToken, mem.get(0));
						for (int i = 1; i < mem.size(); i++ )
						{
							required.append(",").append(
									mem.get(i));
							this.requestProfile(sessionUser, sessionToken, mem.get(i));
						}
						members = required.toString();
					}
					this.insertGroupRow(operations, gchMessage.getGroupId());
					// Membership follows whether the session user is in the list, so a list
					// without that user, or an empty list, deletes the group's friends row.
					this.updateMembership(operations, gchMessage.getGroupId(),
							mem.contains(sessionUser));
					values.put("members", members);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											GroupsUris.groupsDirUri,
											gchMessage.getGroupId()))
							.withValues(values).build());
				}
				else if ( gchMessage.getCode().equals(ServerErrorCode.NOT_FOUND) )
				{
					Logger.error("DatabaseImporter", "GroupChatMembersRespMessage not found group");
					values.put("members", "");
					values.put("hasme", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											GroupsUris.groupsDirUri,
											gchMessage.getGroupId()))
							.withValues(values).build());
				}
			}
			else if ( message instanceof GroupInfoResponse )
			{
				GroupInfoResponse gchMessage = (GroupInfoResponse)message;
				// Removed whatever the result, so a later sync can ask again.
				this.pendingGroupAttrs.remove(gchMessage.getGroupId());
				ContentValues values = new ContentValues();
				if ( gchMessage.isSuccess() )
				{
					this.insertGroupRow(operations, gchMessage.getGroupId());
					values.put("groupname", gchMessage.getName());
					values.put("owner", gchMessage.getOwner());
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											GroupsUris.groupsDirUri,
											gchMessage.getGroupId()))
							.withValues(values).build());
				}
				else if ( gchMessage.getCode().equals(ServerErrorCode.NOT_FOUND) )
				{
					// A missing group has its name and owner blanked; other failure codes write
					// nothing.
					Logger.error("DatabaseImporter", "GroupChatAttrsRespMessage not found group");
					values.put("groupname", "");
					values.put("owner", "");
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											GroupsUris.groupsDirUri,
											gchMessage.getGroupId()))
							.withValues(values).build());
				}
			}
			else if ( message instanceof GroupDetailResponse )
			{
				final GroupDetailResponse infoMessage = (GroupDetailResponse)message;
				// Used only when the session user owns the group; the group is then created,
				// marked as joined, and given its name and owner.
				if ( infoMessage.isSuccess()
						&& (infoMessage.getOwner()
								.equals(sessionUser)) )
				{
					this.insertGroupRow(operations, infoMessage.getGroupId());
					this.updateMembership(operations, infoMessage.getGroupId(), true);
					final ContentValues values = new ContentValues();
					values.put("groupname", infoMessage.getName());
					values.put("owner", infoMessage.getOwner());
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											GroupsUris.groupsDirUri,
											infoMessage.getGroupId()))
							.withValues(values).build());
				}
			}
			else if ( message instanceof MessagePacket )
			{
				final MessagePacket pMessage = (MessagePacket)message;
				// Stored only when addressed to the session user, when chatStore counts the sender
				// as a friend, and when the message is not already stored under the sender.
				if ( pMessage.getTo().equals(sessionUser) )
				{
					if ( this.chatStore.isFriend(pMessage.getFrom())
							&& !this.chatStore.hasMessage(pMessage, pMessage.getFrom()) )
					{
						this.insertMessage(operations, pMessage.getFrom(), pMessage);
					}
				}
				// The ack is sent for every packet, stored or not, and is sent at once, before the
				// batch is applied.
				MessageSender
						.send(new MessageAckC2S(
								pMessage.getFrom(),
								pMessage.getTo(), pMessage
										.getId()));
			}
			else if ( message instanceof GroupChatMessage )
			{
				final GroupChatMessage gchMessage = (GroupChatMessage)message;
				// The session user's own messages coming back from the group are not stored again.
				// Others are stored only when the user is in the group and the message is new.
				if ( !gchMessage.getFrom().equals(sessionUser) )
				{
					if ( this.chatStore.isSelfInGroup(gchMessage.getTo())
							&& !this.chatStore.hasMessage(gchMessage, gchMessage.getTo()) )
					{
						this.insertMessage(operations, gchMessage.getTo(), gchMessage);
					}
				}
				// As for private packets, every group message is acked, including the user's own.
				MessageSender
						.send(new GroupChatMessageAckC2S(
								gchMessage.getFrom(),
								gchMessage.getTo(), gchMessage
										.getId()));
			}
			else if ( message instanceof DelFriendResponse )
			{
				final DelFriendResponse pMessage = (DelFriendResponse)message;
				// After a successful delete the friend falls back to NONE with hasnews cleared,
				// and every message stored under that identifier is deleted.
				if ( pMessage.isOk()
						&& pMessage.getSender().equals(sessionUser) )
				{
					ContentValues smallValues = new ContentValues();
					smallValues.put("status", FriendStatus.NONE.getCode());
					smallValues
							.put("status3", FriendStatus.NONE.ordinal());
					smallValues.put("hasnews", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											pMessage.getReceiver()))
							.withValues(smallValues).build());
					operations.add(ContentProviderOperation.newDelete(
							Uri.withAppendedPath(
									MessagesUris.messagesIdentifierUri,
									pMessage.getReceiver())).build());
				}
			}
			else if ( message instanceof AnswerFriendPacket )
			{
				final AnswerFriendPacket pMessage = (AnswerFriendPacket)message;
				// The other side's answer to a request: accepted makes the user a FRIEND, declined
				// sets NONE. The same status goes into two columns, as getCode in status and as
				// ordinal in status3.
				if ( pMessage.getTo().equals(sessionUser) )
				{
					this.insertFriendRow(operations, pMessage.getFrom());
					ContentValues smallValues = new ContentValues();
					smallValues
							.put("status",
									pMessage.isAccepted()
											? FriendStatus.FRIEND.getCode()
											: FriendStatus.NONE.getCode());
					smallValues.put(
							"status3",
							pMessage.isAccepted()
									? FriendStatus.FRIEND.ordinal()
									: FriendStatus.NONE.ordinal());
					smallValues.put("hasnews", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											pMessage.getFrom()))
							.withValues(smallValues).build());
					this.requestProfile(sessionUser, sessionToken, pMessage.getFrom());
				}
			}
			else if ( message instanceof AnswerFriendResponse )
			{
				final AnswerFriendResponse pMessage = (AnswerFriendResponse)message;
				// Mirror of AnswerFriendPacket for the session user's own answer, keyed by getTo
				// instead of getFrom.
				if ( pMessage.isOk()
						&& pMessage.getFrom().equals(sessionUser) )
				{
					this.insertFriendRow(operations, pMessage.getTo());
					ContentValues smallValues = new ContentValues();
					smallValues
							.put("status",
									pMessage.isAccepted()
											? FriendStatus.FRIEND.getCode()
											: FriendStatus.NONE.getCode());
					smallValues.put(
							"status3",
							pMessage.isAccepted()
									? FriendStatus.FRIEND.ordinal()
									: FriendStatus.NONE.ordinal());
					smallValues.put("hasnews", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											pMessage.getTo()))
							.withValues(smallValues).build());
					this.requestProfile(sessionUser, sessionToken, pMessage.getTo());
				}
			}
			else if ( message instanceof GroupChatSync )
			{
				final GroupChatSync pMessage = (GroupChatSync)message;
				// isExisting is read once. A group that does not exist yet gets both a members
				// request and an attributes request, whatever the sync type; a known group gets
				// only the one its type names, for example MEMBERS requests only the member list.
				boolean saved_group = this.chatStore.isExisting(pMessage
						.getGroupId());
				if ( (pMessage.getType() == GroupChatSyncType.MEMBERS)
						|| !saved_group )
				{
					// Skips the request while one for the group is pending and logs a warning
					// instead; the entry is cleared when the GroupMembersResponse arrives.
					if ( this.pendingGroupMembers
							.contains(pMessage.getGroupId()) )
					{
						Logger.warn("DatabaseImporter",
								"GroupChatSyncMessage requests a pending member msg");
					}
					else
					{
						HttpRequestSender.send(new GetGroupMembersRequest(sessionUser, sessionToken, pMessage
								.getGroupId()));
						this.pendingGroupMembers.add(pMessage
								.getGroupId());
					}
				}
				if ( (pMessage.getType() == GroupChatSyncType.ATTRS)
						|| !saved_group )
				{
					if ( this.pendingGroupAttrs
							.contains(pMessage.getGroupId()) )
					{
						Logger.warn(
								"DatabaseImporter",
								"GroupChatSyncMessage requests a pending attr msg");
					}
					else
					{
						HttpRequestSender.send(new GroupChatAttrsRequest(sessionUser, sessionToken, pMessage
								.getGroupId()));
						this.pendingGroupAttrs.add(pMessage
								.getGroupId());
					}
				}
			}
			else if ( message instanceof AddFriendResponse )
			{
				AddFriendResponse pMessage = (AddFriendResponse)message;
				// A request sent by the session user and accepted by the server puts the target in
				// PENDING and asks for the target's profile.
				if ( pMessage.isOk()
						&& pMessage.getFrom().equals(sessionUser) )
				{
					this.insertFriendRow(operations, pMessage.getTo());
					ContentValues values = new ContentValues();
					values.put("status", FriendStatus.PENDING.getCode());
					values.put("status3", FriendStatus.PENDING.ordinal());
					values.put("hasnews", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											pMessage.getTo()))
							.withValues(values).build());
					this.requestProfile(sessionUser, sessionToken, pMessage.getTo());
				}
			}
			else if ( message instanceof AudioResultResponse )
			{
				AudioResultResponse imMessage = (AudioResultResponse) message;
				// Results whose payload is not a ChatMessage are ignored.
				if (imMessage.getPayload() instanceof ChatMessage)
				{
					final ChatMessage pMessage = (ChatMessage) imMessage.getPayload();
					if (imMessage.isOk())
					{
						// The stored message gets the new URL only when MediaType.audio.isStored
						// reports the data as kept. The outgoing message always takes the URL and
						// an ack listener, and is then sent over the socket.
						if (MediaType.audio.isStored(imMessage.getUrl(), imMessage.getData(), app))
						{
							this.chatStore.updateMessageUrl(pMessage,
									imMessage.getUrl());
						}
						pMessage.setUrl(imMessage.getUrl());
						pMessage.setAck(new StatusRetryListener(this, pMessage));
						MessageSender.send((SocketMessage) pMessage);
					}
					else
					{
						// A failed upload sets sent to 1 straight away through chatStore, without
						// going through the batch.
						this.chatStore.updateSentStatus(pMessage, 1);
					}
				}
			}
			else if ( message instanceof ImageResultResponse )
			{
				ImageResultResponse vrMessage = (ImageResultResponse) message;
				if (vrMessage.getPayload() instanceof ChatMessage)
				{
					final ChatMessage pMessage = (ChatMessage) vrMessage.getPayload();
					if (vrMessage.isOk())
					{
						// Same flow as the audio branch, using the image media type and
						// StatusUpdateListener as the ack.
						if (MediaType.image.isStored(vrMessage.getUrl(), vrMessage.getData(), app))
						{
							this.chatStore.updateMessageUrl(pMessage,
									vrMessage.getUrl());
						}
						pMessage.setUrl(vrMessage.getUrl());
						pMessage.setAck(new StatusUpdateListener(this, pMessage));
						MessageSender.send((SocketMessage) pMessage);
					}
					else
					{
						this.chatStore.updateSentStatus(pMessage, 1);
					}
				}
			}
			else if ( message instanceof GroupChatMessageAckS2C )
			{
				GroupChatMessageAckS2C gcackMessage = (GroupChatMessageAckS2C)message;
				// Server acks set sent to 0 at once through chatStore, outside the batch.
				this.chatStore.updateSentStatus(gcackMessage, 0);
			}
			else if ( message instanceof MessageAckS2C )
			{
				MessageAckS2C ackMessage = (MessageAckS2C)message;
				this.chatStore.updateSentStatus(ackMessage, 0);
			}
			else if ( message instanceof DelFriendRequest )
			{
				final DelFriendRequest pMessage = (DelFriendRequest)message;
				// A delete sent by another user to the session user marks that sender as DELETED,
				// creating the row if needed, and refreshes the sender's profile.
				if ( pMessage.getReceiver()
						.equals(sessionUser) )
				{
					this.insertFriendRow(operations, pMessage.getSender());
					ContentValues smallValues = new ContentValues();
					smallValues.put("status",
							FriendStatus.DELETED.getCode());
					smallValues.put("status3",
							FriendStatus.DELETED.ordinal());
					smallValues.put("hasnews", 0);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											pMessage.getSender()))
							.withValues(smallValues).build());
					this.requestProfile(sessionUser, sessionToken, pMessage.getSender());
				}
			}
			else if ( message instanceof RecommendFriendPacket )
			{
				final String recommand = ((RecommendFriendPacket)message)
						.getRecommend();
				// Recommendations that are empty or already friends are skipped; others get
				// RECOMMAND status with hasnews 1.
				if ( !TextUtils.isEmpty(recommand)
						&& !this.chatStore.isFriend(recommand) )
				{
					this.insertFriendRow(operations, recommand);
					ContentValues smallValues = new ContentValues();
					smallValues.put("status3",
							FriendStatus.RECOMMAND.ordinal());
					smallValues.put("hasnews", 1);
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(
											FriendsUris.friendsDirUri,
											recommand))
							.withValues(smallValues).build());
					this.requestProfile(sessionUser, sessionToken, recommand);
				}
			}
			else if ( message instanceof AddFriendPacket )
			{
				AddFriendPacket pMessage = (AddFriendPacket)message;
				if ( pMessage.getTo().equals(
						sessionUser) )
				{
					// A request from someone who is already a friend is answered as accepted at
					// once over the socket, and nothing is written to the batch.
					if ( this.chatStore.isFriend(pMessage.getFrom()) )
					{
						Logger.error(
								"DatabaseImporter",
								pMessage.getFrom()
										+ " is already a friend, accept request in slience");
						MessageSender.send(new AnswerFriendPacket(
								sessionUser, pMessage.getFrom(), true));
					}
					else
					{
						// Otherwise the request is stored as ASKED with its askdata and hasnews 1,
						// and the requester's profile is requested.
						this.insertFriendRow(operations, pMessage.getFrom());
						ContentValues values = new ContentValues();
						values.put("askdata", pMessage.getData());
						values.put("status3",
								FriendStatus.ASKED.ordinal());
						values.put("hasnews", 1);
						operations.add(ContentProviderOperation
								.newUpdate(
										Uri.withAppendedPath(
												FriendsUris.friendsDirUri,
												pMessage.getFrom()))
								.withValues(values).build());
						this.requestProfile(sessionUser, sessionToken, pMessage.getFrom());
					}
				}
			}
			else if ( message instanceof UserInfoResponse )
			{
				UserInfoResponse aresp = (UserInfoResponse)message;
				// This check calls getSessionUser again instead of using the sessionUser local
				// read at the start of the call.
				if ( aresp.isSuccess()
						&& aresp.getUsername().equals(this.app.getSessionUser()) )
				{
					for (final String phonenumber : aresp
							.getContacts())
					{
						// Each listed number is inserted with upload 0 and then updated to upload
						// 1 by the phonenumber selection, so numbers the reply lists end with
						// upload 1.
						this.insertPhoneRow(operations, phonenumber);
						ContentValues values = new ContentValues();
						values.put("upload", 1);
						operations.add(ContentProviderOperation
								.newUpdate(ContactsUris.contactsUri)
								.withValues(values)
								.withSelection(
										"phonenumber=?",
										new String[] { phonenumber }).build());
					}
				}
			}
			else if ( message instanceof AddressListResponse )
			{
				AddressListResponse alresp = (AddressListResponse)message;
				if ( alresp.isSuccess() && alresp.getUsername().equals(sessionUser) )
				{
					for (ContactEntry contact : alresp.getAddressList())
					{
						this.insertPhoneRow(operations, contact.getMobile());
						final ContentValues values = new ContentValues();
						values.put("lastsync", new Date().getTime());
						// Both kinds of contact get lastsync, and both updates go through
						// contactsViewUri. A registered number gets regname from the entry's name
						// and a profile request for that name.
						if ( contact.isRegistered() )
						{
							values.put("regname", contact.getName());
							operations.add(ContentProviderOperation
									.newUpdate(ContactsUris.contactsViewUri)
									.withValues(values)
									.withSelection("phonenumber=?", new String[] { contact.getMobile() }).build());
							this.requestProfile(sessionUser, sessionToken, contact.getName());
						}
						else
						{
							// An unregistered number gets an empty regname only where regname is
							// still null, so a name set earlier is not overwritten.
							values.put("regname", "");
							operations.add(ContentProviderOperation
									.newUpdate(ContactsUris.contactsViewUri)
									.withValues(values)
									.withSelection("phonenumber=? AND regname is null", new String[] { contact.getMobile() }).build());
						}
					}
				}
			}
			else if ( message instanceof NearbyPeopleResponse )
			{
				NearbyPeopleResponse bresp = (NearbyPeopleResponse)message;
				if ( bresp.isSuccess() )
				{
					// Each nearby entry only gets a placeholder friends row and a profile request;
					// nothing else from the LocationInfo is stored here.
					for (LocationInfo li : bresp.getPeople())
					{
						this.insertFriendRow(operations, li.getName());
						this.requestProfile(sessionUser, sessionToken, li.getName());
					}
				}
			}
			else if ( message instanceof NearbyUsersResponse )
			{
				NearbyUsersResponse bresp = (NearbyUsersResponse)message;
				if ( bresp.isSuccess() )
				{
					for (LocationInfo li : bresp.getUsers())
					{
						this.insertFriendRow(operations, li.getName());
						this.requestProfile(sessionUser, sessionToken, li.getName());
					}
				}
			}
			else if ( message instanceof RosterNoteResponse )
			{
				RosterNoteResponse bresp = (RosterNoteResponse)message;
				if ( bresp.isSuccess() )
				{
					// The value is written to both name and note, with no placeholder row queued
					// first, unlike most friends updates in this method.
					ContentValues values = new ContentValues();
					values.put("name", bresp.getValue());
					values.put("note", bresp.getValue());
					operations.add(ContentProviderOperation
							.newUpdate(
									Uri.withAppendedPath(FriendsUris.friendsDirUri,
											bresp.getName())).withValues(values)
							.build());
				}
			}
			else if ( message instanceof UserPublicMobileResponse )
			{
				UserPublicMobileResponse bresp = (UserPublicMobileResponse)message;
				if ( bresp.isSuccess() )
				{
					// Goes through updatePublicMobile, which creates the row before it writes the
					// field.
					this.updatePublicMobile(operations, bresp.getRequestValue(), bresp.getPublicMobile());
				}
			}
			else if ((message instanceof GroupChatAddRequest) || (message instanceof GroupChatDelRequest)
					|| (message instanceof GroupChatAddExtRequest) || (message instanceof LocationResponse)
					|| (message instanceof AuthResponse) || (message instanceof SyncTimeResponse))
			{
				// nothing to store for these messages
			}
		}
		// The whole list becomes one applyBatch call on the provider authority, and an empty batch
		// skips the call.
		if ( !operations.isEmpty() )
		{
			try
			{
				Logger.debug("DatabaseImporter", "proceed ops = " + operations.size());
				this.app.getContentResolver().applyBatch("com.norvinor.provider",
						operations);
			}
			catch (RemoteException e)
			{
				// Each listed exception is only printed; execution continues to the flag reset
				// below, so no failure reaches the caller.
				e.printStackTrace();
			}
			catch (OperationApplicationException e)
			{
				e.printStackTrace();
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
			}
		}
		// Reset on every path after the batch, and any clear that unregister deferred during this
		// call runs now.
		this.syncing = false;
		if ( this.clearAfterSync )
		{
			this.clearPending();
		}
	}
}
