/*
 * Builds the settings screen from three table sections and a logout button, then keeps the shared
 * action bar and a version-reply listener in step with the fragment's resume state. onCreateView
 * fills and commits every section before returning the view. onResume sets the title and clears
 * the action icon, button and listener. The bus listener exists only between onResume and onPause.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.ServerMessageBus;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.util.Logger;

/**
 * Settings screen with three menu sections and a logout button; each section gets its own click
 * listener.
 */
public class SettingsMainFragment extends Fragment {

    MainActivity activity;
    /**
     * Kept in a field so the instance removed in onPause is the same one added in onResume.
     */
    final VersionCheckHandler versionHandler = new VersionCheckHandler(this);

    /**
     * An empty public constructor, which the framework needs in order to recreate the fragment.
     */
    public SettingsMainFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("SettingsFragment", "onCreateView()");
        // Set here and read by onResume and every listener, so all of them assume the view was
        // created first.
        activity = (MainActivity)getActivity();
        // Inflated with a null parent, so no container applies layout params to the root.
        View view = inflater.inflate(R.layout.settings_main, null);
        // menu
        UITableView section = (UITableView)view.findViewById(R.id.uiTableView);
        // Rows go in before commit, so each section is complete when it is committed; the next two
        // sections repeat the same add, listener and commit order.
        section.addBasicItem(getResources().getString(R.string.settings_profile));
        section.addBasicItem(getResources().getString(R.string.settings_privacy));
        section.addBasicItem(getResources().getString(R.string.settings_config));
        section.addBasicItem(getResources().getString(R.string.settings_reset));
        section.setClickListener(new SettingsMenuClickListener(this));
        section.commit();

        // preferences
        section = (UITableView)view.findViewById(R.id.uiTableView1);
        section.addBasicItem(getResources().getString(R.string.settings_account));
        section.addBasicItem(getResources().getString(R.string.settings_contact_phone));
        section.addBasicItem(getResources().getString(R.string.menu_phonesync));
        section.setClickListener(new SettingsSectionClickListener(this));
        section.commit();

        // help
        section = (UITableView)view.findViewById(R.id.uiTableView2);
        section.addBasicItem(getResources().getString(R.string.generic_upgrade));
        section.addBasicItem(getResources().getString(R.string.settings_faq));
        section.addBasicItem(getResources().getString(R.string.settings_opensource));
        section.addBasicItem(getResources().getString(R.string.settings_help));
        section.setClickListener(new SettingsHelpClickListener(this));
        section.commit();

        // logout
        View logoutButton = view.findViewById(R.id.button2);
        // Logout has its own listener instead of a table row.
        logoutButton.setOnClickListener(new LogoutClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        Logger.info("SettingsFragment", "onResume()");
        super.onResume();
        // The action bar is shared between screens, so each resume resets it to this screen's
        // title with no icon, button or listener.
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.title_settings);
        activity.setActionListener(null);

        // Listens for VersionResponse only while resumed; replies that arrive while paused do not
        // reach versionHandler.
        ServerMessageBus.getInstance().addListener(VersionResponse.class, versionHandler);

    }//onResume

    @Override
    public void onPause() {
        Logger.info("SettingsFragment", "onPause()");
        super.onPause();

        // Must mirror the addListener call in onResume.
        ServerMessageBus.getInstance().removeListener(VersionResponse.class, versionHandler);
    }//onPause

}
