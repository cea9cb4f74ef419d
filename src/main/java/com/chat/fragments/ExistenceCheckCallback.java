package com.chat.fragments;

import android.app.AlertDialog;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;
import com.norvinor.d.response.SearchResponse;

/**
 * Result must be a non-null Boolean, because it is cast and unboxed. A false result opens the
 * contact view for the account's username.
 */
class ExistenceCheckCallback implements ResultCallback {

  private final SearchResponse account;

  final LookupResultHandler handler;

  ExistenceCheckCallback(LookupResultHandler handler, SearchResponse account) {
    this.handler = handler;
    this.account = account;
  }

  @Override
  public void onResult(Object result) {
    Boolean exists = (Boolean) result;

    // switch to contact view if account is not added yet
    if (!exists) {
      handler.fragment.activity.putFragment(handler.fragment.activity.getViewContactFragment(account.getUsername(),
          false));
    }
    // else show message dialog
    else {
      // pop up an alert dialog if account is already added
      new AlertDialog.Builder(handler.fragment.activity).setTitle(R.string.function_not_availble)
          .setMessage(String.format(handler.fragment.activity.getText(R.string.contact_already_added_message).toString(), account.getUsername()))
          .setPositiveButton(R.string.label_ok, null).show();
    }
  }

}
