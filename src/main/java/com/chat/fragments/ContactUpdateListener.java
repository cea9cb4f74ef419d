package com.chat.fragments;

import com.norvinor.activities.BaseActivity;
import com.norvinor.database.ResultCallback;
import com.norvinor.util.Logger;

/**
 * Receives the unread count after a contact list update and passes it to the list adapter and to
 * the main tab badge.
 */
class ContactUpdateListener implements ResultCallback {
    final ContactsListFragment owner;
    private final BaseActivity activity;

    ContactUpdateListener(final ContactsListFragment owner, final BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void onResult(Object object) {
        // The result must be an Integer; any other type throws ClassCastException here.
        int number = ((Integer) object).intValue();
        Logger.debug("ContactsListFragment", "onContactListUpdated(); recNewNumber=" + number);
        // The adapter gets the count only while the owner is marked active, but the badge is
        // updated on every call.
        if (this.owner.active) this.owner.adapter.setUnreadCount(number);
        this.activity.getMainTabFragment().updateBadge(this.owner, number);
    }
}
