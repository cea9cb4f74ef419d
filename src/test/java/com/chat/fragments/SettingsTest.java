/*
 * Tests the settings tab's rows and the screens they open. Each test starts from a saved login for
 * alice01, so the app logs in by itself at start. openRow goes back to the tab, taps a row of one
 * of its three tables and waits for the expected fragment. action taps the shared title-bar button
 * that each screen sets to its own command. Tests check results on the stub server, in the
 * configuration or in the content provider, and poll with h.waitFor because that work runs in the
 * background.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.database.MediaType;
import com.norvinor.database.MessagesUris;
import com.norvinor.ui.uiTableView.widget.UITableView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
	}

	@After
	public void tearDown() {
		h.close();
	}

	/**
	 * savedLogin stores the credentials before the start, so no login screen is driven; isLoaded
	 * marks the app ready.
	 */
	void loggedIn() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("logged in", () -> h.app.isLoaded());
	}

	void openSettingsTab() {
		MainTabFragment tabs = h.content(MainTabFragment.class);
		h.waitFor("tabs", () -> tabs.tabHost != null);
		// Index 3 is the settings tab.
		tabs.tabHost.getTabWidget().getChildAt(3).performClick();
		h.waitFor("settings tab", () -> h.activity.findViewById(R.id.uiTableView) != null);
	}

	void tapRow(int table, int row) {
		// performClick returns true only when the row has a click listener, so a row with no
		// action fails here.
		assertTrue(((UITableView) h.activity.findViewById(table)).getItemView(row).performClick());
		h.idle();
	}

	<T extends Fragment> T openRow(int table, int row, Class<T> screen) {
		openSettingsTab();
		tapRow(table, row);
		return h.content(screen);
	}

	/** Taps the title bar's button, which each screen sets up for its own action. */
	void action() {
		assertTrue(h.activity.findViewById(R.id.action_button).performClick());
		h.idle();
	}

	String toast() {
		// Null when no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	void sendToBob(String text) {
		h.activity.putFragment(h.activity.getMessageListFragment("bobby02"));
		h.content(MessageListFragment.class);
		h.type(R.id.input_text, text);
		h.click(R.id.send_button);
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		loggedIn();
		// Each entry gives a table id, a row index and the screen expected. uiTableView2 row 0
		// (upgrade check) and uiTableView row 3 (reset) are left out because they open no screen.
		Object[][] rows = {
				{ R.id.uiTableView, 0, MyProfileFragment.class },
				{ R.id.uiTableView, 1, LoginPromptFragment.class },
				{ R.id.uiTableView, 2, LocationSettingFragment.class },
				{ R.id.uiTableView1, 0, LanguageFragment.class },
				{ R.id.uiTableView1, 1, SettingsFragment.class },
				{ R.id.uiTableView1, 2, WallpaperFragment.class },
				{ R.id.uiTableView2, 1, WebViewFragment.class },
				{ R.id.uiTableView2, 2, MessageComposeFragment.class },
				{ R.id.uiTableView2, 3, AboutFragment.class } };
		for (Object[] row : rows) {
			@SuppressWarnings("unchecked")
			Class<Fragment> screen = (Class<Fragment>) row[2];
			openRow((Integer) row[0], (Integer) row[1], screen);
			// Popping back returns to the tabs so the next openRow starts from there.
			h.activity.popBackStack();
			h.idle();
		}
	}

	@Test
	public void languageChangeRestartsInThatLanguage() throws Exception {
		loggedIn();
		LanguageFragment language = openRow(R.id.uiTableView1, 0, LanguageFragment.class);
		assertEquals(0, language.selectView.getSelectIndex());
		language.selectView.getItemView(2).performClick();
		action();
		// Choosing item 2 and saving stores 2 as the language setting.
		assertEquals(2, h.app.getConfigurations().getLanguage());
		// The activity finishes and starts a new MainActivity; the test builds that activity from
		// the same intent to see the language take effect.
		assertTrue(h.activity.isFinishing());
		Intent restart = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, restart).setup();
		assertEquals("ar", restarted.get().getResources().getConfiguration().locale.getLanguage());
		assertEquals("ar", LanguageFragment.applySavedLanguage(restarted.get()));
		// Idles 4000 ms of looper time before the restarted activity's caption is read.
		h.idle(4000);
		assertEquals("جهات الاتصال", ((TextView) restarted.get().findViewById(R.id.caption)).getText().toString());
		// Tears the extra activity down, since the harness manages only its own.
		restarted.pause().stop().destroy();
	}

	@Test
	public void keepingTheLanguageReturnsWithoutRestart() throws Exception {
		loggedIn();
		openRow(R.id.uiTableView1, 0, LanguageFragment.class);
		action();
		h.content(MainTabFragment.class);
		assertFalse(h.activity.isFinishing());
		// Saving the current choice neither finishes nor restarts the activity.
		assertNull(shadowOf(h.activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperChoiceShowsInChat() throws Exception {
		h.server.register("bobby02", "secret2", "13800000002");
		loggedIn();
		WallpaperFragment wallpapers = openRow(R.id.uiTableView1, 2, WallpaperFragment.class);
		GridView grid = (GridView) h.view(R.id.gridView1);
		// Position 3 and id 3 pick the fourth wallpaper.
		grid.performItemClick(wallpapers.adapter.getView(3, null, grid), 3, 3);
		h.idle();
		assertEquals(3, h.app.getConfigurations().getDefaultChatBackground());
		assertEquals(View.VISIBLE, wallpapers.adapter.getView(3, null, grid).findViewById(R.id.imageView2).getVisibility());
		// Only the chosen tile shows the imageView2 mark.
		assertEquals(View.INVISIBLE, wallpapers.adapter.getView(0, null, grid).findViewById(R.id.imageView2).getVisibility());

		h.activity.putFragment(h.activity.getMessageListFragment("bobby02"));
		MessageListFragment chat = h.content(MessageListFragment.class);
		View list = chat.getView().findViewById(android.R.id.list);
		// Drawables loaded from one resource share a ConstantState, so a match shows the chat list
		// uses wallpaper_3.
		assertSame(h.activity.getResources().getDrawable(R.drawable.wallpaper_3).getConstantState(), list.getBackground().getConstantState());
	}

	@Test
	public void privacyRowsKeepTheirOption() throws Exception {
		loggedIn();
		openRow(R.id.uiTableView1, 1, SettingsFragment.class);
		UITableView checks = (UITableView) h.view(R.id.check_view);
		assertTrue(h.app.getConfigurations().isSearchMeByName());
		// Row 1 toggles search by name; the next assertion shows the other options stay on.
		checks.getItemView(1).performClick();
		assertFalse(h.app.getConfigurations().isSearchMeByName());
		assertTrue(h.app.getConfigurations().isAllowRecvStranger() && h.app.getConfigurations().isSearchMeByUsername() && h.app.getConfigurations().isAllowAddMeByName());
		checks.getItemView(3).performClick();
		assertFalse(h.app.getConfigurations().isAllowAddMeByName());
	}

	@Test
	public void resetClearsChatHistory() throws Exception {
		h.server.register("bobby02", "secret2", "13800000002");
		loggedIn();
		sendToBob("hello");
		// The sent message is stored locally before the reset.
		h.waitFor("message stored", () -> count(MessagesUris.messagesUri) > 0);
		h.activity.popBackStack();
		openSettingsTab();
		// Row 3 of the first table resets, behind a confirm dialog.
		tapRow(R.id.uiTableView, 3);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.waitFor("reset toast", () -> h.app.getString(R.string.settings_reset_success).equals(toast()));
		assertEquals(0, count(MessagesUris.messagesUri));
	}

	int count(Uri uri) {
		// try-with-resources closes the cursor once it has been counted.
		try (Cursor cursor = h.app.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void feedbackReachesServerAndEmptyIsIgnored() throws Exception {
		loggedIn();
		openRow(R.id.uiTableView2, 2, MessageComposeFragment.class);
		// Sending before anything is typed adds no feedback, since the wait below expects exactly
		// one entry after both sends.
		action();
		h.type(R.id.message_input, "works well");
		action();
		h.waitFor("feedback kept", () -> h.server.feedback.size() == 1);
		Map<String, Object> feedback = h.server.feedback.get(0);
		assertEquals("alice01", feedback.get("sender"));
		// The server keeps the text behind a "1b_" prefix, the same "1b" the About screen shows.
		assertEquals("1b_works well", feedback.get("text"));
		h.content(MainTabFragment.class);
		assertEquals(h.app.getString(R.string.message_sent_success), toast());
	}

	@Test
	public void faqShowsTheServersPage() throws Exception {
		loggedIn();
		WebViewFragment faq = openRow(R.id.uiTableView2, 1, WebViewFragment.class);
		assertEquals("http://" + h.server.getHttpHost() + "/faq_en", shadowOf(faq.webView).getLastLoadedUrl());
		// The same URL, fetched outside the WebView, returns a non-empty page.
		assertTrue(new String(ShareTest.get(faq.url), "UTF-8").length() > 0);

		// A page that failed to load is shown again when the screen comes back and reloads it.
		shadowOf(faq.webView).getWebViewClient().onReceivedError(faq.webView, -2, "offline", faq.url);
		// A reported load error hides the WebView.
		assertEquals(View.GONE, faq.webView.getVisibility());
		h.controller.pause().resume();
		h.idle();
		// Resuming the screen reloads the page and shows the WebView again.
		assertEquals(View.VISIBLE, faq.webView.getVisibility());
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		loggedIn();
		openRow(R.id.uiTableView2, 3, AboutFragment.class);
		// Name, version and "1b" appear together in one line.
		assertEquals("DIALOG 1.0 1b", ((TextView) h.view(R.id.version)).getText().toString());
	}

	@Test
	public void upgradeCheckSaysLatest() throws Exception {
		loggedIn();
		openSettingsTab();
		// Row 0 of the third table checks for an upgrade; with no newer version on the server, the
		// app says it is the latest.
		tapRow(R.id.uiTableView2, 0);
		h.waitFor("latest toast", () -> h.app.getString(R.string.update_latest_version).equals(toast()));
	}

	@Test
	public void newerVersionOffersDownloadIntoTempStorage() throws Exception {
		byte[] apk = "new apk bytes".getBytes("UTF-8");
		// With version 2 set on the server, the offer appears right after login without opening
		// settings.
		h.server.setUpgrade(2, "Version 2 is out", apk);
		loggedIn();
		h.waitFor("upgrade offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Version 2 is out".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
		h.waitFor("apk downloaded", () -> {
			// The download is looked up among the app's temporary files by its name, new.apk.
			File file = MediaType.findTempFile(h.activity, "new.apk");
			try {
				return file != null && java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath()));
			} catch (java.io.IOException e) {
				return false;
			}
		});
		h.waitFor("install offered", () -> {
			// Drains started activities until one carries the APK MIME type, skipping any others.
			for (Intent started; (started = shadowOf(h.activity).getNextStartedActivity()) != null;) {
				if ("application/vnd.android.package-archive".equals(started.getType())) {
					return true;
				}
			}
			return false;
		});
		// The offered version is kept in the configuration.
		assertEquals(2, h.app.getConfigurations().getNewVersion());
	}
}
