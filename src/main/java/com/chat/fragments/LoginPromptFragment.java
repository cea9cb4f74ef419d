/*
 * Shows a status screen whose image, texts and main button depend on whether the configuration
 * reports matching as enabled. onCreateView caches the hosting MainActivity and inflates the
 * layout, then bindView fills it. onResume sets the title and clears the action icon, button and
 * listener. The click listeners created in bindView all receive this fragment, and the confirm and
 * sync listeners also receive the view.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;

public class LoginPromptFragment extends Fragment {

    /**
     * Set in onCreateView. bindView and onResume read it, so they depend on onCreateView having
     * run first.
     */
    MainActivity activity;

    public LoginPromptFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity)getActivity();
        View view = inflater.inflate(R.layout.prompt_login, null);
        bindView(view);
        return view;
    }

    final void bindView(View view) {
        if(activity.getConfigurations().isMatchingEnabled()) {
            ((ImageView)view.findViewById(R.id.login_prompt_image)).setImageResource(R.drawable.ic_login_success);
            ((TextView)view.findViewById(R.id.login_prompt_text1)).setText(R.string.prompt_logged_in);
            view.findViewById(R.id.login_prompt_text2).setVisibility(View.VISIBLE);
            // Without a session user, the second line asks the user to pick an alias. Otherwise
            // the user is inserted into the prompt_logged_in_as format string.
            String aliasText = activity.getSessionUser() == null ? getString(R.string.group_settings_pick_alias) : String.format(getString(R.string.prompt_logged_in_as), activity.getSessionUser());
            ((TextView)view.findViewById(R.id.login_prompt_text2)).setText(aliasText);
            view.findViewById(R.id.login_prompt_text3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.login_prompt_text3).setOnClickListener(new AliasCreateClickListener(this));
            ((Button)view.findViewById(R.id.login_prompt_button)).setText(R.string.prompt_done);
            view.findViewById(R.id.login_prompt_button).setBackgroundResource(R.drawable.btn_green);
            view.findViewById(R.id.login_prompt_button).setOnClickListener(new ConfirmDialogClickListener(this, view));
        }else{
            ((ImageView)view.findViewById(R.id.login_prompt_image)).setImageResource(R.drawable.ic_login_failure);
            ((TextView)view.findViewById(R.id.login_prompt_text1)).setText(R.string.prompt_not_logged_in);
            // Both optional text lines are hidden because only the enabled branch fills them and
            // gives them a click action.
            view.findViewById(R.id.login_prompt_text2).setVisibility(View.GONE);
            view.findViewById(R.id.login_prompt_text3).setVisibility(View.GONE);
            ((Button)view.findViewById(R.id.login_prompt_button)).setText(R.string.prompt_sync_now);
            view.findViewById(R.id.login_prompt_button).setBackgroundResource(R.drawable.btn_blue);
            view.findViewById(R.id.login_prompt_button).setOnClickListener(new AddressBookSyncClickListener(this, view));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is set again on every resume, so this screen never keeps an icon, button
        // or listener left by the previous one.
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.prompt_login_title);
        activity.setActionListener(null);
    }
}
