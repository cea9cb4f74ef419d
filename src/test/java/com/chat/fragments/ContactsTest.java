/*
 * Drives the contacts tab under Robolectric against a stub chat server that an AppHarness holds.
 * The other users are either peer sockets or entries written straight into the server's account
 * rosters. Every test registers the same three accounts, logs in, then moves between screens by
 * clicking views and pressing back. Server replies arrive asynchronously, so each step waits on a
 * condition rather than asserting at once. Outcomes are checked on screen through the row string
 * that rows() builds, and on the server through roster statuses and notes.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.tcp.AddFriendPacket;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.social.Friend;
import com.norvinor.social.FriendListener;
import com.norvinor.stub.Account;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 10: the contacts tab, adding and answering friends, a friend's info, alias and deletion, the
 * other users being sockets (AppHarness peers) or the stub server's own state.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Made fresh for every test and closed after it, so no server state, peer or login carries
	 * over between tests.
	 */
	AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		// Accounts must exist on the server before any login or peer connection refers to them.
		h.server.register("alice01", "secret1", "13800000001");
		h.server.register("bobby02", "secret2", "13800000002");
		h.server.register("carol03", "secret3", "13800000003");
	}

	@After
	public void tearDown() {
		h.close();
	}

	ContactsListFragment contacts() {
		// Looked up by tag, so this returns null unless the main tabs are showing; callers wait
		// for MainTabFragment first.
		return (ContactsListFragment) h.activity.getSupportFragmentManager().findFragmentByTag("ContactsListFragment");
	}

	/** The names the contacts list shows, row by row ("|" for the header row, "#X" for a section label). */
	String rows() {
		ListView list = contacts().getListView();
		StringBuilder s = new StringBuilder();
		// The adapter is checked on every pass because it can still be null before the list loads;
		// the result is then the empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter inflate a fresh row, so no row's text depends
			// on recycling.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.adapter_name);
			TextView label = (TextView) row.findViewById(R.id.label);
			// A row with a name view gives the name, one with only a label gives "#" and the
			// label, and any other row gives "|"; a header, a B section and bobby02 read "| #B
			// bobby02".
			s.append(name != null ? name.getText() : label != null ? "#" + label.getText() : "|").append(' ');
		}
		return s.toString().trim();
	}

	int position(String name) {
		// Indices in the split string match adapter positions because every row adds exactly one
		// token, so a name containing a space would never match.
		String[] r = rows().split(" ");
		for (int i = 0; i < r.length; i++) {
			if (r[i].equals(name)) return i;
		}
		throw new AssertionError(name + " not in " + rows());
	}

	void friends(String a, String b) {
		// Writing both rosters with status "F" before login makes the two users friends without
		// any request or answer packets.
		h.server.accounts.get(a).roster.put(b, new Account.RosterEntry("F"));
		h.server.accounts.get(b).roster.put(a, new Account.RosterEntry("F"));
	}

	@Test
	public void addFriend() throws Exception {
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.activity.findViewById(R.id.action_icon).performClick();
		h.content(InputFragment.class);
		h.type(R.id.editName, "bobby02");
		h.activity.findViewById(R.id.action_button).performClick();
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		// The request button shows only once the lookup of the typed user has come back.
		h.waitFor("request button", () -> info.getView().findViewById(R.id.friend_request_button).getVisibility() == View.VISIBLE);
		h.click(R.id.friend_request_button);
		// Confirms the request in the dialog it opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The request must reach bob's socket, sent in alice's name.
		AddFriendPacket request = bob.waitFor(AddFriendPacket.class);
		assertEquals("alice01", request.getFrom());
		// Back twice returns to the tabs, so the contacts list can be read once bob answers.
		h.activity.onBackPressed();
		h.content(InputFragment.class);
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);

		// Bob accepts over his socket while the app is idle on the tabs.
		bob.send(new AnswerFriendPacket("bobby02", "alice01", true));
		h.waitFor("accepted toast", () -> "bobby02 accepted your friend request".equals(ShadowToast.getTextOfLatestToast()));
		h.waitFor("bob in list", () -> rows().equals("| #B bobby02"));
		// Both rosters must read "F" once the acceptance has gone through.
		assertEquals("F", h.server.accounts.get("bobby02").roster.get("alice01").status);
		assertEquals("F", h.server.accounts.get("alice01").roster.get("bobby02").status);
	}

	/** The add-friend screen refuses the user's own name, and tells of a user not found or already a friend. */
	@Test
	public void lookupOutcomes() throws Exception {
		friends("alice01", "bobby02");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("bob in list", () -> rows().contains("bobby02"));
		h.activity.findViewById(R.id.action_icon).performClick();
		h.content(InputFragment.class);
		String[] names = { "alice01", "nobody99", "bobby02" };
		String[] messages = { "You cannot add yourself as a friend.", "No user named nobody99 was found.",
				"bobby02 is already in your contacts." };
		for (int i = 0; i < names.length; i++) {
			// The dialog shown before this round is kept, so the wait below only passes on a new
			// one.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			h.type(R.id.editName, names[i]);
			h.activity.findViewById(R.id.action_button).performClick();
			// A progress dialog appears while the lookup runs and is skipped, so only the
			// answering dialog counts.
			h.waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertEquals(messages[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Each refusal leaves the user on the input screen, ready for the next name.
			assertTrue(h.content() instanceof InputFragment);
		}
	}

	@Test
	public void aliasAndDelete() throws Exception {
		friends("alice01", "bobby02");
		friends("alice01", "carol03");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("friends listed", () -> rows().equals("| #B bobby02 #C carol03"));
		// The position comes from rows(), so it counts the header and section rows just as the
		// adapter does.
		contacts().getListView().performItemClick(null, position("bobby02"), 0);
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		assertEquals("bobby02", info.identifier);
		h.waitFor("alias button", () -> info.getView().findViewById(R.id.friend_alias_button).getVisibility() == View.VISIBLE);
		h.click(R.id.friend_alias_button);
		h.content(AliasEditFragment.class);
		h.type(R.id.edittext, "Bob");
		h.activity.findViewById(R.id.action_button).performClick();
		// The alias is stored as the note on alice's roster entry for bob.
		h.waitFor("note", () -> "Bob".equals(h.server.accounts.get("alice01").roster.get("bobby02").note));
		h.content(FriendInfoFragment.class);
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);
		// The alias replaces bob's name on his row, while his section label stays #B.
		h.waitFor("alias listed", () -> rows().equals("| #B Bob #C carol03"));

		// A long press on a row offers to delete that row's contact; the header row offers nothing.
		ListView list = contacts().getListView();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Position 0 is the header row. The listener still consumes the long press but opens no
		// dialog.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, position("Bob"), 0);
		assertEquals("Bob", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The first item of the row's dialog deletes the contact.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.waitFor("deleted", () -> "N".equals(h.server.accounts.get("alice01").roster.get("bobby02").status));
		// The deletion leaves alice's side at "N" and bob's side at "D".
		assertEquals("D", h.server.accounts.get("bobby02").roster.get("alice01").status);
		h.waitFor("Bob gone", () -> rows().equals("| #C carol03"));
	}

	/** Someone else's request counts on the new-friends row, which lists it; its info accepts it. */
	@Test
	public void answerRequest() throws Exception {
		AppHarness.Peer carol = h.peer("carol03", "secret3");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		// The app must be online on the server before carol's request can be delivered to it.
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		carol.send(new AddFriendPacket("carol03", "alice01", "hello"));
		h.waitFor("badge", () -> header().findViewById(R.id.unread_item_count).getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) header().findViewById(R.id.badge_text)).getText().toString());
		// Position 0 is the header row, which opens the list of new friend requests.
		contacts().getListView().performItemClick(null, 0, 0);
		ItemListFragment news = h.content(ItemListFragment.class);
		h.waitFor("carol listed", () -> news.getListView().getAdapter() != null && news.getListView().getAdapter().getCount() == 1);
		news.getListView().performItemClick(null, 0, 0);
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		assertEquals("carol03", info.identifier);
		h.waitFor("accept button", () -> info.getView().findViewById(R.id.friend_accept_button).getVisibility() == View.VISIBLE);
		h.click(R.id.friend_accept_button);
		// Carol's socket must receive an answer that accepts.
		assertTrue(carol.waitFor(AnswerFriendPacket.class).isAccepted());
		h.waitFor("chat button", () -> info.getView().findViewById(R.id.friend_chat_button).getVisibility() == View.VISIBLE);
		assertEquals("F", h.server.accounts.get("carol03").roster.get("alice01").status);
		h.click(R.id.friend_chat_button);
		assertEquals("carol03", h.content(MessageListFragment.class).chatIdentifier);
		// Back three times unwinds the chat, the info screen and the request list to reach the
		// tabs.
		h.activity.onBackPressed();
		h.content(FriendInfoFragment.class);
		h.activity.onBackPressed();
		h.content(ItemListFragment.class);
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);
		h.waitFor("carol listed", () -> rows().equals("| #C carol03"));
		// Once the request is answered, the header's count is hidden again.
		h.waitFor("badge cleared", () -> header().findViewById(R.id.unread_item_count).getVisibility() == View.GONE);
	}

	/**
	 * Records each callback as a string: the friend's label, or "none" when the user is not found.
	 * The list passed in is copy-on-write, so callbacks can add to it while a waiting condition
	 * reads it.
	 */
	static FriendListener told(List<String> heard) {
		return new FriendListener() {
			public void onFriendInfoUpdate(Friend f) {
				heard.add(f.getLabel());
			}

			public void onFriendNotFound() {
				heard.add("none");
			}
		};
	}

	/**
	 * A user's info fetches the profile even when another screen has looked the user up already,
	 * and while a user not yet named is listed.
	 */
	@Test
	public void infoOfAUserLookedUpBeforeFetchesTheProfile() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("logged in", () -> h.app.isLoaded());
		Friend.getFriend(null, null);
		List<String> heard = new CopyOnWriteArrayList<String>();
		// Carol is no friend of alice's, so this first lookup is expected to end with
		// onFriendNotFound.
		Friend.getOrLoadFriend(h.activity, "carol03", told(heard));
		h.waitFor("looked up", () -> heard.contains("none"));
		// The info screen opened afterwards must still show the request button, which needs
		// carol's profile fetched again.
		h.activity.putFragment(h.activity.getViewContactFragment("carol03", false));
		FriendInfoFragment info = h.content(FriendInfoFragment.class);
		h.waitFor("request button", () -> info.getView().findViewById(R.id.friend_request_button).getVisibility() == View.VISIBLE);
	}

	View header() {
		ListView list = contacts().getListView();
		// Builds a fresh view of adapter position 0, the header row; this assumes the adapter is
		// already set.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void search() throws Exception {
		friends("alice01", "bobby02");
		friends("alice01", "carol03");
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		h.waitFor("both", () -> rows().equals("| #B bobby02 #C carol03"));
		// Typing "car" must leave only carol and her section under the header.
		h.type(R.id.contact_search_edit_text, "car");
		h.waitFor("filtered", () -> rows().equals("| #C carol03"));
		// Clearing the search box restores the full list.
		h.click(R.id.clear_button);
		h.waitFor("both again", () -> rows().equals("| #B bobby02 #C carol03"));
	}
}
