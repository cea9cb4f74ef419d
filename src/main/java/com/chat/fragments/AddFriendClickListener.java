/*
 * Handles the search action of the add-friend screen. It reads the typed username and rejects an
 * empty field or the session's own name. Otherwise it shows a progress dialog and sends a username
 * search over HTTP.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.norvinor.R;
import com.norvinor.d.request.SearchRequest;
import com.norvinor.net.HttpRequestSender;

/**
 * Searches for the username typed into InputFragment. Empty input does nothing, and text equal to
 * your own username is refused with a dialog. The progress is shown with showProgress, not
 * showProgressForOwner, so it is not tied to a fragment.
 */
class AddFriendClickListener implements View.OnClickListener {
    final InputFragment owner;

    AddFriendClickListener(InputFragment inputFragment)
    {
        owner = inputFragment;
    }

    @Override
    public void onClick(View v) {
        // The text is read from the field on each click, so edits made after the listener was set
        // are used.
        if (owner.inputField.getText().toString().length() == 0) {
            return;
        }
        // The check is an exact, case-sensitive match, so "Bob" against a session user "bob" still
        // goes on to the search.
        if (owner.inputField.getText().toString().equals(owner.activity.getSessionUser())) {
            new AlertDialog.Builder(
                    owner.activity)
                    .setTitle(R.string.add_fused_fail)
                    .setMessage(
                            R.string.conversation_cannt_chat_yourself)
                    .setPositiveButton(R.string.Ok, null).show();
        } else {
            owner.activity.showProgress(R.string.add_adding,
                    R.string.add_adding_message);
            SearchRequest request = new SearchRequest(
                    owner.activity.getSessionUser(),
                    owner.activity.getSessionToken(),
                    owner.inputField.getText().toString(),
                    SearchRequest.TYPE_USERNAME);
            HttpRequestSender.send(request);
        }
    }
}
