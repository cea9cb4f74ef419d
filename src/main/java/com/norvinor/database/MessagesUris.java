/*
 * Holds the four content Uris that Provider matches for message data and sets as cursor
 * notification Uris; their authority matches the one registered in Provider's UriMatcher, and the
 * per-chat forms take the identifier as their last path segment.
 */
package com.norvinor.database;

import android.net.Uri;

/**
 * messagesUri serves the messages table and messagesIdentifierUri + "/<identifier>" the messages of
 * one chat. conversationUri gives the latest message of each chat with its friend and group
 * columns and the unread total; chattingUri + "/<identifier>" gives a chat's messages with each
 * sender's name and avatar: the rows that the sort order picks, oldest first.
 */
public class MessagesUris {
	public static final Uri messagesUri = Uri.parse("content://com.norvinor.provider/messages");
	public static final Uri messagesIdentifierUri = Uri.parse("content://com.norvinor.provider/chat");
	public static final Uri conversationUri = Uri.parse("content://com.norvinor.provider/conversations");
	public static final Uri chattingUri = Uri.parse("content://com.norvinor.provider/chatting");
}
