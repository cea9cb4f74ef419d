/*
 * Keeps the country row of CountryCodeFragment in step with the calling code being typed. On each
 * change the text is looked up among the codes in countryCodes, and the matching country name, or
 * the unknown-locale text, is written into table cell 0.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norvinor.R;
import com.norvinor.ui.uiTableView.model.TableCell;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.util.CountryCallingCodes;

class CountrySearchWatcher implements TextWatcher {
	final CountryCodeFragment fragment;

	CountrySearchWatcher(CountryCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean match = false;
		String country = "";
		if (!TextUtils.isEmpty(s)) {
			// Linear scan in table order; the first code equal to the whole text, ignoring case,
			// wins. A partial prefix of a code matches nothing and shows the unknown-locale text.
			for (int i = 0; i < CountryCallingCodes.countryCodes.size(); i++) {
				String code = CountryCallingCodes.countryCodes.valueAt(i);
				if (s.toString().equalsIgnoreCase(code)) {
					match = true;
					country = fragment.getString(CountryCallingCodes.countryCodes
							.keyAt(i));
					break;
				}
			}
			if (!match) {
				country = fragment.getString(R.string.unknown_locale);
			}
		} else {
			country = fragment.getString(R.string.unknown_locale);
		}
		UITableView list = (UITableView) fragment.getView().findViewById(
				R.id.tableview);
		// The cell does not exist until onResume has built the table; the null check skips the
		// update when the field changes before then.
		TableCell cell = list.getCell(0);
		if (cell != null) {
			cell.setTitle(country);
			list.updateItemView(list.getItemView(0), cell, 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
