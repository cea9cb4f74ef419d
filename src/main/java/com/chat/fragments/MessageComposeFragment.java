/*
 * Lets the user type feedback and send it as a request, with the reply arriving through
 * ComposeResultHandler. onCreateView stores the activity and input field that
 * SendMessageClickListener and the handler read. onResume clears the text and installs the send
 * button and its listener. onPause removes the listener and closes the keyboard.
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
import com.norvinor.d.response.FeedbackResponse;

/**
 * Feedback composer. The send action and the FeedbackResponse listener exist only while resumed.
 */
public class MessageComposeFragment extends Fragment {
    MainActivity activity;
    EditText messageInput;
    /**
     * A single handler per fragment, so the same object is added in onResume and removed in
     * onPause.
     */
    private final ComposeResultHandler messageHandler = new ComposeResultHandler(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_compose_message, null);
        this.messageInput = (EditText) rootView.findViewById(R.id.message_input);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Text typed before leaving the screen is dropped when it resumes.
        this.messageInput.setText("");
        this.activity.setActionIcon(0);
        this.activity.setButtonRes(R.string.menu_send);
        this.activity.setTitleRes(R.string.menu_feedback);
        this.activity.setActionListener(new SendMessageClickListener(this));
        ServerMessageBus.getInstance().addListener(
            FeedbackResponse.class, this.messageHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        ServerMessageBus.getInstance().removeListener(
            FeedbackResponse.class, this.messageHandler);

        // getView() must be non-null, which holds between onCreateView and onDestroyView.
        InputMethodManager imm =
            (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard attached to this view's window.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
