package com.chat.fragments;

import android.view.View;

import com.norvinor.R;

class NewConversationClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    NewConversationClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the picker with an empty identifier and a limit one below group_max_members (for
     * example, 50 gives 49). It passes request code 1 and the main tab fragment as target.
     */
    public void onClick(View view) {
        this.fragment.activity.putFragment(this.fragment.activity.getGroupPickerFragment("",
            this.fragment.activity.getResources().getInteger(R.integer.group_max_members) - 1,
            this.fragment.activity.getMainTabFragment(), 1, false));
    }
}
