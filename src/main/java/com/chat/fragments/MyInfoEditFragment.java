/*
 * Screen that edits one profile field or the password, chosen by the integer "type" argument: 0
 * nickname, 1 gender, 2 city, 3 home, 4 password. onResume shows only the matching input, fills it
 * from the session profile, sets the title and installs SaveClickListener on the action button.
 * That listener sends the request. MyInfoResultHandler, registered for the three response types
 * only between onResume and onPause, then closes the screen or reports failure.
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
import com.norvinor.d.response.SetProfileResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.TokenResponse;
import com.norvinor.social.AliasedContact;
import com.norvinor.ui.uiTableView.widget.UITableSelectView;
import com.norvinor.util.Logger;

public class MyInfoEditFragment extends Fragment {
	int									editType;
	MainActivity						activity;
	/**
	 * A single instance lives as long as the fragment, so removeListener in onPause removes
	 * exactly the object that addListener registered.
	 */
	private final MyInfoResultHandler	resultHandler	= new MyInfoResultHandler(this);
	/**
	 * Session contact whose profile supplies the initial values. It is re-read from the activity
	 * on each resume and updated by MyInfoResultHandler after a successful save.
	 */
	AliasedContact							userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		return inflater.inflate(R.layout.user_info, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("MyInfoEditFragment", "onResume()");
		ServerMessageBus.getInstance().addListener(SetProfileResponse.class, resultHandler);
		ServerMessageBus.getInstance().addListener(ProfileResponse.class, resultHandler);
		ServerMessageBus.getInstance().addListener(TokenResponse.class, resultHandler);

		userInfo = activity.getSession();
		// Every editor is hidden first, so exactly one becomes visible in the switch below.
		getView().findViewById(R.id.my_nickname).setVisibility(View.GONE);
		getView().findViewById(R.id.my_gender).setVisibility(View.GONE);
		getView().findViewById(R.id.my_city).setVisibility(android.view.View.GONE);
		getView().findViewById(R.id.my_home).setVisibility(android.view.View.GONE);
		getView().findViewById(R.id.change_password_form).setVisibility(android.view.View.GONE);
		// The arguments Bundle must be present. If the "type" key is missing, it reads as 0, which
		// selects the nickname editor.
		editType = getArguments().getInt("type");
		// Remains -1 only for a type outside 0..4; in that case no editor is shown.
		int titleId = -1;
		switch (this.editType) {
		case 0:// nickname
			getView().findViewById(R.id.my_nickname).setVisibility(View.VISIBLE);
			((EditText) getView().findViewById(R.id.my_nickname)).setText(this.userInfo.getProfile().getNickname());
			titleId = R.string.display_name_str;
			break;
		case 1:// change gender
			UITableSelectView genderView = (UITableSelectView) getView().findViewById(R.id.my_gender);
			genderView.clear();
			genderView.addItem(getResources().getString(R.string.male_gender));
			genderView.addItem(getResources().getString(R.string.female_gender));
			genderView.commit();
			genderView.setVisibility(android.view.View.VISIBLE);

			// Selection indices follow the add order, 0 male and 1 female. SaveClickListener maps
			// index 0 back to gender "1".
			if (this.userInfo.getProfile().isFemale()) {
				genderView.setSingleSelect(1);
			} else {
				genderView.setSingleSelect(0);
			}
			titleId = R.string.gender_str;
			break;
		case 2:// add city
			getView().findViewById(R.id.my_city).setVisibility(android.view.View.VISIBLE);
			((EditText) getView().findViewById(R.id.my_city)).setText(this.userInfo.getProfile().getCity());
			titleId = R.string.profile_city_str;
			break;
		case 3:// add home
			getView().findViewById(R.id.my_home).setVisibility(android.view.View.VISIBLE);
			((EditText) getView().findViewById(R.id.my_home)).setText(this.userInfo.getProfile().getHome());
			titleId = R.string.profile_home_str;
			break;
		// The password fields are emptied on every resume, so earlier input is never shown again.
		case 4:
			titleId = R.string.chg_pass_str;
			getView().findViewById(R.id.change_password_form).setVisibility(android.view.View.VISIBLE);
			((EditText) getView().findViewById(R.id.ep_old)).setText("");
			((EditText) getView().findViewById(R.id.ep_new1)).setText("");
			((EditText) getView().findViewById(R.id.ep_new2)).setText("");
		}
		activity.setActionIcon(0);
		activity.setButtonRes(R.string.save_str);
		activity.setTitleRes(titleId);

		// A new SaveClickListener replaces the action listener on each resume. It reads editType
		// and the inputs from this fragment.
		activity.setActionListener(new SaveClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("MyInfoEditFragment", "onPause()");
		// Once unregistered, responses that arrive while the screen is not resumed are no longer
		// handled here.
		ServerMessageBus.getInstance().removeListener(SetProfileResponse.class, resultHandler);
		ServerMessageBus.getInstance().removeListener(ProfileResponse.class, resultHandler);
		ServerMessageBus.getInstance().removeListener(TokenResponse.class, resultHandler);

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * Shared failure path: it clears the progress dialog shown when saving began, shows the
	 * failure toast and leaves the screen.
	 */
	final void onRequestFailed() {
		activity.hideProgress();
		activity.showToast(R.string.op_failed);
		activity.popBackStack();
	}
}
