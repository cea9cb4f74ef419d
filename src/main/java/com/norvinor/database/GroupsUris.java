/*
 * Content URIs on the app's provider authority for group data, one for the table and one as the
 * base for single rows.
 */
package com.norvinor.database;

import android.net.Uri;

/**
 * groupsUri serves the groups table; groupsDirUri + "/<identifier>" serves one group row.
 */
public class GroupsUris {
	public static final Uri groupsUri = Uri.parse("content://com.norvinor.provider/groups");
	public static final Uri groupsDirUri = Uri.parse("content://com.norvinor.provider/group");
}
