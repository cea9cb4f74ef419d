/*
 * Handles the one item of a contact's long-press dialog. It shows a progress indicator, then sends
 * a delete request whose type depends on the contact key's form.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.d.request.DeleteGroupRosterRequest;
import com.norvinor.d.tcp.DelFriendRequest;
import com.norvinor.util.CommonUtils;

class ContactActionListener implements DialogInterface.OnClickListener {

	final ContactLongClickListener owner;
	
	private final String contactKey;
	
	ContactActionListener(ContactLongClickListener owner, String contactKey) {	
		this.owner = owner;
		this.contactKey = contactKey;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		owner.owner.activity.showProgressForOwner(owner.owner, R.string.sent, R.string.operation_in_progress);
		// Keys passing isAlphanumeric32 go out through HttpRequestSender as
		// DeleteGroupRosterRequest with user and session token. Any other key goes out through
		// MessageSender as DelFriendRequest with the user only.
		if (CommonUtils.isAlphanumeric32(this.contactKey))
			HttpRequestSender.send(new DeleteGroupRosterRequest(owner.owner.activity.getSessionUser(), owner.owner.activity.getSessionToken(), contactKey));
		else
			MessageSender.send(new DelFriendRequest(owner.owner.activity.getSessionUser(), contactKey));

	}

}
