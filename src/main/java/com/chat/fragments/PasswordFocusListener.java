/*
 * Focus listener for the password field: it clears the hint while the field is focused and puts
 * the label_password text back when focus leaves, so the hint only shows on an unfocused field.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class PasswordFocusListener implements View.OnFocusChangeListener {

  private final EditText editText;

  final LoginFragment fragment;

  PasswordFocusListener(LoginFragment fragment, EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean focus) {
    if (focus)
      editText.setHint(null);
    else
      editText.setHint(fragment.getText(R.string.label_password));
  }

}
