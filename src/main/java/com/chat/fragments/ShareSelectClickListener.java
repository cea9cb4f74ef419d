package com.chat.fragments;

import android.view.View;

import com.norvinor.R;
import com.norvinor.util.Logger;

class ShareSelectClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareSelectClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        Logger.info("ShareFragment", "onclick");
        // Both buttons open the same picker with a limit of group_max_members minus one; for
        // example, 50 gives 49.
        fragment.activity.putFragment(fragment.activity.getGroupPickerFragment("", fragment.activity.getResources().getInteger(R.integer.group_max_members) - 1, fragment, 0, false));
    }
}
