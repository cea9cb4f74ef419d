/*
 * Collects a calling code and a phone number, then asks the server to check the combined number,
 * in register or password-reset mode as set by the "isRegister" argument. The code field starts
 * with the code stored under titleResId, and a one-row UITableView shows the country matching that
 * field. Tapping the row opens the country list, whose static selectedPosition is read back here
 * in onResume. PhoneNumberClickListener joins code and number into phoneNumber before calling
 * submitNumber. SmsCodeResponseHandler gets server replies only between onResume and onPause,
 * while it is on the ServerMessageBus.
 */
package com.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.CheckMobileRequest;
import com.norvinor.d.response.NoResultAltResponse;
import com.norvinor.d.response.NoResultResponse;
import com.norvinor.d.response.StatusResponse;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.util.CountryCallingCodes;

public class CountryCodeFragment extends Fragment {
	/**
	 * Key into CountryCallingCodes.countryCodes for the default country; the same string resource
	 * is shown as the country name when nothing has been picked from the list.
	 */
	private final int titleResId = R.string.country_code349;
	String phoneNumber;
	MainActivity activity;
	boolean isRegister;// true is register, false is reset password
	/**
	 * One handler instance serves all three bus registrations, so onPause can remove exactly what
	 * onResume added.
	 */
	private final SmsCodeResponseHandler eventListener = new SmsCodeResponseHandler(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_country_code, container,
				false);
		EditText codeInput = (EditText) view.findViewById(R.id.text_country);
		// The text is set before the watcher is attached, so this first value does not reach
		// CountrySearchWatcher, which calls getView() and would still get null at this point.
		codeInput.setText(String
				.valueOf(CountryCallingCodes.countryCodes.get(titleResId)));
		codeInput.addTextChangedListener(new CountrySearchWatcher(this));
		view.findViewById(R.id.btn_submit)
				.setOnClickListener(new PhoneNumberClickListener(this, view,
						codeInput));
		return view;
	}

	/**
	 * Expects phoneNumber to be filled already by PhoneNumberClickListener; the progress dialog
	 * shown here stays up until a reply handler hides it.
	 */
	final void submitNumber() {
		activity.showProgress(R.string.please_wait, R.string.sending);
		HttpRequestSender.send(new CheckMobileRequest(null, null, phoneNumber));
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		// Read again on every resume, so the title follows the current arguments.
		isRegister = getArguments().getBoolean("isRegister");
		if (isRegister) {
			activity.setTitleRes(R.string.action_register);
		} else {
			activity.setTitleRes(R.string.action_reset_pwd);
		}
		String country = null;
		// -1 means no country was chosen in CountryCodeListFragment. Otherwise the position
		// indexes the same ordered countryCodes table: keyAt gives the country's string resource
		// and get gives its calling code.
		if (CountryCodeListFragment.selectedPosition == -1) {
			country = getString(R.string.country_code349);
		} else {
			int key = CountryCallingCodes.countryCodes
					.keyAt(CountryCodeListFragment.selectedPosition);
			country = getString(key);
			String code = CountryCallingCodes.countryCodes.get(key);
			((EditText) getView().findViewById(R.id.text_country))
					.setText(code);
		}
		UITableView list = (UITableView) getView().findViewById(R.id.tableview);
		// The table is rebuilt on each resume so its single row, index 0, always holds the current
		// country. CountrySearchWatcher and TableItemClickListener both rely on that row index.
		list.clear();
		list.setNarrow(true);
		list.addBasicItem(country);
		list.commit();
		list.setClickListener(new TableItemClickListener(this));
		ServerMessageBus.getInstance().addListener(NoResultResponse.class,
				eventListener);
		ServerMessageBus.getInstance().addListener(NoResultAltResponse.class,
				eventListener);
		ServerMessageBus.getInstance().addListener(StatusResponse.class,
				eventListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the same three registrations keeps replies away from this fragment while it is
		// not resumed; the keyboard is then hidden for this view's window.
		ServerMessageBus.getInstance().removeListener(NoResultResponse.class,
				eventListener);
		ServerMessageBus.getInstance().removeListener(
				NoResultAltResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(StatusResponse.class,
				eventListener);
		((InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
}
