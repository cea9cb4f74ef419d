/*
 * Opens the country list when the single country row of CountryCodeFragment's table, index 0, is
 * tapped; any other index is ignored.
 */
package com.chat.fragments;

import com.norvinor.ui.uiTableView.widget.OnItemClickListener;

class TableItemClickListener implements OnItemClickListener {
	final CountryCodeFragment fragment;

	TableItemClickListener(CountryCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int index) {
		if (index == 0) {
			fragment.activity
					.putFragment(fragment.activity.getCountryCodeListFragment());
		}
	}
}
