/*
 * Login screen: it inflates the login layout over a decoded background bitmap, wires the clear,
 * sign-in, register and forgot-password controls to small listener classes, and refills the fields
 * from the activity's configurations on resume. The sign-in listener copies the field text into
 * username and password and calls validateAndLogin, which checks both and only then hands them to
 * activity.login. The fragment also listens for global layouts to shrink the top icon while the
 * soft keyboard is up, and it unregisters that listener and recycles the bitmap in onDestroyView.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

public class LoginFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Set in onCreateView; every other method and the helper listeners reach the activity through
   * it, so none of them may run before the view is created.
   */
  MainActivity activity;

  /**
   * Filled by LoginClickListener just before it calls validateAndLogin.
   */
  String username;
  String password;

  /**
   * Owned here: decoded in onCreateView and recycled in onDestroyView.
   */
  private Bitmap background;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
    activity = (MainActivity) getActivity();
    activity.hideHeader();

    background = BitmapFactory.decodeResource(activity.getResources(),
        R.drawable.background_login);

    // inflate layout
    final View root = inflater.inflate(R.layout.login_layout, parent, false);

    root.findViewById(R.id.loginHolder).setBackgroundDrawable(
        new BitmapDrawable(background));

    View loginIcon = root.findViewById(R.id.loginIcon);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The icon takes 58% of screen height, e.g. 1113 px on a 1920 px screen; onGlobalLayout
    // switches between this and 38%.
    params.height = (int) (activity.getScreenHeight() * 0.58);
    loginIcon.setLayoutParams(params);

    // Removed again in onDestroyView.
    root.getViewTreeObserver().addOnGlobalLayoutListener(this);

    // show version info
    TextView version = (TextView) root.findViewById(R.id.versionValue);
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
          activity.getPackageName(), 0);
      // The package version name is shown with "-b" appended; if the package lookup fails, the
      // label is hidden instead.
      version.setText(pInfo.versionName + "-b");
      version.setVisibility(View.VISIBLE);
    } catch (PackageManager.NameNotFoundException e) {
      version.setVisibility(View.GONE);
    }

    root.findViewById(R.id.clear_username)
        .setOnClickListener(new ClearUsernameListener(this, root));

    root.findViewById(R.id.clear_password)
        .setOnClickListener(new ClearPasswordListener(this, root));

    // set button listener
    root.findViewById(R.id.signin_button)
        .setOnClickListener(new LoginClickListener(this, root));

    root.findViewById(R.id.register_link)
        .setOnClickListener(new RegisterLinkListener(this));

    root.findViewById(R.id.forgot_password_link)
        .setOnClickListener(new ForgotPasswordLinkListener(this));

    root.findViewById(R.id.toggleTopFrame).setVisibility(View.GONE);

    // disables menu
    setHasOptionsMenu(false);

    return root;
  }

  @Override
  public void onDestroyView() {
    // Done first, while the view is still in place.
    getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    super.onDestroyView();
    // Restores the header hidden in onCreateView.
    activity.showHeader();
    // Recycles at most once and drops the reference, so a repeated call finds null.
    if (background != null) {
      if (!background.isRecycled()) {
        background.recycle();
      }
      background = null;
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.info("LoginFragment", "onResume");

    // Pan rather than resize while the keyboard is up; onPause switches to resize with the
    // keyboard hidden and closes any open keyboard.
    activity.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // Runs on each resume, so the fields show whatever the configurations hold, including the
    // empty values set by the clear buttons.
    setUsernameText(activity.getConfigurations().getUsername());
    setPasswordText(activity.getConfigurations().getPassword());
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.info("LoginFragment", "onPause");

    activity.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    InputMethodManager inputMgr = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMgr.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
  }

  /**
   * Needs the view to exist. It attaches a new focus listener on each call, replacing the previous
   * one.
   */
  public void setUsernameText(String username) {
    final EditText usernameView = (EditText) getView().findViewById(
        R.id.login_edittext);

    // hide hint while focused
    usernameView
        .setOnFocusChangeListener(new UsernameFocusListener(this, usernameView));

    usernameView.setText(username);
  }

  public void setPasswordText(String password) {
    final EditText passwordView = (EditText) getView().findViewById(
        R.id.passEditText);

    // hide hint while focused
    passwordView
        .setOnFocusChangeListener(new PasswordFocusListener(this, passwordView));

    passwordView.setText(password);
  }

  /**
   * Logs in only when both fields are non-empty and pass the checks. The username must start with
   * a lowercase letter, pass isValidUsername and be 6 to 20 characters long. The password goes
   * through the same isValidUsername and length checks. An empty field does nothing and shows no
   * message. A failed check shows one dialog, and the username is checked first.
   */
  public void validateAndLogin() {
    boolean login = false;
    // check non-empty username and password
    if (username == null || username.length() == 0 || password == null
        || password.length() == 0) {
      // nothing to log in with
    } else {
      // check username
      if (!CommonUtils.startsWithLowerLetter(username)
          || !CommonUtils.isValidUsername(username)
          || !CommonUtils.isLengthBetween6And20(username)) {
        // show dialog
        new AlertDialog.Builder(activity)
            .setTitle(R.string.note_login_failed_title)
            .setMessage(R.string.invalid_username_message)
            .setPositiveButton(R.string.label_ok, null).show();
      } else {
        // check password
        if (!CommonUtils.isValidUsername(password)
            || !CommonUtils.isLengthBetween6And20(password)) {
          // show dialog
          new AlertDialog.Builder(activity)
              .setTitle(R.string.label_password)
              .setMessage(R.string.invalid_password_message)
              .setPositiveButton(R.string.label_ok, null).show();
        } else {
          login = true;
        }
      }
    }

    if (login) {
      activity.login(username, password, true);
    }

  }

  /**
   * Runs on every layout pass of the root. keypadHeight is the root height minus the visible frame
   * height, e.g. 1920 - (1100 - 0) = 820 px. That is above the 100 px threshold, so the icon
   * shrinks to 38%, 729 px on a 1920 px screen.
   */
  @Override
  public void onGlobalLayout() {

    Rect r = new Rect();
    // Can fire when there is no view, so the pass is skipped then.
    if (getView() != null) {
      // r will be populated with the coordinates of your view that area still
      // visible.
      getView().getWindowVisibleDisplayFrame(r);

      int screenHeight = getView().getRootView().getHeight();

      // r.bottom is the position above soft keypad or device button.
      // if keypad is shown, the r.bottom is smaller than that before.
      int keypadHeight = screenHeight - (r.bottom - r.top);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      if (keypadHeight > 100) {
        layoutParams.height = (int) (activity.getScreenHeight() * 0.38);
      } else {
        layoutParams.height = (int) (activity.getScreenHeight() * 0.58);
      }

      // Set only on a change: setting the params asks for another layout pass, which calls this
      // again.
      View loginIcon = getView().findViewById(R.id.loginIcon);
      if (loginIcon.getLayoutParams().height != layoutParams.height) {
        loginIcon.setLayoutParams(layoutParams);
      }
    }
  }

}
