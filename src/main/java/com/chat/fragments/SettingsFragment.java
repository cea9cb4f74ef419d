/*
 * Privacy settings screen built from a four-item check table. SettingsCheckListener writes each
 * toggle to the configuration at once, and onResume reloads the checked states from that
 * configuration each time the screen shows. The boxes therefore reflect the stored values rather
 * than the last view's state.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.ui.uiTableView.widget.UITableCheckView;

public class SettingsFragment extends Fragment {
	MainActivity activity;
	private UITableCheckView checkView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		this.activity = (MainActivity) getActivity();
		View root = inflater.inflate(R.layout.fragment_settings, null);
		this.checkView = (UITableCheckView) root.findViewById(R.id.check_view);
		// Items 0 to 3 map to the four privacy setters in SettingsCheckListener and to their
		// getters in onResume. Reordering these lines swaps the settings.
		this.checkView.clear();
		this.checkView.addCheckItem(this.getResources().getString(R.string.allow_recv_stranger));
		this.checkView.addCheckItem(this.getResources().getString(R.string.search_me_by_name));
		this.checkView.addCheckItem(this.getResources().getString(R.string.search_me_by_username));
		this.checkView.addCheckItem(this.getResources().getString(R.string.allow_add_me_by_name));
		this.checkView.setOnCheckedListener(new SettingsCheckListener(SettingsFragment.this));
		// Runs after all items and the listener are set; the checked states are filled in only
		// later, by onResume.
		this.checkView.commit();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.activity.setActionIcon(0);
		this.activity.setTitleRes(R.string.caption_privacy_settings);
		// Each value is read fresh on every resume, so changes made elsewhere while the screen was
		// away show up on return.
		boolean option0 = activity.getConfigurations().isAllowRecvStranger();
		this.checkView.setItemChecked(0, option0);
		boolean option1 = activity.getConfigurations().isSearchMeByName();
		this.checkView.setItemChecked(1, option1);
		boolean option2 = activity.getConfigurations().isSearchMeByUsername();
		this.checkView.setItemChecked(2, option2);
		boolean option3 = activity.getConfigurations().isAllowAddMeByName();
		this.checkView.setItemChecked(3, option3);
	}
}
