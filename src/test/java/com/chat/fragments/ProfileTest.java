/*
 * Tests editing the user's own profile against the stub server. setUp logs alice01 in and opens
 * the profile from the settings tab's first row, so every test begins on MyProfileFragment. Edits
 * go through MyInfoEditFragment, which shows only the tapped row's field and saves with the title
 * bar's action button. The tests then wait on the server's Account record and the shown subtitle,
 * since saves run in the background behind a progress dialog. progressShown confirms that the
 * dialog has gone once a save ends, whether it succeeded or failed.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.stub.Account;
import com.norvinor.stub.ChatServer;
import com.norvinor.ui.uiTableView.widget.UITableView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 12: the own profile, reached from the settings tab's first row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {com.norvinor.RealTabHost.class, com.norvinor.RealTabHost.RealTabSpec.class})
public class ProfileTest {
	AppHarness h;
	Account alice;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		alice = h.server.register("alice01", "secret1", "13800000001");
		h.start();
		h.login("alice01", "secret1");
		openProfile();
	}

	@After
	public void tearDown() {
		h.close();
	}

	// Switches to the settings tab (index 3) each time, so it works from any screen, then waits
	// until the table exists.
	private View settingsRow(int table, int index) {
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
		h.idle();
		h.waitFor("settings tab", () -> h.activity.findViewById(table) != null);
		return ((UITableView) h.activity.findViewById(table)).getItemView(index);
	}

	private void openProfile() {
		settingsRow(R.id.uiTableView, 0).performClick();
		h.content(MyProfileFragment.class);
	}

	// Reads the current screen only, unlike settingsRow.
	private View row(int table, int index) {
		return ((UITableView) h.view(table)).getItemView(index);
	}

	// A row's subtitle holds the value the profile shows for that field.
	private String shown(int table, int index) {
		return ((TextView) row(table, index).findViewById(R.id.subtitle)).getText().toString();
	}

	private void save() {
		h.activity.findViewById(R.id.action_button).performClick();
		h.idle();
	}

	// Returns once the profile screen is back; the server change may still be in flight.
	private void edit(int table, int index, int field, String value) {
		row(table, index).performClick();
		h.content(MyInfoEditFragment.class);
		h.type(field, value);
		save();
		h.content(MyProfileFragment.class);
	}

	// Shown dialogs that have since been dismissed are skipped by the isShowing check.
	private boolean progressShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void editsNicknameCityAndHomeTown() {
		// With no nickname set, the nickname row shows the username.
		assertEquals("alice01", shown(R.id.avatar_table, 1));
		edit(R.id.avatar_table, 1, R.id.my_nickname, "Alice");
		edit(R.id.profile_table, 2, R.id.my_city, "Oslo");
		edit(R.id.profile_table, 1, R.id.my_home, "Bergen");
		// Waiting on the last edit's value is enough for the server checks that follow.
		h.waitFor("shown", () -> "Bergen".equals(shown(R.id.profile_table, 1)));
		assertEquals("Alice", alice.profile.get("nickname"));
		assertEquals("Oslo", alice.profile.get("city"));
		assertEquals("Bergen", alice.profile.get("home"));
		// status, never edited, stays an empty string on the server.
		assertEquals("", alice.profile.get("status"));
		assertEquals("Alice", shown(R.id.avatar_table, 1));
		assertEquals("Oslo", shown(R.id.profile_table, 2));

		// a later edit shows its own field only
		row(R.id.avatar_table, 1).performClick();
		h.content(MyInfoEditFragment.class);
		// Only the tapped row's field is visible; the other two fields are gone.
		assertEquals(View.VISIBLE, h.view(R.id.my_nickname).getVisibility());
		assertEquals(View.GONE, h.view(R.id.my_home).getVisibility());
		assertEquals(View.GONE, h.view(R.id.my_city).getVisibility());
	}

	@Test
	public void changesGenderOnceAndUnchangedJustReturns() {
		row(R.id.profile_table, 0).performClick();
		h.content(MyInfoEditFragment.class);
		// Pausing and resuming shows the gender list is rebuilt with exactly two rows.
		h.controller.pause().resume();
		h.idle();
		UITableView genders = (UITableView) h.view(R.id.my_gender);
		assertEquals(2, genders.getChildCount());
		// Item 1 is female, stored on the server as "0".
		genders.getItemView(1).performClick();
		save();
		h.waitFor("female on the server", () -> "0".equals(alice.profile.get("gender")));
		h.content(MyProfileFragment.class);
		h.waitFor("female shown", () -> "Female".equals(shown(R.id.profile_table, 0)));

		row(R.id.profile_table, 0).performClick();
		h.content(MyInfoEditFragment.class);
		((UITableView) h.view(R.id.my_gender)).getItemView(1).performClick();
		save();
		assertTrue(h.content() instanceof MyProfileFragment);
		// Choosing the gender already set returns straight to the profile with no progress dialog,
		// so no request was made.
		assertFalse(progressShown());
	}

	@Test
	public void newAvatarIsUploadedStoredAndShown() throws Exception {
		row(R.id.avatar_table, 0).performClick();
		h.idle();
		// Item 1 of the avatar dialog picks from the gallery; item 0, used below, takes a photo.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		h.idle();
		Intent pick = shadowOf(h.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the gallery writes the cropped picture where the app asked
		Uri output = pick.getParcelableExtra("output");
		// Acts as the gallery by writing a 300 by 300 JPEG to the output file the request named.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(h.activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The avatar starts as an empty string and becomes the uploaded file's URL.
		h.waitFor("avatar url on the server", () -> !"".equals(alice.profile.get("avatar")));
		String url = alice.profile.get("avatar");
		// The server's files map is keyed by the URL's last path segment.
		assertTrue(h.server.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
		// The session's profile must carry the new URL and the progress dialog must be gone before
		// the icon is checked.
		h.waitFor("profile reloaded", () -> url.equals(h.activity.getSession().getProfile().getAvatar()) && !progressShown());
		assertNotNull(((UITableView) h.view(R.id.avatar_table)).getCell(0).getIcon());
	}

	/** A photo taken on a device without a crop app is not kept, and the user is told so. */
	@Test
	public void photoWithoutACropAppIsReported() throws Exception {
		row(R.id.avatar_table, 0).performClick();
		h.idle();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.idle();
		Intent capture = shadowOf(h.activity).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With checkActivities on, starting an activity that has no handler fails, as on a device
		// without a crop app.
		shadowOf(h.app).checkActivities(true);
		shadowOf(h.activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		h.idle();
		assertEquals(h.activity.getString(R.string.op_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changesPasswordAndLogsInWithTheNewOne() {
		row(R.id.avatar_table, 2).performClick();
		h.content(MyInfoEditFragment.class);
		h.type(R.id.ep_old, "secret1");
		h.type(R.id.ep_new1, "secret2");
		h.type(R.id.ep_new2, "secret3");
		save();
		// Checked before any request is made, so the dialog is there without waiting.
		assertEquals("The two new passwords differ.", dialogMessage());

		h.type(R.id.ep_old, "wrong11");
		h.type(R.id.ep_new2, "secret2");
		save();
		// A wrong current password gets an answer from the server, so this one needs a wait; the
		// screen stays on the edit form.
		h.waitFor("wrong password dialog", () -> "The current password is wrong.".equals(dialogMessage()));
		assertFalse(progressShown());
		assertTrue(h.content() instanceof MyInfoEditFragment);

		h.type(R.id.ep_old, "secret1");
		save();
		// The server keeps the MD5 hex of the password.
		h.waitFor("changed on the server", () -> ChatServer.md5Hex("secret2").equals(alice.password));
		h.content(MyProfileFragment.class);
		// The app's configuration holds the new password in plain text for later logins.
		assertEquals("secret2", h.app.getConfigurations().getPassword());
		// the session goes on with the new password
		edit(R.id.avatar_table, 1, R.id.my_nickname, "Alice");
		h.waitFor("nickname after the change", () -> "Alice".equals(alice.profile.get("nickname")));

		// Goes back to the settings tab and logs out through button2 and its confirm dialog, then
		// logs in with the new password.
		h.activity.onBackPressed();
		h.idle();
		settingsRow(R.id.uiTableView, 0);
		h.click(R.id.button2);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
		h.login("alice01", "secret2");
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
	}

	@Test
	public void phoneVisibilityReachesTheServer() {
		CheckBox check = (CheckBox) row(R.id.phone_visible_table, 0).findViewById(R.id.check);
		assertFalse(check.isChecked());
		row(R.id.phone_visible_table, 0).performClick();
		h.waitFor("public on the server", () -> "1".equals(alice.publicMobile));
		h.waitFor("setting reloaded", () -> h.activity.getSession().isPublicMobile() && !progressShown());
		assertTrue(((CheckBox) row(R.id.phone_visible_table, 0).findViewById(R.id.check)).isChecked());

		row(R.id.phone_visible_table, 0).performClick();
		h.waitFor("hidden on the server", () -> "0".equals(alice.publicMobile));
		h.waitFor("setting reloaded", () -> !h.activity.getSession().isPublicMobile() && !progressShown());
		assertFalse(((CheckBox) row(R.id.phone_visible_table, 0).findViewById(R.id.check)).isChecked());
	}

	@Test
	public void refusedSaveReturnsWithAToast() {
		// the password was changed on another device, so the server refuses this session
		alice.password = ChatServer.md5Hex("elsewhere1");
		// The saved session password no longer matches, so this save is refused.
		edit(R.id.avatar_table, 1, R.id.my_nickname, "Alice");
		h.waitFor("failure toast", () -> "The change could not be saved".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(h.content() instanceof MyProfileFragment);
		assertFalse(progressShown());
		// The refused save leaves the server's nickname empty.
		assertEquals("", alice.profile.get("nickname"));
	}
}
