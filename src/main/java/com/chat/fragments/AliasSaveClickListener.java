/*
 * Saves an edited alias. On tap it hides the keyboard and reads the fragment's edit field. If the
 * text is not empty, it shows a progress dialog and sends an UpdateRosterNoteRequest with the
 * session user, the token, the identifier and the alias. The fragment's registered handler deals
 * with the reply.
 */
package com.chat.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvinor.R;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.UpdateRosterNoteRequest;

class AliasSaveClickListener implements View.OnClickListener {

    final AliasEditFragment owner;

    private final String identifier;

    AliasSaveClickListener(AliasEditFragment owner, String identifier) {
        this.owner = owner;
        this.identifier = identifier;
    }

    public void onClick(View v) {
        ((InputMethodManager) this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
        String alias = ((EditText) this.owner.getView().findViewById(R.id.edittext)).getText().toString();
        // An empty field sends nothing and shows no message.
        if (!TextUtils.isEmpty(alias)) {
            this.owner.activity.showProgress(R.string.alias, R.string.please_wait);
            HttpRequestSender.send(new UpdateRosterNoteRequest(this.owner.activity.getSessionUser(), this.owner.activity.getSessionToken(), this.identifier, alias));
        }
    }
}
