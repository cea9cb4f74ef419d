/*
 * Edit screen for a group's topic; when the saveAsContact argument is set, the title shows the
 * save-as-contact text instead. onResume reads the group id, clears the field and starts loading
 * the stored name, which TopicLoadedCallback puts into the field. It also sets the title and the
 * submit action and registers a handler for two response types. onPause removes both registrations
 * and hides the keyboard.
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
import com.norvinor.d.response.ValueResponse;
import com.norvinor.d.tcp.UpdateGroupNameResponse;
import com.norvinor.util.Logger;

public class GroupTopicEditFragment extends Fragment {
    String groupIdentifier;
    EditText topicEdit;
    MainActivity activity;
    boolean saveAsContact;
    /**
     * The same instance is added in onResume and removed in onPause, so it must not be recreated
     * between them.
     */
    private final GroupTopicEditHandler messageHandler = new GroupTopicEditHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_input_name, null);
        topicEdit = (EditText) v.findViewById(R.id.editName);
        topicEdit.addTextChangedListener(new TopicTextWatcher(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("GroupTopicEditFragment", "onResume()");
        groupIdentifier = getArguments().getString("groupIdentifier");
        saveAsContact = getArguments().getBoolean("saveAsContact");
        // Clearing first keeps an old topic off the screen while the load runs, and a null or
        // empty stored name leaves the field empty.
        topicEdit.setText("");
        activity.getDatabase().getGroupNameAsync(groupIdentifier, new TopicLoadedCallback(this));
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        // TopicSubmitListener sends the typed text when the action is pressed.
        activity.setTitleRes(saveAsContact ? R.string.labelSaveAsContact : R.string.Topic);
        activity.setActionListener(new TopicSubmitListener(this));
        ServerMessageBus.getInstance().addListener(UpdateGroupNameResponse.class,  messageHandler);
        ServerMessageBus.getInstance().addListener(ValueResponse.class,  messageHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("GroupTopicEditFragment", "onPause()");
        ServerMessageBus.getInstance().removeListener(UpdateGroupNameResponse.class,  messageHandler);
        ServerMessageBus.getInstance().removeListener(ValueResponse.class,  messageHandler);
        InputMethodManager mgr =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() must be non-null here; hiding by the view's window token closes any soft
        // keyboard left open for this window.
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

}
