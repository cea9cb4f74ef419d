/*
 * Handles a tap that opens the address book list: it asks the activity's AddressBookListFragment
 * to reload, then puts that fragment on screen.
 */
package com.chat.fragments;

import android.view.View;

class AliasCreateClickListener implements View.OnClickListener {

    final LoginPromptFragment owner;

    AliasCreateClickListener(LoginPromptFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        AddressBookListFragment addressBookFragment = this.owner.activity.getAddressBookListFragment();
        addressBookFragment.requestReload();
        this.owner.activity.putFragment(addressBookFragment);
    }
}
