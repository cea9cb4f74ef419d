package com.chat.fragments;

import android.view.View;

/**
 * A click opens the activity's info fragment through putFragment.
 */
class ContactsRemoveClickListener implements View.OnClickListener {
    final ContactsListFragment owner;

    ContactsRemoveClickListener(final ContactsListFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.activity.putFragment(owner.activity.getInputFragment());
    }
}
