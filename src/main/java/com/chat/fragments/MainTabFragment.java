/*
 * Hosts the main tab bar and swaps the tab fragments in one container. onCreateView builds the
 * TabHost, creates any missing tab fragments, redraws the stored badges and restores currentTab.
 * showCurrentTab then attaches only that tab's fragment. Badge counts and fragments outlive the
 * view, so a rebuilt view keeps them, while reset drops both for a new login.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;

/**
 * The four main tabs: contacts, conversations, nearby and settings. The tab fragments are created
 * through MainActivity.getOrCreateFragment, which starts their loaders, once per login; only the
 * current one is attached, in tab_container.
 */
public class MainTabFragment extends Fragment {
    /**
     * Null between onDestroyView and the next onCreateView. showBadge checks for that, but
     * showCurrentTab does not, so it may only run while a view exists.
     */
    TabHost tabHost;
    /**
     * Index into tabs, badges and the tab widget children, 0 to 3; it survives view rebuilds so
     * the same tab comes back.
     */
    int currentTab = 0;
    MainActivity activity;
    /**
     * The array order fixes each tab's index: badges[i], the i-th tab widget child and request
     * code 1 going to tabs[1] all rely on it.
     */
    private final TabInfo[] tabs = {
        new TabInfo("ContactsListFragment", ContactsListFragment.class, null),
        new TabInfo("ConversationListFragment", ConversationListFragment.class, null),
        new TabInfo("NearbyFragment", NearbyFragment.class, null),
        new TabInfo("SettingsMainFragment", SettingsMainFragment.class, null)};
    /**
     * Kept per tab, so a tab bar built again shows the counts that arrived while it was gone.
     */
    private final int[] badges = new int[4];

    public void init() {
        Logger.info("MainTabFragment", "init()");
        currentTab = 0;
    }

    /**
     * Unbinds and removes the previous login's tab fragments; the next tab bar binds them anew.
     */
    public void reset() {
        Logger.info("MainTabFragment", "reset()");
        if (activity != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            for (TabInfo tab : tabs) {
                if (tab.fragment != null) {
                    if (tab.fragment instanceof ActivityListener) {
                        ((ActivityListener) tab.fragment).onDetachActivity(activity);
                    }
                    // Only fragments the manager still holds are removed; a fragment never added
                    // is just dropped.
                    if (tab.fragment.isAdded() || tab.fragment.isDetached()) {
                        ft.remove(tab.fragment);
                    }
                    // Nulling the slot makes the next onCreateView fetch a fresh fragment through
                    // getOrCreateFragment.
                    tab.fragment = null;
                }
            }
            ft.commit();
        }
        for (int i = 0; i < badges.length; i++) {
            badges[i] = 0;
        }
        // Also returns to the first tab, so the next login starts on contacts.
        init();
    }

    public void updateBadge(Fragment fragment, int count) {
        for (int i = 0; i < tabs.length; i++) {
            // Matched by identity, so a fragment that is not one of the tabs changes nothing. For
            // example, the conversation fragment reporting 3 sets badges[1] to 3.
            if (tabs[i].fragment == fragment) {
                badges[i] = count;
                showBadge(i);
            }
        }
    }

    private void showBadge(int index) {
        if (tabHost != null) {
            TextView badge = (TextView) tabHost.getTabWidget().getChildAt(index).findViewById(R.id.badge_text);
            // A count of 0 hides the badge; 5 shows "5".
            badge.setText(String.valueOf(badges[index]));
            badge.setVisibility(badges[index] > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Attaches the current tab's fragment and detaches the others. A fragment whose view still
     * sits in an earlier tab bar is detached and attached again, so its view is built in this one.
     */
    void showCurrentTab() {
        View container = tabHost.findViewById(R.id.tab_container);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment f = tabs[i].fragment;
            // With currentTab 2, tabs 0, 1 and 3 are detached if added, and tab 2 is attached,
            // added or re-attached.
            if (i != currentTab) {
                if (f.isAdded()) {
                    ft.detach(f);
                }
            } else if (f.isDetached()) {
                ft.attach(f);
            } else if (!f.isAdded()) {
                ft.add(R.id.tab_container, f, tabs[i].tag);
            } else if (f.getView() == null || f.getView().getParent() != container) {
                ft.detach(f);
                ft.attach(f);
            }
        }
        ft.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach so reset can run even when no view exists.
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("MainTabFragment", "onCreateView() currentTab=" + currentTab);
        View rootView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup();
        for (TabInfo tab : tabs) {
            if (tab.fragment == null) {
                // Only empty slots are filled, so a rebuilt view reuses the same fragments.
                tab.fragment = activity.getOrCreateFragment(tab.fragmentClass, tab.args, true);
            }
            View indicator = inflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
            // Each tab's content is the empty placeholder; showCurrentTab places the real fragment
            // in tab_container.
            tabHost.addTab(tabHost.newTabSpec(tab.tag).setIndicator(indicator).setContent(R.id.tab_empty));
        }
        for (int i = 0; i < tabs.length; i++) {
            showBadge(i);
        }
        // The listener is set after the tabs and the restored tab, then run once to draw the
        // indicators and show that tab.
        tabHost.setCurrentTab(currentTab);
        MainTabChangeListener listener = new MainTabChangeListener(this);
        tabHost.setOnTabChangedListener(listener);
        listener.onTabChanged(tabHost.getCurrentTabTag());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("MainTabFragment", "onResume()");
        // The tab bar is shown only while this fragment is resumed; onPause hides it again.
        activity.setTabsShown(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("MainTabFragment", "onPause()");
        activity.setTabsShown(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so no badge or tab call touches the old view once it is gone.
        tabHost = null;
    }

    /**
     * Request 1 is ConversationListFragment's picker (NewConversationClickListener), which reports
     * to this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("MainTabFragment", "onActivityResult requestCode=" + requestCode);
        // Other request codes, and a result that comes before the conversations fragment exists,
        // are dropped.
        if (requestCode == 1 && tabs[1].fragment != null) {
            tabs[1].fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
