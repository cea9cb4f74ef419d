/*
 * Submit action of the topic screen. It sends the typed text as a GroupChatUpdateName message for
 * the fragment's group id, after showing a progress dialog owned by the topic fragment.
 */
package com.chat.fragments;

import android.view.View;

import com.norvinor.R;
import com.norvinor.d.tcp.GroupChatUpdateName;
import com.norvinor.net.MessageSender;

class TopicSubmitListener implements View.OnClickListener {
    final GroupTopicEditFragment owner;

    TopicSubmitListener(GroupTopicEditFragment groupTopicEditFragment)
    {
        owner = groupTopicEditFragment;
    }

    @Override
    public void onClick(View v) {
        // An empty field sends nothing and shows no progress dialog, so the user stays on the
        // screen to type a name.
        if (owner.topicEdit.getText().toString().length() == 0) {
            return;
        }

        owner.activity.showProgressForOwner(
                owner, R.string.group_add_member, R.string.group_update_name_updating);

        // The text is read again here, so the name sent is the field's content at the moment of
        // the tap.
        GroupChatUpdateName updateMsg = new GroupChatUpdateName(
                owner.activity.getSessionUser(),
                owner.groupIdentifier, 
                owner.topicEdit.getText().toString());

        MessageSender.send(updateMsg);
    }
}
