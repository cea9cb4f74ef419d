/*
 * Saves the state of the Show Typing check box to the configuration whenever it changes. bindGroup
 * reads the same setting back when it rebuilds the table.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.CheckedListener;

class MessageSwitchListener implements CheckedListener {
    final GroupEditFragment owner;

    MessageSwitchListener(GroupEditFragment groupEditFragment)
    {
        owner = groupEditFragment;
    }

    @Override
    public void onCheckedChanged(int index, boolean isChecked) {
        owner.activity.getConfigurations().setNameOnScreen(isChecked);// save data
    }
}
