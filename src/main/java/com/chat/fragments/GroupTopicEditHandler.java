/*
 * Handles the server replies for renaming a group as a two-step flow. After a successful rename it
 * either finishes at once, or, when saveAsContact is set, sends a roster request and waits for its
 * ValueResponse before closing. Each branch that ends the flow dismisses the progress indicator
 * tied to the fragment and shows a toast.
 */
package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.d.request.SetGroupRosterRequest;
import com.norvinor.d.response.ValueResponse;
import com.norvinor.d.tcp.UpdateGroupNameResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.util.Logger;

class GroupTopicEditHandler extends MainThreadMessageHandler
{
	final GroupTopicEditFragment fragment;

	GroupTopicEditHandler(GroupTopicEditFragment f) {
		fragment = f;
	}

	@Override
	protected void handleMessage(ServerMessage message) {
		if(message instanceof UpdateGroupNameResponse) {
			UpdateGroupNameResponse rsp = (UpdateGroupNameResponse)message;
			if(rsp.isOk()) {
				if(fragment.saveAsContact) {
					// Progress stays visible here; it is dismissed when the ValueResponse for this
					// roster request arrives.
					HttpRequestSender.send(new SetGroupRosterRequest(fragment.activity.getSessionUser(), fragment.activity.getSessionToken(), fragment.groupIdentifier));
				} else {					
					fragment.activity.dismissProgress(fragment);
					fragment.activity.showToast(R.string.GroupTopicChanged);
					fragment.activity.popBackStack();
				}
			}
			else {
				Logger.error("GroupTopicEditFragment", "GroupChatUpdateNameRespMessage failed");
				// After a failed rename the screen stays open, so the user can try again.
				fragment.activity.dismissProgress(fragment);
				fragment.activity.showToast(R.string.AnErrorOccurred);
			}
		}
		else if(message instanceof ValueResponse) {
			ValueResponse rsp = (ValueResponse)message;
			fragment.activity.dismissProgress(fragment);
			if(rsp.isSuccess()) {
				fragment.activity.showToast(R.string.roster_set_success);
			}
			else {
				Logger.error("GroupTopicEditFragment", "GroupChatRosterSetRespMessage failed");
				fragment.activity.showToast(R.string.AnErrorOccurred);
			}
			// The screen is left whether or not the roster save succeeded, because the rename
			// itself has already gone through.
			fragment.activity.popBackStack();				
		}
	}
}
