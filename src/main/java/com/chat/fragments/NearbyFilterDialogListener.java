package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.norvinor.R;

/**
 * Opens the filter dialog from the action button. search0 selects mode 0, search4 mode 1, search3
 * mode 2 and search2 mode 3. search1 opens the map instead.
 */
class NearbyFilterDialogListener implements OnClickListener {
    final NearbyFragment fragment;

    NearbyFilterDialogListener(NearbyFragment nearby_list) {
        this.fragment = nearby_list;
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(this.fragment.getActivity()).show();
        this.fragment.filterView = this.fragment.activity.getLayoutInflater().inflate(R.layout.fragment_nearby_filter, null, false);
        // setContentView comes after show(), so the inflated view replaces the default alert
        // layout.
        dialog.getWindow().setContentView(this.fragment.filterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View search0 = this.fragment.filterView.findViewById(R.id.filter_search_friends);
        View search1 = this.fragment.filterView.findViewById(R.id.filter_search_whole);
        View search2 = this.fragment.filterView.findViewById(R.id.filter_search_male);
        View search3 = this.fragment.filterView.findViewById(R.id.filter_search_female);
        View search4 = this.fragment.filterView.findViewById(R.id.filter_search_all);
        // Hides the option whose listener would select the current mode again, leaving the other
        // three plus search1. An unknown mode hides nothing.
        switch (this.fragment.filterMode) {
            case 0:
                search0.setVisibility(View.GONE);
                search1.setVisibility(View.VISIBLE);
                search4.setVisibility(View.VISIBLE);
                search2.setVisibility(View.VISIBLE);
                search3.setVisibility(View.VISIBLE);
                break;
            case 1:
                search4.setVisibility(View.GONE);
                search1.setVisibility(View.VISIBLE);
                search0.setVisibility(View.VISIBLE);
                search2.setVisibility(View.VISIBLE);
                search3.setVisibility(View.VISIBLE);
                break;
            case 2:
                search3.setVisibility(View.GONE);
                search1.setVisibility(View.VISIBLE);
                search4.setVisibility(View.VISIBLE);
                search2.setVisibility(View.VISIBLE);
                search0.setVisibility(View.VISIBLE);
                break;
            case 3:
                search2.setVisibility(View.GONE);
                search1.setVisibility(View.VISIBLE);
                search4.setVisibility(View.VISIBLE);
                search0.setVisibility(View.VISIBLE);
                search3.setVisibility(View.VISIBLE);
                break;
        }
        this.fragment.filterView.findViewById(R.id.cancel).setOnClickListener(new FilterCancelClickListener(NearbyFilterDialogListener.this, dialog));
        this.fragment.filterView.findViewById(R.id.clear).setOnClickListener(new ClearLocationClickListener(NearbyFilterDialogListener.this, dialog));
        search1.setOnClickListener(new SearchAllClickListener(NearbyFilterDialogListener.this, dialog));
        search3.setOnClickListener(new FilterModeTwoListener(NearbyFilterDialogListener.this, dialog));
        search2.setOnClickListener(new FilterModeThreeListener(NearbyFilterDialogListener.this, dialog));
        search0.setOnClickListener(new FilterModeZeroListener(NearbyFilterDialogListener.this, dialog));
        search4.setOnClickListener(new FilterModeOneListener(NearbyFilterDialogListener.this, dialog));
    }
}
