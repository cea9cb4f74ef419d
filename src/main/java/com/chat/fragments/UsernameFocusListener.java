/*
 * Focus listener for the username field: it clears the hint while the field is focused and puts
 * the hint_username text back when focus leaves, so the hint only shows on an unfocused field.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.EditText;

import com.norvinor.R;

class UsernameFocusListener implements View.OnFocusChangeListener {

  private final EditText editText;

  final LoginFragment fragment;

  UsernameFocusListener(LoginFragment fragment, EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean focus) {
    if (focus)
      editText.setHint(null);
    else
      editText.setHint(fragment.getText(R.string.hint_username));
  }

}
