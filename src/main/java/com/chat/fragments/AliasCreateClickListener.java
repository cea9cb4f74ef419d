package com.chat.fragments;

import android.view.View;

class AliasCreateClickListener implements View.OnClickListener {

    final LoginPromptFragment owner;

    AliasCreateClickListener(LoginPromptFragment paramLoginPromptFragment) {
        this.owner = paramLoginPromptFragment;
    }

    /**
     * The profile list is told to reload before it is shown, so it is refreshed on display.
     */
    public void onClick(View paramView) {
        AddressBookListFragment localAddressBookListFragment = this.owner.activity.getAddressBookListFragment();
        localAddressBookListFragment.requestReload();
        this.owner.activity.putFragment2(localAddressBookListFragment);
    }
}
