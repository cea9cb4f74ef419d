/*
 * Content URIs on the app's provider authority for friend data, one for the joined list and one as
 * the base for single rows.
 */
package com.norvinor.database;

import android.net.Uri;

/**
 * friendsUri serves the friends table joined with groups; friendsDirUri + "/<identifier>" serves
 * one friends row.
 */
public class FriendsUris {
	public static final Uri friendsUri = Uri.parse("content://com.norvinor.provider/friends");
	public static final Uri friendsDirUri = Uri.parse("content://com.norvinor.provider/friend");
}
