/*
 * Robolectric tests that sign in as alice01 through the app's saved-login path and exchange
 * packets with two peers, bobby02 and carol03, who are alice's friends on a server whose account,
 * online, message and group maps the tests read directly. Every test follows the same order: setUp
 * registers the accounts and friendships, start() brings alice online with her roster stored, and
 * then the test drives the conversations tab, the contacts picker or a chat. Assertions read
 * adapter rows, dialog items, notifications and server state, mostly through waitFor, because
 * delivery happens on other threads. The helpers turn list rows into short strings, such as
 * "bobby02:hi alice:1;", so that whole screens can be compared in one assertion.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MessagesUris;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.MessageCursor;
import com.norvinor.stub.Account;
import com.norvinor.stub.Group;
import com.norvinor.ui.PullRefreshOverscrollListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Issue 8: the conversations tab and the chat screen, with a second user on a plain socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * A new harness is built for every test and closed in tearDown, so no server, activity or
	 * database state is shared between tests.
	 */
	AppHarness h;
	/**
	 * Second users on plain sockets; tests push packets to alice with send and read what alice
	 * sent with waitFor, which returns the next packet of the given class.
	 */
	AppHarness.Peer bob;
	AppHarness.Peer carol;

	@Before
	public void setUp() throws Exception {
		// All three accounts must exist before the loop below, because it looks them up with get
		// and would throw on a missing name.
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		h.server.register("bobby02", "secret2", "13800000002");
		h.server.register("carol03", "secret3", "13800000003");
		for (String friend : new String[] { "bobby02", "carol03" }) {
			// Friendship is written on both rosters so that each side lists the other; start()
			// later waits for the app to store both friends.
			h.server.accounts.get("alice01").roster.put(friend, new Account.RosterEntry("F"));
			h.server.accounts.get(friend).roster.put("alice01", new Account.RosterEntry("F"));
		}
		// The peers sign in with the passwords registered above.
		bob = h.peer("bobby02", "secret2");
		carol = h.peer("carol03", "secret3");
	}

	@After
	public void tearDown() {
		h.close();
	}

	/**
	 * Most tests call this first; the offline-message test queues packets before calling it so
	 * they arrive with the login.
	 */
	void start() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		// The server's online map is the proof of login; a test that sends before this could race
		// the connection.
		h.waitFor("alice online", () -> h.server.online.containsKey("alice01"));
		// Only friends' messages are stored, so the roster comes first.
		h.waitFor("friends stored", () -> h.activity.getDatabase().isFriend("bobby02") && h.activity.getDatabase().isFriend("carol03"));
	}

	ConversationListFragment conversations() {
		// Child 1 of the tab widget is the conversations tab; idle lets the tab switch and its
		// fragment transaction run before the fragment is looked up by tag.
		tabs().getTabWidget().getChildAt(1).performClick();
		h.idle();
		ConversationListFragment list = (ConversationListFragment) h.activity.getSupportFragmentManager()
				.findFragmentByTag("ConversationListFragment");
		// Waits for both the view and the resumed flag, because rows() reads views and the list is
		// refreshed only once the fragment is live.
		h.waitFor("conversations", () -> list.getView() != null && list.resumed);
		return list;
	}

	TabHost tabs() {
		return (TabHost) h.activity.findViewById(android.R.id.tabhost);
	}

	TextView tabBadge() {
		// The badge on tab 1 carries the unread total: "1" after one message from bob, and GONE
		// once the chat has been left.
		return (TextView) tabs().getTabWidget().getChildAt(1).findViewById(R.id.badge_text);
	}

	/** Each conversation row as "name:preview:unread;" as the screen shows it. */
	static String rows(ConversationListFragment list) {
		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		StringBuilder s = new StringBuilder();
		// Each row is built fresh with a null convertView, so the text reflects the adapter's
		// current cursor and not views the ListView has already recycled.
		for (int i = 0; i < list.adapter.getCount(); i++) {
			View row = list.adapter.getView(i, null, lv);
			TextView badge = (TextView) row.findViewById(R.id.badge_text);
			s.append(((TextView) row.findViewById(R.id.event_name)).getText()).append(':')
					.append(((TextView) row.findViewById(R.id.event_message)).getText()).append(':')
					.append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "0").append(';');
		}
		return s.toString();
	}

	/**
	 * Returns a ListView position, which counts header rows, so the result can be passed straight
	 * to click and long-click listeners; getItemAtPosition is used instead of the adapter for the
	 * same reason.
	 */
	static int position(ListView list, String identifier) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Items that are not conversation cursors, such as headers, are skipped.
			if (item instanceof ConversationCursor && identifier.equals(((ConversationCursor) item).getIdentifier()))
				return i;
		}
		// Failing with the identifier makes a missing row show up in the test report and not as a
		// wrong index.
		throw new AssertionError("no row " + identifier);
	}

	MessageListFragment openChat(String identifier) {
		// Opens a chat directly, without going through the tab or the picker; content() returns
		// once the chat fragment is in place.
		h.activity.putFragment(h.activity.getMessageListFragment(identifier));
		return h.content(MessageListFragment.class);
	}

	static MessageCursor row(MessageListFragment chat, int i) {
		return (MessageCursor) chat.chatAdapter.getItem(i);
	}

	/**
	 * Joins bodies in adapter order, for example "[hi alice, still there?]", so both order and
	 * content are checked in one comparison.
	 */
	static String bodies(MessageListFragment chat) {
		String[] bodies = new String[chat.chatAdapter.getCount()];
		for (int i = 0; i < bodies.length; i++)
			bodies[i] = row(chat, i).getBody();
		return Arrays.toString(bodies);
	}

	/** Long-presses a chat row and picks the action with this label. */
	void messageAction(MessageListFragment chat, int row, int label) {
		ListView lv = chat.getListView();
		// The listener expects ListView positions, so the header count is added to the adapter row
		// index; the row view is passed as null.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row + lv.getHeaderViewsCount(), 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu entry is found by its label text from resources, so the test does not depend on
		// where the entry sits in the menu.
		int index = Arrays.asList(shadowOf(menu).getItems()).indexOf(h.activity.getString(label));
		shadowOf(menu).clickOnItem(index);
		// Runs the work that the chosen action posted.
		h.idle();
	}

	void network(boolean up) {
		ConnectivityManager manager = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// Only wifi is reported, as connected or disconnected, and mobile is cleared on the next
		// line, so the wifi state alone decides whether the app sees a network.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The app reacts only to the broadcast; idle delivers it before the caller asserts on the
		// banner.
		h.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		h.idle();
	}

	@Test
	public void newConversationSendsTextMarkedSent() throws Exception {
		start();
		conversations();
		h.activity.findViewById(R.id.action_icon).performClick();
		ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
		// Four rows means two section headers and the two friends; index 1 is therefore bobby02.
		h.waitFor("picker rows", () -> picker.getListView().getChildCount() == 4);
		ListView list = picker.getListView();
		// Rows: B, bobby02, C, carol03.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The action button confirms the picker; with one contact picked it opens a one-to-one
		// chat.
		h.activity.findViewById(R.id.action_button).performClick();
		MessageListFragment chat = h.content(MessageListFragment.class);
		assertEquals("bobby02", chat.chatIdentifier);

		h.type(R.id.input_text, "hello bob");
		h.click(R.id.send_button);
		// The input is cleared as soon as the message is sent, before any delivery is confirmed.
		assertEquals("", ((TextView) h.view(R.id.input_text)).getText().toString());
		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals("alice01", got.getFrom());
		assertEquals("hello bob", got.getBody());
		// A sent state of 0 marks the message as sent; the offline test expects 1 for a failed
		// send.
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1 && row(chat, 0).getSentState() == 0);
		View sent = chat.chatAdapter.getView(0, null, chat.getListView());
		assertEquals("hello bob", ((TextView) sent.findViewById(R.id.text1)).getText().toString());
		// A plain sent message shows neither the encryption mark nor the failure mark.
		assertEquals(View.GONE, sent.findViewById(R.id.rel_encrypted).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.rel_send_fail).getVisibility());
	}

	@Test
	public void receivedMessageIsUnreadWithNotificationThenShowsInOpenChat() throws Exception {
		start();
		ConversationListFragment list = conversations();
		bob.send(new MessagePacket("bobby02", "alice01", "hi alice"));
		h.waitFor("unread row", () -> rows(list).equals("bobby02:hi alice:1;"));
		// The server's first stored message is flagged delivered only after alice's client
		// acknowledges it.
		h.waitFor("acked", () -> "true".equals(h.server.messages.get(0).get("delivered")));
		assertEquals("1", tabBadge().getText().toString());
		NotificationManager notifications = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message notification uses id 1, which is also the id checked for cancellation below.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("bobby02", shadowOf(notification).getContentTitle().toString());
		assertEquals("hi alice", shadowOf(notification).getContentText().toString());

		// Tapping the notification brings the app back with that chat open.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Pausing and stopping before newIntent, then restarting, mimics returning to the app from
		// the background.
		h.controller.pause().stop();
		h.controller.newIntent(tap);
		h.controller.restart().resume().postResume();
		MessageListFragment chat = h.content(MessageListFragment.class);
		assertEquals("bobby02", chat.chatIdentifier);
		// Opening the chat from the notification cancels it.
		assertNull(shadowOf(notifications).getNotification(1));
		h.waitFor("message shown", () -> bodies(chat).equals("[hi alice]"));

		bob.send(new MessagePacket("bobby02", "alice01", "still there?"));
		// While the chat is open, a new packet is added to it directly.
		h.waitFor("shown in the open chat", () -> bodies(chat).equals("[hi alice, still there?]"));
		View shown = chat.chatAdapter.getView(1, null, chat.getListView());
		assertEquals("still there?", ((TextView) shown.findViewById(R.id.text1)).getText().toString());

		// Leaving the chat marks it read.
		h.activity.onBackPressed();
		// The row's preview moves to the newest body and its unread count drops to 0.
		h.waitFor("read", () -> rows(list).equals("bobby02:still there?:0;"));
		assertEquals(View.GONE, tabBadge().getVisibility());
	}

	@Test
	public void notificationOfAnotherChatReplacesTheOpenChat() throws Exception {
		start();
		MessageListFragment chat = openChat("bobby02");
		carol.send(new MessagePacket("carol03", "alice01", "call me when free"));
		NotificationManager notifications = (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
		h.waitFor("notified", () -> shadowOf(notifications).getNotification(1) != null);
		Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		// Only pause and resume are used, so the activity stays started, as if the notification
		// were tapped while the app is in front.
		h.controller.pause();
		h.controller.newIntent(tap);
		h.controller.resume().postResume();
		// The same fragment instance switches to carol's conversation: its identifier, its rows
		// and the caption all change without a new chat being opened.
		h.waitFor("carol's rows", () -> bodies(chat).equals("[call me when free]"));
		assertEquals("carol03", chat.chatIdentifier);
		assertEquals("carol03", ((TextView) h.activity.findViewById(R.id.caption)).getText().toString());
		assertNull(shadowOf(notifications).getNotification(1));
		// Back from the replaced chat returns to the main tabs and not to bob's chat.
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);
	}

	@Test
	public void longPressDeletesConversation() throws Exception {
		start();
		ConversationListFragment list = conversations();
		bob.send(new MessagePacket("bobby02", "alice01", "from bob"));
		carol.send(new MessagePacket("carol03", "alice01", "from carol"));
		h.waitFor("two rows", () -> rows(list).contains("bobby02:from bob") && rows(list).contains("carol03:from carol"));

		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position(lv, "bobby02"), 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu title is the conversation's identifier; a one-to-one chat offers a single
		// action, while a group offers two (see the group test).
		assertEquals("bobby02", shadowOf(menu).getTitle().toString());
		assertEquals(1, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(0);
		h.waitFor("bob's row gone", () -> rows(list).equals("carol03:from carol:1;"));
		// Querying stored messages by identifier shows that deleting the row also removed bob's
		// messages from the provider, not just the list entry.
		Cursor stored = h.app.getContentResolver().query(Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, "bobby02"),
				null, null, null, null);
		assertEquals(0, stored.getCount());
		// The cursor is closed so it does not stay open past the test.
		stored.close();
	}

	@Test
	public void searchBoxFiltersConversations() throws Exception {
		start();
		ConversationListFragment list = conversations();
		bob.send(new MessagePacket("bobby02", "alice01", "from bob"));
		carol.send(new MessagePacket("carol03", "alice01", "from carol"));
		h.waitFor("two rows", () -> rows(list).contains("bobby02") && rows(list).contains("carol03"));

		// "caro" matches part of carol03's identifier, so filtering works on substrings.
		h.type(R.id.search, "caro");
		h.waitFor("carol only", () -> rows(list).equals("carol03:from carol:1;"));
		h.type(R.id.search, "nobody");
		h.waitFor("no rows", () -> list.adapter.getCount() == 0);
		// With no matches the empty view is shown, and clearing the search hides it again.
		assertEquals(View.VISIBLE, h.view(R.id.empty_list_item).getVisibility());
		h.click(R.id.search_clear);
		h.waitFor("both again", () -> rows(list).contains("bobby02") && rows(list).contains("carol03"));
		assertEquals(View.GONE, h.view(R.id.empty_list_item).getVisibility());

		// A tap on a row opens that chat.
		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		int carolRow = position(lv, "carol03");
		// A freshly built row view is passed as the clicked view, since an off-screen row may have
		// no child view.
		lv.performItemClick(lv.getAdapter().getView(carolRow, null, lv), carolRow, 0);
		assertEquals("carol03", h.content(MessageListFragment.class).chatIdentifier);
	}

	@Test
	public void offlineSendIsMarkedFailedAndResent() throws Exception {
		start();
		ConversationListFragment list = conversations();
		network(false);
		// Losing the network shows the no-network banner on the conversations tab.
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.network_banner).getVisibility());
		assertEquals(h.activity.getString(R.string.banner_no_network),
				((TextView) list.getView().findViewById(R.id.banner_title)).getText().toString());

		MessageListFragment chat = openChat("bobby02");
		h.type(R.id.input_text, "sent offline");
		h.click(R.id.send_button);
		// With no connection the send is stored with sent state 1, and its row shows the failure
		// mark.
		h.waitFor("marked failed", () -> chat.chatAdapter.getCount() == 1 && row(chat, 0).getSentState() == 1);
		View failed = chat.chatAdapter.getView(0, null, chat.getListView());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.rel_send_fail).getVisibility());

		network(true);
		// Waits for the reconnect first; a resend made before alice is back online would just fail
		// again.
		h.waitFor("alice online again", () -> h.server.online.containsKey("alice01"));
		messageAction(chat, 0, R.string.message_resend);
		assertEquals("sent offline", bob.waitFor(MessagePacket.class).getBody());
		h.waitFor("marked sent", () -> row(chat, 0).getSentState() == 0);
	}

	@Test
	public void offlineMessagesArriveAfterLoginAndPullLoadsOlder() throws Exception {
		// These 19 messages are sent before alice signs in, so the server keeps them as offline
		// messages for her.
		for (int i = 1; i <= 19; i++)
			bob.send(new MessagePacket("bobby02", "alice01", "old " + i));
		h.waitFor("queued", () -> h.server.accounts.get("alice01").offlineMessages.size() == 19);
		start();
		ConversationListFragment list = conversations();
		// All 19 offline messages are stored and counted as unread once alice logs in.
		h.waitFor("offline messages stored", () -> rows(list).endsWith(":19;"));
		bob.send(new MessagePacket("bobby02", "alice01", "newest"));
		h.waitFor("newest", () -> rows(list).equals("bobby02:newest:20;"));

		MessageListFragment chat = openChat("bobby02");
		// The chat loads the 15 most recent messages first, oldest at the top, so the newest one
		// is row 14.
		h.waitFor("first 15 rows", () -> chat.chatAdapter.getCount() == 15);
		assertEquals("newest", row(chat, 14).getBody());
		PullRefreshOverscrollListView listView = (PullRefreshOverscrollListView) chat.getListView();
		// The list opens scrolled to its last row.
		assertEquals(listView.getCount() - 1, listView.getLastVisiblePosition());
		// Pulling to refresh loads the older messages; they are put above the others, so the
		// newest stays last at row 19 once all 20 are shown.
		new PullRefreshListener(chat).onRefresh(listView);
		h.idle(600);
		h.waitFor("5 more rows", () -> chat.chatAdapter.getCount() == 20);
		assertEquals("newest", row(chat, 19).getBody());
	}

	@Test
	public void newGroupChatSendsReceivesAndQuits() throws Exception {
		// The group info's switch that names the senders.
		h.preference("nameonscreen", true);
		start();
		conversations();
		h.activity.findViewById(R.id.action_icon).performClick();
		ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
		h.waitFor("picker rows", () -> picker.getListView().getChildCount() == 4);
		ListView picks = picker.getListView();
		// Rows: B, bobby02, C, carol03.
		picks.performItemClick(picks.getChildAt(1), 1, 0);
		picks.performItemClick(picks.getChildAt(3), 3, 0);
		h.activity.findViewById(R.id.action_button).performClick();
		// The group's identifier is created at that point, so the test waits for the chat itself
		// and then reads the identifier from it.
		h.waitFor("group chat", () -> h.content() instanceof MessageListFragment && h.content().getView() != null);
		MessageListFragment chat = (MessageListFragment) h.content();
		String id = chat.chatIdentifier;
		Group group = h.server.groups.get(id);
		// The server's member list holds the creator first, then the picked friends in row order.
		assertEquals(Arrays.asList("alice01", "bobby02", "carol03"), new java.util.ArrayList<String>(group.members));
		assertTrue(chat.isGroupChat);
		h.type(R.id.input_text, "hello team");
		h.click(R.id.send_button);
		// bob receives the group message addressed to the group's identifier and not to his own
		// name.
		GroupChatMessage got = bob.waitFor(GroupChatMessage.class);
		assertEquals(id, got.getTo());
		assertEquals("hello team", got.getBody());
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1 && row(chat, 0).getSentState() == 0);
		carol.send(new GroupChatMessage("carol03", id, "hi all"));
		h.waitFor("carol's message", () -> bodies(chat).equals("[hello team, hi all]"));
		// The sender's name is shown on other members' messages because the name preference was
		// turned on before start.
		TextView sender = (TextView) chat.chatAdapter.getView(1, null, chat.getListView()).findViewById(R.id.receiver_name);
		assertEquals(View.VISIBLE, sender.getVisibility());
		assertEquals("carol03", sender.getText().toString());

		h.activity.onBackPressed();
		ConversationListFragment list = conversations();
		// The group row counts as read, since carol's message arrived while the chat was open.
		h.waitFor("group row", () -> rows(list).endsWith(":hi all:0;"));
		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position(lv, id), 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// A group's menu offers delete and quit; index 1 is quit.
		assertEquals(Arrays.asList(h.activity.getText(R.string.menu_delete_group), h.activity.getText(R.string.menu_quit_group)),
				Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(1);
		// Quitting removes alice from the server's member list, and the group's row then leaves
		// the list.
		h.waitFor("quit on the server", () -> !group.members.contains("alice01"));
		h.waitFor("group row gone", () -> list.adapter.getCount() == 0);

		// The chat of a group that is gone closes itself.
		MessageListFragment gone = h.activity.getMessageListFragment(id);
		// The identifier is cleared so the wait below can only pass once the fragment has set it
		// back to the group's id as it is shown.
		gone.chatIdentifier = null;
		h.activity.putFragment(gone);
		h.waitFor("gone chat closed", () -> id.equals(gone.chatIdentifier) && h.content() instanceof MainTabFragment);
	}

	@Test
	public void emoticonsAreTypedAndStickersSent() throws Exception {
		start();
		MessageListFragment chat = openChat("bobby02");
		h.click(R.id.emoticon_button);
		assertEquals(View.VISIBLE, h.view(R.id.input_panel).getVisibility());
		GridView emoticons = (GridView) h.view(R.id.emoticon_grid);
		// Picking an emoticon puts its text code into the input field and does not send anything.
		emoticons.performItemClick(null, 3, 0);
		assertEquals("\\emo_yf_3\\", ((TextView) h.view(R.id.input_text)).getText().toString());

		GridView stickers = (GridView) h.view(R.id.sticker_grid);
		// Picking a sticker sends it at once, as an ANIMATION packet whose body names the
		// sticker's index.
		stickers.performItemClick(null, 2, 0);
		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals(MessageType.ANIMATION, got.getType());
		assertEquals("anim_index_2", got.getBody());
		h.waitFor("sticker row", () -> chat.chatAdapter.getCount() == 1);
		View sticker = chat.chatAdapter.getView(0, null, chat.getListView());
		// Sticker rows are drawn with the animated image view.
		assertEquals(View.VISIBLE, sticker.findViewById(R.id.gif_image).getVisibility());

		// A touch on the list closes the panel.
		h.click(R.id.extra_button);
		chat.getListView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, h.view(R.id.input_panel).getVisibility());
		assertEquals(View.GONE, h.view(R.id.extra_panel).getVisibility());
	}
}
