/*
 * Click handler that empties the login password field and also sets the password in the activity's
 * configurations to an empty string, which LoginFragment.onResume reads to refill the field.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class ClearPasswordListener implements View.OnClickListener {

  private final View rootView;

  final LoginFragment fragment;

  ClearPasswordListener(LoginFragment fragment, View rootView) {
    this.fragment = fragment;
    this.rootView = rootView;
  }

  @Override
  public void onClick(View v) {
    ((EditText) rootView.findViewById(R.id.passEditText)).setText("");
    fragment.activity.getConfigurations().setPassword("");
  }
}
