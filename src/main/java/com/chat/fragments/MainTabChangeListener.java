/*
 * Tab-change listener for the main tab fragment: it records the new index in the fragment's
 * currentTab, repaints each indicator, hides the soft keyboard and then asks the fragment to show
 * the matching content. It shares tabHost, currentTab and activity with MainTabFragment. While
 * tabHost is null it only logs a warning.
 */
package com.chat.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.norvinor.R;
import com.norvinor.util.Logger;

/**
 * Redraws all four tab indicators on every change and shows the chosen tab's fragment. The tab
 * widget must have children at indexes 0 to 3.
 */
class MainTabChangeListener implements TabHost.OnTabChangeListener {

  final MainTabFragment fragment;

  MainTabChangeListener(MainTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onTabChanged(String tabID) {
    if (fragment.tabHost == null) {
      Logger.warn("MainTabFragment", "onTabChanged() tabhost is null");
      return;
    }

    // Stored first; showCurrentTab is called only after this update and the repaint.
    fragment.currentTab = fragment.tabHost.getCurrentTab();

    // Each child gets its white icon and a visible selector when it is the current tab; otherwise
    // it gets its unselected icon and a hidden selector. Switching to tab 2 gives child 2
    // icon_wht_music with its selector shown, and children 0, 1 and 3 their unselected icons with
    // their selectors gone.
    View currentView = fragment.tabHost.getTabWidget()
        .getChildAt(0);
    ((ImageView) currentView.findViewById(R.id.tab_icon)).setImageResource(fragment.currentTab == 0 ? R.drawable.icon_wht_people
        : R.drawable.icon_og_people);
    currentView.findViewById(R.id.tab_selector)
        .setVisibility(
            fragment.tabHost.getCurrentTab() == 0 ? View.VISIBLE
                : View.GONE);

    currentView = fragment.tabHost.getTabWidget()
        .getChildAt(1);
    ((ImageView) currentView.findViewById(R.id.tab_icon)).setImageResource(fragment.currentTab == 1 ? R.drawable.icon_wht_chat
        : R.drawable.icon_og_chat);
    currentView.findViewById(R.id.tab_selector)
        .setVisibility(fragment.tabHost.getCurrentTab() == 1 ? View.VISIBLE : View.GONE);

    // Tabs 2 and 3 use black icons when unselected, unlike the first two.
    currentView = fragment.tabHost.getTabWidget()
        .getChildAt(2);
    ((ImageView) currentView.findViewById(R.id.tab_icon)).setImageResource(fragment.currentTab == 2 ? R.drawable.icon_wht_music
        : R.drawable.icon_black_music);
    currentView.findViewById(R.id.tab_selector)
        .setVisibility(fragment.tabHost.getCurrentTab() == 2 ? View.VISIBLE : View.GONE);

    currentView = fragment.tabHost.getTabWidget()
        .getChildAt(3);
    ((ImageView) currentView.findViewById(R.id.tab_icon)).setImageResource(fragment.currentTab == 3 ? R.drawable.icon_wht_other
        : R.drawable.icon_black_other);
    currentView.findViewById(R.id.tab_selector)
        .setVisibility(fragment.tabHost.getCurrentTab() == 3 ? View.VISIBLE : View.GONE);

    InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the last child's window token; any view attached to the same window shares it.
    imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    fragment.showCurrentTab();
  }
}
