/*
 * Drives login, logout, registration and password reset through the app's screens under
 * Robolectric, against a stub chat server that an AppHarness holds. Every test starts with one
 * registered account. The helpers type into fields and click, then wait for a toast or a shown
 * dialog whose text matches a string resource. Screen outcomes are checked together with the
 * server's accounts and online map and the app's saved auto-login setting.
 */
package com.chat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.request.CheckUserRequest;
import com.norvinor.d.response.UserStatusResponse;
import com.norvinor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: log in, log out (and kick-off), register and reset a forgotten password, through the
 * screens, then the refusals each of them shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		// The mobile number is stored with its country code, the same form the registration screen
		// produces.
		h.server.register("alice01", "secret1", "8613800000001");
	}

	@After
	public void tearDown() {
		h.close();
	}

	private void signIn(String username, String password) {
		h.content(LoginFragment.class);
		h.type(R.id.login_edittext, username);
		h.type(R.id.passEditText, password);
		// Only submits and never waits; callers wait for the outcome they expect.
		h.click(R.id.signin_button);
	}

	/** Waits for the toast, then a second as a user would before trying again. */
	private void waitForToast(int text) {
		String expected = h.activity.getString(text);
		h.waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		h.pause(1500);
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void waitForDialog(int message) {
		String expected = h.activity.getString(message);
		// The dialog must be non-null, showing and carry the expected message, so a dismissed
		// earlier dialog with the same text does not count.
		h.waitFor("dialog " + expected, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && expected.equals(dialogMessage()));
	}

	/** Country code 86 stays as the phone screen fills it in. */
	private RegisterFragment askForCode(int link, String phone) {
		h.content(LoginFragment.class);
		h.click(link);
		h.content(CountryCodeFragment.class);
		h.type(R.id.text_phonenumber, phone);
		h.click(R.id.btn_submit);
		return h.content(RegisterFragment.class);
	}

	@Test
	public void logInReachesTheTabsAndIsRemembered() throws Exception {
		h.start();
		h.login("alice01", "secret1");
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		// A successful login is remembered as auto-login under that username.
		assertTrue(h.app.getConfigurations().isAutoLogin());
		assertEquals("alice01", h.app.getConfigurations().getUsername());
	}

	@Test
	public void registerByPhoneCodeAndFormThenLogIn() throws Exception {
		h.start();
		RegisterFragment form = askForCode(R.id.register_link, "13800000002");
		// The phone number typed without a country code is stored with 86 in front.
		assertEquals("8613800000002", form.mobile);
		// Submit stays disabled until the form is filled.
		assertFalse(h.view(R.id.btn_submit).isEnabled());
		// The view named text_code takes the username, and text_name takes the SMS code the stub
		// server last sent.
		h.type(R.id.text_code, "bobby01");
		h.type(R.id.text_password, "secret2");
		h.type(R.id.text_retypepassword, "secret2");
		h.type(R.id.text_name, h.server.lastSmsCode("8613800000002"));
		h.click(R.id.gender_man);
		h.click(R.id.btn_submit);
		h.content(LoginFragment.class);
		// The new account stores the mobile number that received the code.
		assertEquals("8613800000002", h.server.accounts.get("bobby01").profile.get("mobile"));
		h.login("bobby01", "secret2");
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		h.start();
		askForCode(R.id.forgot_password_link, "13800000001");
		// The reset path hides the username field.
		assertFalse(h.view(R.id.text_code).isShown());
		h.type(R.id.text_password, "secret9");
		h.type(R.id.text_retypepassword, "secret9");
		h.type(R.id.text_name, h.server.lastSmsCode("8613800000001"));
		h.click(R.id.btn_submit);
		// The old password now fails.
		signIn("alice01", "secret1");
		waitForToast(R.string.failed_login);
		h.login("alice01", "secret9");
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
		h.waitFor("settings", () -> h.activity.findViewById(R.id.button2) != null);
		h.activity.findViewById(R.id.button2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.content(LoginFragment.class);
		h.waitFor("offline", () -> !h.server.online.containsKey("alice01"));
		// Logging out turns auto-login off.
		assertFalse(h.app.getConfigurations().isAutoLogin());
	}

	@Test
	public void aKickOffReturnsToLogin() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		// A second connection as alice, from a peer socket, kicks the app off.
		h.peer("alice01", "secret1");
		h.content(LoginFragment.class);
		waitForDialog(R.string.kicked_off_reason);
		assertFalse(h.app.getConfigurations().isAutoLogin());
	}

	@Test
	public void loginRefusalsShowTheirMessagesAndStayOnLogin() throws Exception {
		h.start();
		signIn("", "secret1");
		// An empty username is refused with no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A username starting with a digit, and then a short password, are refused on the device
		// with a dialog.
		signIn("1alice", "secret1");
		assertEquals(h.activity.getString(R.string.invalid_username_message), dialogMessage());
		signIn("alice01", "abc");
		assertEquals(h.activity.getString(R.string.invalid_password_message), dialogMessage());

		signIn("alice01", "wrong12");
		waitForToast(R.string.failed_login);

		// A minimum version of 2 makes the server demand an upgrade; it is reset to 0 so later
		// logins are not refused for it.
		h.server.minimumVersion = 2;
		signIn("alice01", "secret1");
		waitForToast(R.string.need_upgrade);
		h.server.minimumVersion = 0;

		ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network is marked disconnected and the change is broadcast, so the next login
		// fails with the socket error.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		signIn("alice01", "secret1");
		waitForToast(R.string.activity_error_socket);

		h.content(LoginFragment.class);
		assertFalse(h.app.getConfigurations().isAutoLogin());
		// None of the refused logins left a user online.
		assertTrue(h.server.online.isEmpty());
	}

	@Test
	public void registerRefusalsShowTheirMessages() throws Exception {
		h.start();
		h.click(R.id.register_link);
		h.content(CountryCodeFragment.class);
		h.type(R.id.text_phonenumber, "13800000001");
		h.click(R.id.btn_submit);
		// A phone number that already has an account is refused before any code is sent.
		waitForDialog(R.string.scode_aderror);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		h.type(R.id.text_phonenumber, "13800000003");
		h.click(R.id.btn_submit);
		h.content(RegisterFragment.class);

		h.type(R.id.text_code, "alice01");
		h.view(R.id.text_code).requestFocus();
		// Moving focus off the username field starts the server check that reports a taken name.
		h.view(R.id.text_password).requestFocus();
		String taken = h.activity.getString(R.string.username_exist);
		h.waitFor("username checked", () -> taken.equals(((android.widget.TextView) h.view(R.id.id_error_code)).getText().toString()));
		h.type(R.id.text_password, "secret3");
		h.type(R.id.text_retypepassword, "secret4");
		// A password and retyped password that differ are flagged at once.
		assertEquals(h.activity.getString(R.string.wrong_info_pwd),
				((android.widget.TextView) h.view(R.id.id_error_retypepassword)).getText().toString());
		h.type(R.id.text_retypepassword, "secret3");
		// A code that is not the one sent; the taken username is still refused first on submit.
		h.type(R.id.text_name, "000000");
		h.click(R.id.gender_woman);
		h.click(R.id.btn_submit);
		waitForDialog(R.string.username_exist);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// With a free username, the wrong code is what refuses the form, and no account is made.
		h.type(R.id.text_code, "carol01");
		h.click(R.id.btn_submit);
		waitForDialog(R.string.sms_error_tip);
		assertFalse(h.server.accounts.containsKey("carol01"));
	}

	/** A username check that fails is shown as failed, not as taken; one that comes after the form is gone is dropped. */
	@Test
	public void aFailedUsernameCheckIsShownAsFailed() throws Exception {
		h.start();
		RegisterFragment form = askForCode(R.id.register_link, "13800000003");
		// Replaces the server's "check" method with one that always returns a failure.
		h.server.addHttpMethod("check", call -> ChatServer.failure(1, "down"));
		h.type(R.id.text_code, "carol01");
		h.view(R.id.text_code).requestFocus();
		h.view(R.id.text_password).requestFocus();
		String failed = h.activity.getString(R.string.negative_result);
		h.waitFor("check failed", () -> failed.equals(((TextView) h.view(R.id.id_error_code)).getText().toString()));
		// A failed check leaves the username field editable.
		assertTrue(h.view(R.id.text_code).isEnabled());

		h.activity.onBackPressed();
		h.content(LoginFragment.class);
		// Hands the handler a late check response after the form has been left, with null fields
		// in it; the test passes as long as this does not throw.
		new RegisterResponseHandler(form).handleMessage(new UserStatusResponse(null, new CheckUserRequest(null, null, "carol01")));
	}
}
