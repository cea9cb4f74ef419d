/*
 * Opens a Settings dialog from the member menu button with one entry, for leaving the
 * conversation. Choosing it goes to MemberMenuItemListener, which sends the leave request.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.norvinor.R;

class MemberMenuClickListener implements View.OnClickListener {
    final GroupEditFragment owner;

    MemberMenuClickListener(GroupEditFragment groupEditFragment)
    {
        owner = groupEditFragment;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] menuItems = new CharSequence[1];
        menuItems[0] = owner.activity.getText(R.string.Leave_this_conversation);
        new AlertDialog.Builder(owner.activity).setTitle(R.string.Settings)
                .setItems(menuItems, new MemberMenuItemListener(this)).show();
    }
}
