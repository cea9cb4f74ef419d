/*
 * Link on the login screen: a tap asks LoginFragment's activity for the register-mode fragment and
 * shows it with putFragment.
 */
package com.chat.fragments;

import android.view.View;

/**
 * Forgot-password link. It opens the same fragment as registration, but passes false.
 */
class ForgotPasswordLinkListener implements View.OnClickListener {

  final LoginFragment fragment;

  ForgotPasswordLinkListener(LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.activity.putFragment(fragment.activity.getRegisterModeFragment(false));
  }
}
