/*
 * Builds the nearby filter dialog anew on each press of the action button. It inflates the filter
 * layout into a fresh dialog, stores that view on the fragment, hides the choice matching the
 * current mode and gives each button its own listener. Each listener receives this object, for
 * reaching the fragment, and the dialog, so that it can dismiss it.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.norvinor.R;

/**
 * Opens the filter dialog from the action button. friendsButton selects mode 0, allButton mode 1,
 * femaleButton mode 2 and maleButton mode 3. wholeButton opens the map instead.
 */
class NearbyFilterDialogListener implements OnClickListener {
    final NearbyFragment fragment;

    NearbyFilterDialogListener(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown with no content of its own; the filter layout then becomes its
        // window content, filling the window in both directions.
        AlertDialog dialog = new AlertDialog.Builder(this.fragment.getActivity()).show();
        // Inflated without a parent, so the MATCH_PARENT params passed below set its size; the
        // fragment's reference is replaced on every opening.
        this.fragment.filterView = this.fragment.activity.getLayoutInflater().inflate(R.layout.fragment_nearby_filter, null, false);
        dialog.getWindow().setContentView(this.fragment.filterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View friendsButton = this.fragment.filterView.findViewById(R.id.filter_search_friends);
        View wholeButton = this.fragment.filterView.findViewById(R.id.filter_search_whole);
        View maleButton = this.fragment.filterView.findViewById(R.id.filter_search_male);
        View femaleButton = this.fragment.filterView.findViewById(R.id.filter_search_female);
        View allButton = this.fragment.filterView.findViewById(R.id.filter_search_all);
        // Hides the option whose listener would select the current mode again, leaving the other
        // three plus wholeButton. An unknown mode hides nothing.
        switch (this.fragment.filterMode) {
            case 0:
                friendsButton.setVisibility(View.GONE);
                wholeButton.setVisibility(View.VISIBLE);
                allButton.setVisibility(View.VISIBLE);
                maleButton.setVisibility(View.VISIBLE);
                femaleButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                allButton.setVisibility(View.GONE);
                wholeButton.setVisibility(View.VISIBLE);
                friendsButton.setVisibility(View.VISIBLE);
                maleButton.setVisibility(View.VISIBLE);
                femaleButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                femaleButton.setVisibility(View.GONE);
                wholeButton.setVisibility(View.VISIBLE);
                allButton.setVisibility(View.VISIBLE);
                maleButton.setVisibility(View.VISIBLE);
                friendsButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                maleButton.setVisibility(View.GONE);
                wholeButton.setVisibility(View.VISIBLE);
                allButton.setVisibility(View.VISIBLE);
                friendsButton.setVisibility(View.VISIBLE);
                femaleButton.setVisibility(View.VISIBLE);
                break;
        }
        // Every listener gets this same dialog instance, so any choice closes it.
        this.fragment.filterView.findViewById(R.id.cancel).setOnClickListener(new FilterCancelClickListener(NearbyFilterDialogListener.this, dialog));
        this.fragment.filterView.findViewById(R.id.clear).setOnClickListener(new ClearLocationClickListener(NearbyFilterDialogListener.this, dialog));
        // Listeners are set on all buttons whatever the mode; the one hidden by the switch simply
        // cannot be tapped.
        wholeButton.setOnClickListener(new SearchAllClickListener(NearbyFilterDialogListener.this, dialog));
        femaleButton.setOnClickListener(new FilterModeTwoListener(NearbyFilterDialogListener.this, dialog));
        maleButton.setOnClickListener(new FilterModeThreeListener(NearbyFilterDialogListener.this, dialog));
        friendsButton.setOnClickListener(new FilterModeZeroListener(NearbyFilterDialogListener.this, dialog));
        allButton.setOnClickListener(new FilterModeOneListener(NearbyFilterDialogListener.this, dialog));
    }
}
