/*
 * Handles a tap on the prompt's sync choice: it switches contact matching on, starts MainService
 * with the addressbooksync extra set, and then rebinds the prompt view.
 */
package com.chat.fragments;

import android.content.Intent;
import android.view.View;

import com.norvinor.MainService;

class AddressBookSyncClickListener implements View.OnClickListener {

    final LoginPromptFragment owner;

    private final View view;

    AddressBookSyncClickListener(LoginPromptFragment owner,
                                 View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onClick(View v) {
        this.owner.activity.getConfigurations().setMatchingEnabled(true);
        Intent intent = new Intent(this.owner.activity, MainService.class);
        intent.putExtra("addressbooksync", true);
        this.owner.activity.startService(intent);
        // The view passed in at construction is rebound, not the clicked view v.
        this.owner.bindView(this.view);
    }
}
