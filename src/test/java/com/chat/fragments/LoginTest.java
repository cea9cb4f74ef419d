package com.chat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TabHost;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: log in, log out, register and reset a forgotten password, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
	}

	@After
	public void tearDown() {
		h.close();
	}

	@Test
	public void logInReachesTheTabsAndIsRemembered() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.start();
		h.login("alice01", "secret1");
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		assertTrue(h.app.getTileMath().isAutoLogin());
		assertEquals("alice01", h.app.getTileMath().getUsername());
	}

	@Test
	public void wrongPasswordShowsFailedLogin() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.start();
		h.content(LoginFragment.class);
		h.type(R.id.login_edittext, "alice01");
		h.type(R.id.passEditText, "wrong12");
		h.click(R.id.signin_button);
		String failed = h.activity.getString(R.string.failed_login);
		h.waitFor("failed_login toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		h.content(LoginFragment.class);
		assertFalse(h.app.getTileMath().isAutoLogin());
		assertFalse(h.server.online.containsKey("alice01"));
	}

	@Test
	public void emptyOrInvalidFieldsAreRefusedBeforeTheServer() throws Exception {
		h.start();
		h.content(LoginFragment.class);
		h.type(R.id.login_edittext, "");
		h.type(R.id.passEditText, "secret1");
		h.click(R.id.signin_button);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		h.type(R.id.login_edittext, "1alice");
		h.click(R.id.signin_button);
		assertEquals(h.activity.getString(R.string.invalid_username_message),
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		h.type(R.id.login_edittext, "alice01");
		h.type(R.id.passEditText, "abc");
		h.click(R.id.signin_button);
		assertEquals(h.activity.getString(R.string.invalid_password_message),
				org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		h.idle(1000);
		assertTrue(h.server.online.isEmpty());
	}

	@Test
	public void registerByPhoneCodeAndFormThenLogIn() throws Exception {
		h.start();
		h.content(LoginFragment.class);
		h.click(R.id.register_link);
		h.content(CountryCodeFragment.class);
		h.type(R.id.text_phonenumber, "13800000002");
		h.click(R.id.btn_submit);
		RegisterFragment form = h.content(RegisterFragment.class);
		String mobile = form.mobile;
		String code = h.server.lastSmsCode(mobile);
		h.type(R.id.text_code, "bobby01");
		h.type(R.id.text_password, "secret2");
		h.type(R.id.text_retypepassword, "secret2");
		h.type(R.id.text_name, code);
		h.click(R.id.gender_man);
		assertTrue(h.view(R.id.btn_submit).isEnabled());
		h.click(R.id.btn_submit);
		h.content(LoginFragment.class);
		assertTrue(h.server.accounts.containsKey("bobby01"));
		h.login("bobby01", "secret2");
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.start();
		h.content(LoginFragment.class);
		h.click(R.id.forgot_password_link);
		h.content(CountryCodeFragment.class);
		h.type(R.id.text_phonenumber, "13800000001");
		h.click(R.id.btn_submit);
		RegisterFragment form = h.content(RegisterFragment.class);
		String code = h.server.lastSmsCode("8613800000001");
		h.type(R.id.text_password, "secret9");
		h.type(R.id.text_retypepassword, "secret9");
		h.type(R.id.text_name, code);
		h.click(R.id.btn_submit);
		h.content(LoginFragment.class);
		h.login("alice01", "secret9");
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
		h.waitFor("settings", () -> h.activity.findViewById(R.id.button2) != null);
		h.activity.findViewById(R.id.button2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.content(LoginFragment.class);
		h.waitFor("offline", () -> !h.server.online.containsKey("alice01"));
		assertFalse(h.app.getTileMath().isAutoLogin());
	}

	@Test
	public void kickOffReturnsToLogin() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		h.peer("alice01", "secret1");
		h.content(LoginFragment.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(h.activity.getString(R.string.kicked_off_reason),
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertFalse(h.app.getTileMath().isAutoLogin());
	}
}
