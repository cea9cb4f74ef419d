/*
 * Add-friend-by-username screen. It shows a single username field, installs the search action in
 * the shared header on each resume, and listens for search results only while resumed.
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
import com.norvinor.d.response.SearchResponse;
import com.norvinor.util.Logger;

/**
 * Adds a friend by username. AddFriendClickListener sends the search, and LookupResultHandler
 * opens the user's info or tells why not.
 */
public class InputFragment extends Fragment {
    /**
     * Package-visible so AddFriendClickListener can reach the session, the header calls and the
     * typed text.
     */
    MainActivity activity;
    EditText inputField;
    private final LookupResultHandler resultHandler = new LookupResultHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_input_name, null);
        inputField = (EditText) v.findViewById(R.id.editName);
        inputField.setHint(R.string.username);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("InputFragment", "onResume()");
        activity.setActionIcon(0);
        activity.setButtonRes(R.string.search);
        activity.setTitleRes(R.string.add_friend);
        // The header's action listener is shared between screens, so it is set again each time
        // this one comes back.
        activity.setActionListener(new AddFriendClickListener(this));
        // Added here and removed in onPause with the same handler instance, so results arrive only
        // while the screen is resumed.
        ServerMessageBus.getInstance().addListener(SearchResponse.class, resultHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("InputFragment", "onPause()");
        ServerMessageBus.getInstance().removeListener(SearchResponse.class, resultHandler);
        InputMethodManager mgr =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard on leaving; getView is non-null here because onPause follows
        // onCreateView.
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
