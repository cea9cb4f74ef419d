/*
 * Robolectric tests of address-book matching, run through AppHarness against a fake server that
 * has alice01 and bobby02 registered. A fake phone contacts provider lists Bob, whose number
 * matches bobby02 once its separators are removed, and Carol, whose number no account has. Most
 * tests log in as alice01, open the settings tab's matching screen and switch matching on or off.
 * They then check that the numbers reach the server, that rows show who is registered, and that a
 * tap either starts an SMS invite or opens a profile. The last test changes the phone contacts
 * while matching is on and checks that only the new number is uploaded.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.database.ContactsUris;
import com.norvinor.social.ContactCursor;
import com.norvinor.stub.Account;
import com.norvinor.ui.uiTableView.widget.UITableView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	AppHarness h;

	/** The phone's contacts provider, holding Bob (registered on the server) and Carol (not). */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates and the tests share one list;
		 * each entry is {display name, number}.
		 */
		static final List<String[]> PHONES = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Each row fills only the number and display-name columns; any other column in the
			// projection stays null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] phone : PHONES) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i])) {
						row[i] = phone[1];
					} else if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[i])) {
						row[i] = phone[0];
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The tests read only through query, so writes change nothing and report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		h.server.register("bobby02", "secret2", "13800000002");
		// The list is static and outlives a test, so it is cleared before the two default contacts
		// are added again.
		PhoneContacts.PHONES.clear();
		PhoneContacts.PHONES.add(new String[] { "Bob", "138-0000-0002" });
		PhoneContacts.PHONES.add(new String[] { "Carol", "139 0000 0003" });
	}

	@After
	public void tearDown() {
		h.close();
	}

	void loggedInWithPhoneContacts() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("logged in", () -> h.app.isLoaded());
		ProviderInfo info = new ProviderInfo();
		// Registering under ContactsContract.AUTHORITY sends the app's phone-contact queries to
		// PhoneContacts.
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(PhoneContacts.class).create(info);
	}

	LoginPromptFragment openMatching() throws Exception {
		loggedInWithPhoneContacts();
		MainTabFragment tabs = h.content(MainTabFragment.class);
		h.waitFor("tabs", () -> tabs.tabHost != null);
		// The fourth tab is the one whose content holds R.id.uiTableView, which the next wait
		// looks for.
		tabs.tabHost.getTabWidget().getChildAt(3).performClick();
		h.waitFor("settings tab", () -> h.activity.findViewById(R.id.uiTableView) != null);
		// performClick returns true only when a click listener ran; item 1 of the settings table
		// opens the LoginPromptFragment returned below.
		assertTrue(((UITableView) h.activity.findViewById(R.id.uiTableView)).getItemView(1).performClick());
		return h.content(LoginPromptFragment.class);
	}

	ContactCursor row(AddressBookListFragment list, String name) {
		// Returns null while the named contact has no row yet, so waitFor can keep polling until
		// the cursor has loaded it.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			ContactCursor row = (ContactCursor) list.adapter.getItem(i);
			if (name.equals(row.getDisplayName())) {
				return row;
			}
		}
		return null;
	}

	/** Taps the contact's row as the list shows it, below the list's header; returns the row's view. */
	View tap(AddressBookListFragment list, String name) {
		for (int i = 0; i < list.adapter.getCount(); i++) {
			if (name.equals(((ContactCursor) list.adapter.getItem(i)).getDisplayName())) {
				// A fresh row view comes from the adapter, so the tap works whether or not the row
				// is laid out on screen.
				View view = list.adapter.getView(i, null, list.listView);
				// ListView positions count header views first: with one header, adapter item 1 is
				// list position 2.
				list.listView.performItemClick(view, i + list.listView.getHeaderViewsCount(), i);
				h.idle();
				return view;
			}
		}
		throw new AssertionError("no row " + name);
	}

	String status(View row) {
		return ((TextView) row.findViewById(R.id.status_txt)).getText().toString();
	}

	@Test
	public void syncMarksRegisteredContactAndTapsInviteOrOpen() throws Exception {
		openMatching();
		assertEquals(h.activity.getString(R.string.prompt_sync_now), ((TextView) h.view(R.id.login_prompt_button)).getText().toString());
		h.click(R.id.login_prompt_button);
		assertTrue(h.app.getConfigurations().isMatchingEnabled());
		assertEquals(h.activity.getString(R.string.prompt_done), ((TextView) h.view(R.id.login_prompt_button)).getText().toString());
		// Both numbers are uploaded, the unregistered one too.
		h.waitFor("numbers uploaded", () -> h.server.accounts.get("alice01").addressList.size() == 2);

		h.click(R.id.login_prompt_text3);
		AddressBookListFragment list = h.content(AddressBookListFragment.class);
		// Bob's number matches bobby02. Carol's matches no account, so her registered name is the
		// empty string rather than null.
		h.waitFor("both matched", () -> row(list, "Bob") != null && "bobby02".equals(row(list, "Bob").getRegName())
				&& row(list, "Carol") != null && "".equals(row(list, "Carol").getRegName()));
		h.waitFor("list shown", () -> list.listView.getVisibility() == View.VISIBLE && list.progressBar.getVisibility() == View.GONE);

		View carol = tap(list, "Carol");
		assertEquals(h.activity.getString(R.string.friend_status_unreg), status(carol));
		Intent sms = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The spaces in "139 0000 0003" are removed before the SMS address is built.
		assertEquals("smsto:13900000003", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("alice01"));

		View bob = tap(list, "Bob");
		assertNotEquals(h.activity.getString(R.string.friend_status_unreg), status(bob));
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		assertEquals("bobby02", info.getArguments().getString("identifier"));
	}

	@Test
	public void syncedUserWhoIsNoFriendIsRecommended() throws Exception {
		// rita04 is a mutual friend of alice01 and also a phone contact, so Bob is the only
		// registered contact who is not yet a friend.
		h.server.register("rita04", "secret4", "13800000004");
		h.server.accounts.get("alice01").roster.put("rita04", new Account.RosterEntry("F"));
		h.server.accounts.get("rita04").roster.put("alice01", new Account.RosterEntry("F"));
		PhoneContacts.PHONES.add(new String[] { "Rita", "13800000004" });
		openMatching();
		h.click(R.id.login_prompt_button);
		// Back leaves the matching screen and returns to the tab host.
		h.activity.onBackPressed();
		TabWidget tabs = h.content(MainTabFragment.class).tabHost.getTabWidget();
		tabs.getChildAt(0).performClick();
		// The badge count of 1 is Bob alone; Rita, already a friend, is not counted.
		h.waitFor("news badge", () -> "1".equals(((TextView) tabs.getChildAt(0).findViewById(R.id.badge_text)).getText().toString())
				&& tabs.getChildAt(0).findViewById(R.id.badge_text).getVisibility() == View.VISIBLE);
		ListView contacts = ((ContactsListFragment) h.activity.getSupportFragmentManager().findFragmentByTag("ContactsListFragment")).getListView();
		contacts.performItemClick(null, 0, 0);
		ListView news = h.content(ItemListFragment.class).getListView();
		// Exactly one entry, Bob, is expected in the list opened from the first contacts row.
		h.waitFor("bob listed", () -> news.getAdapter() != null && news.getAdapter().getCount() == 1);
		View bob = news.getAdapter().getView(0, null, news);
		assertEquals(h.activity.getString(R.string.friend_request_recommand), ((TextView) bob.findViewById(R.id.recommend_status)).getText().toString());
		news.performItemClick(bob, 0, 0);
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		assertEquals("bobby02", info.identifier);
		h.waitFor("add button", () -> info.getView().findViewById(R.id.friend_request_button).getVisibility() == View.VISIBLE);
	}

	@Test
	public void doneTurnsMatchingOff() throws Exception {
		// With matching already on, the button offers done, and tapping it asks for confirmation
		// before switching matching off.
		h.preference("addressbookmatching", true);
		openMatching();
		assertEquals(View.VISIBLE, h.view(R.id.login_prompt_text3).getVisibility());
		h.click(R.id.login_prompt_button);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
		assertFalse(h.app.getConfigurations().isMatchingEnabled());
		assertEquals(View.GONE, h.view(R.id.login_prompt_text3).getVisibility());
		assertEquals(h.activity.getString(R.string.prompt_sync_now), ((TextView) h.view(R.id.login_prompt_button)).getText().toString());
	}

	int uploadedRows() {
		// Counts the app's contact rows marked upload=1.
		try (Cursor cursor = h.app.getContentResolver().query(ContactsUris.contactsUri, null, "upload=1", null, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void phoneContactsChangedWhileMatchingAreUploaded() throws Exception {
		// Index 1 is Carol, so the first upload holds Bob alone.
		PhoneContacts.PHONES.remove(1);
		h.preference("addressbookmatching", true);
		loggedInWithPhoneContacts();
		// A change notice on the Phone content URI is what makes the app read the phone contacts
		// again while matching is on.
		h.app.getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
		h.waitFor("Bob uploaded", () -> uploadedRows() == 1);
		// The dashes in "138-0000-0002" are removed before upload.
		assertEquals("[13800000002]", h.server.accounts.get("alice01").addressList.toString());

		PhoneContacts.PHONES.add(new String[] { "Carol", "139 0000 0003" });
		h.app.getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
		h.waitFor("Carol uploaded", () -> uploadedRows() == 2);
		// Carol is appended after Bob, and Bob is not sent a second time.
		assertEquals("[13800000002, 13900000003]", h.server.accounts.get("alice01").addressList.toString());
	}
}
