/*
 * Shows one identifier's alias in an edit field and points the activity's action button at saving
 * it. onResume reads the identifier and alias from the arguments, fills the field, installs an
 * AliasSaveClickListener and registers the handler for RosterNoteResponse on the message bus.
 * onPause hides the keyboard and removes that handler, so replies reach it only while the screen
 * is in front.
 */
package com.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.response.RosterNoteResponse;
import com.norvinor.util.Logger;

/**
 * Edits the alias of one identifier. Save sends a request, and the RosterNoteResponse listener
 * leaves the screen on success.
 */
public class AliasEditFragment extends Fragment {

    MainActivity activity;

    /**
     * One instance is kept in a field so that removeListener in onPause gets the same object that
     * onResume added.
     */
    private final AliasUpdateHandler resultListener = new AliasUpdateHandler(this);

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_alias_edit, null);
    }

    public void onPause() {
        super.onPause();
        Logger.info("AliasEditFragment", "onPause()");
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ServerMessageBus.getInstance().removeListener(RosterNoteResponse.class,
                this.resultListener);
    }

    public void onResume() {
        super.onResume();
        Logger.info("AliasEditFragment", "onResume()");
        this.activity.setActionIcon(0);
        this.activity.setButtonRes(R.string.save);
        this.activity.setTitleRes(R.string.title_details);
        // getArguments() must be non-null here; the identifier read here is stored in the save
        // listener for the request.
        String identifier = getArguments().getString("identifier");
        String alias = getArguments().getString("alias");
        ((EditText) getView().findViewById(R.id.edittext)).setText(alias);
        this.activity.setActionListener(new AliasSaveClickListener(this, identifier));
        ServerMessageBus.getInstance().addListener(RosterNoteResponse.class,
                this.resultListener);
    }
}
