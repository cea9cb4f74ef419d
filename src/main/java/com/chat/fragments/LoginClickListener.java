/*
 * Sign-in click handler: it copies both field texts into LoginFragment.username and password, then
 * calls validateAndLogin, which does all the checking.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class LoginClickListener implements View.OnClickListener {

  private final View rootView;

  final LoginFragment fragment;

  LoginClickListener(LoginFragment fragment, View rootView) {
    this.fragment = fragment;
    this.rootView = rootView;
  }

  @Override
  public void onClick(View v) {
    EditText usernameEditText = (EditText) rootView.findViewById(R.id.login_edittext);
    EditText passwordEditText = (EditText) rootView.findViewById(R.id.passEditText);

    // Empty strings still get through here; validateAndLogin ignores them.
    if (usernameEditText.getText() != null && passwordEditText.getText() != null) {
      fragment.username = usernameEditText.getText().toString();
      fragment.password = passwordEditText.getText().toString();

      fragment.validateAndLogin();
    }
  }
}
