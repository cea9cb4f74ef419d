package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.MessageCursor;
import com.norvinor.stub.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	AppHarness h;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		for (String friend : new String[] { "bobby02", "carol03" }) {
			h.server.register(friend, "secret2", "1380000000" + friend.charAt(5));
			h.server.accounts.get("alice01").roster.put(friend, new Account.RosterEntry("F"));
			h.server.accounts.get(friend).roster.put("alice01", new Account.RosterEntry("F"));
		}
	}

	@After
	public void tearDown() {
		h.close();
	}

	MessageListFragment openChat(String identifier) {
		h.activity.putFragment2(h.activity.getItemListFragment(identifier));
		return h.content(MessageListFragment.class);
	}

	ConversationListFragment conversations() {
		h.content(MainTabFragment.class);
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		h.idle();
		return (ConversationListFragment) h.activity.getSupportFragmentManager().findFragmentByTag("ConversationListFragment");
	}

	static String rows(ConversationListFragment list) {
		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (!(item instanceof ConversationCursor))
				continue;
			View row = lv.getAdapter().getView(i, null, lv);
			s.append(((TextView) row.findViewById(R.id.event_name)).getText()).append(':')
					.append(((TextView) row.findViewById(R.id.event_message)).getText()).append(':')
					.append(row.findViewById(R.id.badge_text).getVisibility() == View.VISIBLE
							? ((TextView) row.findViewById(R.id.badge_text)).getText() : "0").append(';');
		}
		return s.toString();
	}

	static String body(MessageListFragment chat, int i) {
		return ((MessageCursor) chat.chatAdapter.getItem(i)).getBody();
	}

	@Test
	public void sendText() throws Exception {
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		h.savedLogin("alice01", "secret1").start();
		MessageListFragment chat = openChat("bobby02");
		h.type(R.id.input_text, "hello bob");
		h.click(R.id.send_button);
		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals("hello bob", got.getBody());
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1
				&& ((MessageCursor) chat.chatAdapter.getItem(0)).getSentState() == 0);
	}

	@Test
	public void receiveText() throws Exception {
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		MessageListFragment chat = openChat("bobby02");
		bob.send(new MessagePacket("bobby02", "alice01", "hi alice"));
		h.waitFor("shown in chat", () -> chat.chatAdapter.getCount() == 1 && "hi alice".equals(body(chat, 0)));
		System.out.println("CHAT ROWS " + chat.getListView().getCount());
		h.activity.onBackPressed();
		h.idle();
		ConversationListFragment list = conversations();
		bob.send(new MessagePacket("bobby02", "alice01", "are you there"));
		h.waitFor("unread row", () -> rows(list).contains(":are you there:1;"));
		System.out.println("ROWS " + rows(list));
		NotificationManager nm = (NotificationManager) h.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		assertEquals("are you there", shadowOf(n).getContentText());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		h.controller.pause().stop();
		h.controller.newIntent(tap);
		h.controller.restart().resume().postResume();
		MessageListFragment opened = h.content(MessageListFragment.class);
		assertEquals("bobby02", opened.chatIdentifier);
		h.waitFor("two rows", () -> opened.chatAdapter.getCount() == 2);
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void deleteAndSearchConversations() throws Exception {
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		AppHarness.Peer carol = h.peer("carol03", "secret2");
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		ConversationListFragment list = conversations();
		bob.send(new MessagePacket("bobby02", "alice01", "from bob"));
		carol.send(new MessagePacket("carol03", "alice01", "from carol"));
		h.waitFor("two rows", () -> rows(list).contains("from bob") && rows(list).contains("from carol"));
		System.out.println("ROWS " + rows(list));
		h.type(R.id.search, "carol");
		h.waitFor("filtered", () -> !rows(list).contains("from bob") && rows(list).contains("from carol"));
		h.click(R.id.search_clear);
		h.waitFor("unfiltered", () -> rows(list).contains("from bob") && rows(list).contains("from carol"));
		ListView lv = (ListView) list.getView().findViewById(android.R.id.list);
		int position = -1;
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof ConversationCursor && ((ConversationCursor) item).getIdentifier().equals("bobby02"))
				position = i;
		}
		System.out.println("BOB AT " + position);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
		h.idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("DIALOG " + shadowOf(d).getTitle());
		shadowOf(d).clickOnItem(0);
		h.waitFor("bob gone", () -> !rows(list).contains("from bob") && rows(list).contains("from carol"));
	}
}
