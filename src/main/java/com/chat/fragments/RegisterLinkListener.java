/*
 * Click handler that replaces the current screen with the register-mode fragment through the login
 * fragment's activity.
 */
package com.chat.fragments;

import android.view.View;

/**
 * Opens the register-mode fragment with true. The forgot-password link passes false.
 */
class RegisterLinkListener implements View.OnClickListener {

  final LoginFragment fragment;

  RegisterLinkListener(LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.activity.putFragment(fragment.activity.getRegisterModeFragment(true));
  }
}
