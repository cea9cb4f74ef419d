/*
 * Click handler that empties the login username field and also sets the username in the activity's
 * configurations to an empty string, which LoginFragment.onResume reads to refill the field.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class ClearUsernameListener implements View.OnClickListener {

  private final View rootView;

  final LoginFragment fragment;

  ClearUsernameListener(LoginFragment fragment, View rootView) {
    this.fragment = fragment;
    this.rootView = rootView;
  }

  @Override
  public void onClick(View v) {
    ((EditText) rootView.findViewById(R.id.login_edittext)).setText("");
    fragment.activity.getConfigurations().setUsername("");
  }
}
