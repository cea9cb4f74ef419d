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
public class SettingsFragment2 extends Fragment {

    MainActivity activity;
    /**
     * Kept in a field so the instance removed in onPause is the same one added in onResume.
     */
    final VersionCheckHandler versionHandler = new VersionCheckHandler(this);

    public SettingsFragment2(){}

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
        section.a(getResources().getString(R.string.settings_profile));
        section.a(getResources().getString(R.string.settings_privacy));
        section.a(getResources().getString(R.string.settings_config));
        section.a(getResources().getString(R.string.settings_reset));
        section.setClickListener(new SettingsMenuClickListener(this));
        section.a();

        // preferences
        section = (UITableView)view.findViewById(R.id.uiTableView1);
        section.a(getResources().getString(R.string.settings_account));
        section.a(getResources().getString(R.string.settings_contact_phone));
        section.a(getResources().getString(R.string.menu_phonesync));
        section.setClickListener(new SettingsSectionClickListener(this));
        section.a();

        // help
        section = (UITableView)view.findViewById(R.id.uiTableView2);
        section.a(getResources().getString(R.string.generic_upgrade));
        section.a(getResources().getString(R.string.settings_faq));
        section.a(getResources().getString(R.string.settings_opensource));
        section.a(getResources().getString(R.string.settings_help));
        section.setClickListener(new SettingsHelpClickListener(this));
        section.a();

        // logout
        View btn2 = view.findViewById(R.id.button2);
        btn2.setOnClickListener(new LogoutClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        Logger.info("SettingsFragment", "onResume()");
        super.onResume();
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
