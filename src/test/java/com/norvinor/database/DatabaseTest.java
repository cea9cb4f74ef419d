/*
 * Every test starts from one setup: three accounts on the stub server, two of them in each other's
 * roster with the friend's nickname set, and the app signed in as the first account. Setup blocks
 * until the friend's row and nickname are in DatabaseManager. Helpers read the state the way the
 * screen shows it. conversations() turns the conversation adapter and the tab badge into strings,
 * and watchChat() keeps the chat field equal to the chat list. await() polls until a value
 * matches, and delivered() reads the server's ack records. Peers send through the stub server as
 * the other accounts.
 */
package com.norvinor.database;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.request.SuperQueryRequest;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.social.AliasedContact;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.MessageCursor;
import com.norvinor.social.MessageListView;
import com.norvinor.stub.Account;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local store as the app fills and reads it: what the stub server sends reaches the bus, the
 * DatabaseImporter that MainService registers turns it into rows, and the conversation list, the
 * chat loader, DatabaseManager and MediaLoader read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	/** A 2x2 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

	AppHarness h;
	DatabaseManager db;
	/**
	 * watchChat's listener refills this list on every load. Tests compare it as a whole, so its
	 * oldest-first order matters.
	 */
	final List<String> chat = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		Account alice = h.server.register("alice01", "secret1", "13800000001");
		Account bob = h.server.register("bob02", "secret2", "13800000002");
		h.server.register("carol03", "secret3", "13800000003");
		bob.profile.put("nickname", "Bob");
		alice.roster.put("bob02", new Account.RosterEntry("F"));
		bob.roster.put("alice01", new Account.RosterEntry("F"));
		h.savedLogin("alice01", "secret1").start();
		db = h.app.getDatabaseManager();
		// Later assertions assume both the friend flag and the nickname are stored, so setup waits
		// for both.
		h.waitFor("bob02 stored as the friend Bob", () -> db.isFriend("bob02") && "Bob".equals(db.getDisplayName("bob02")));
	}

	@After
	public void tearDown() {
		h.close();
	}

	/** Opens the conversations tab. */
	void openConversations() {
		// Tab index 1 is the conversations tab. The fragment appears after the click, not during
		// it, so the list is polled for.
		tabs().getTabWidget().getChildAt(1).performClick();
		h.waitFor("the conversation list", () -> conversationList() != null);
	}

	ListView conversationList() {
		Fragment fragment = h.activity.getSupportFragmentManager().findFragmentByTag("ConversationListFragment");
		// This returns null until the fragment exists and is resumed. openConversations polls on
		// that null instead of reading a view that may not be built yet.
		return fragment == null || !fragment.isResumed() ? null : (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	TabHost tabs() {
		return (TabHost) h.activity.findViewById(android.R.id.tabhost);
	}

	/** The rows of the conversation list and the unread count on its tab, as the screen has them. */
	List<String> conversations() {
		List<String> rows = new ArrayList<String>();
		ListView list = conversationList();
		// The adapter is checked again on every pass, and items that are not a ConversationCursor
		// are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (!(list.getAdapter().getItem(i) instanceof ConversationCursor)) {
				continue;
			}
			ConversationCursor cursor = (ConversationCursor) list.getAdapter().getItem(i);
			// Each row reads "identifier name: preview (total)". For example, after two unread
			// messages from the friend the row is "bob02 Bob: how are you (2)".
			rows.add(cursor.getIdentifier() + " " + cursor.getDisplayName(h.activity) + ": "
					+ cursor.getPreviewText(h.activity) + " (" + cursor.getTotal() + ")");
		}
		// The badge is added last as "unread N", so one list comparison checks the rows and the
		// badge together.
		TextView badge = (TextView) tabs().getTabWidget().getChildAt(1).findViewById(R.id.badge_text);
		rows.add("unread " + badge.getText());
		return rows;
	}

	/** Loads a chat as the chat screen does; each load refills "chat" oldest first. */
	void watchChat(String identifier) {
		MessageCursor.loadMessages(h.activity, new MessageListView() {
			@Override
			public void updateList(MessageCursor cursor, int selectedPos) {
				chat.clear();
				// Status is "sending" when isSending, else "failed" when isSendFailed, else
				// "sent". " downloading" is added whenever the download status is not 1. For
				// example, an arrived text reads "Bob: hello sent".
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					chat.add(cursor.getSenderName() + ": " + cursor.getBody() + " "
							+ (cursor.isSending() ? "sending" : cursor.isSendFailed() ? "failed" : "sent")
							+ (cursor.getDownloadStatus() == 1 ? "" : " downloading"));
				}
			}

			@Override
			public void clearList() {
			}

			@Override
			public void refresh() {
			}
		}, identifier, 15, 0);
	}

	/**
	 * This polls through waitFor. On timeout, a fresh assertEquals fails with both values in its
	 * message. If that fresh read matches after all, the original timeout is rethrown.
	 */
	void await(Object expected, Supplier<Object> actual) {
		try {
			h.waitFor(String.valueOf(expected), () -> expected.equals(actual.get()));
		} catch (AssertionError e) {
			assertEquals(expected, actual.get());
			throw e;
		}
	}

	boolean delivered(String from, String body) {
		// The server's records are walked under its monitor. The first record matching sender and
		// body decides the result, and the method returns false while no record matches.
		synchronized (h.server) {
			for (Map<String, Object> record : h.server.messages) {
				if (record.get("from").equals(from) && record.get("body").equals(body)) {
					return "true".equals(record.get("delivered"));
				}
			}
		}
		return false;
	}

	@Test
	public void serverMessagesReachConversationsAndChat() throws Exception {
		openConversations();
		watchChat("bob02");
		AppHarness.Peer bob = h.peer("bob02", "secret2");
		bob.send(new MessagePacket("bob02", "alice01", "hello"));
		await(Arrays.asList("Bob: hello sent"), () -> chat);
		bob.send(new MessagePacket("bob02", "alice01", "how are you"));
		// The second message makes the conversation total 2, and the tab badge agrees.
		await(Arrays.asList("bob02 Bob: how are you (2)", "unread 2"), () -> conversations());
		await(Arrays.asList("Bob: hello sent", "Bob: how are you sent"), () -> chat);
		h.waitFor("bob's message acked", () -> delivered("bob02", "how are you"));

		// A stranger's message is acked but not stored.
		h.peer("carol03", "secret3").send(new MessagePacket("carol03", "alice01", "hi stranger"));
		h.waitFor("the stranger's message acked", () -> delivered("carol03", "hi stranger"));
		bob.send(new MessagePacket("bob02", "alice01", "still there?"));
		// The total is 3, not 4: the stranger's message is counted neither in this row nor on the
		// badge.
		await(Arrays.asList("bob02 Bob: still there? (3)", "unread 3"), () -> conversations());

		// Opening the chat marks it read.
		db.markAsReadAsync("bob02", null);
		// After markAsReadAsync both the row total and the badge drop to 0.
		await(Arrays.asList("bob02 Bob: still there? (0)", "unread 0"), () -> conversations());
	}

	@Test
	public void rosterAgainKeepsFriendRow() throws Exception {
		synchronized (h.server) {
			// The roster note is changed on the server under its lock before the app queries it
			// again.
			h.server.accounts.get("alice01").roster.get("bob02").note = "Bobby";
		}
		// The session query that the app sends on each connect inserts every roster friend again.
		HttpRequestSender.send(new SuperQueryRequest("alice01", h.app.getSessionToken()));
		// The display name becomes the note, "Bobby", while the next lines show that the profile
		// nickname stays "Bob".
		h.waitFor("the roster's note stored", () -> "Bobby".equals(db.getDisplayName("bob02")));
		AliasedContact friend = new AliasedContact("bob02", null);
		// loadFriendInfo fills the contact from local rows, showing that inserting the roster
		// again kept the profile, the friend flag and the fetched flag.
		db.loadFriendInfo(friend);
		assertEquals("Bob", friend.getProfile().getNickname());
		assertTrue(db.isFriend("bob02"));
		assertTrue(db.isRecentlyFetched("bob02"));
	}

	@Test
	public void sendStatusReadsBack() throws Exception {
		watchChat("bob02");
		MessagePacket acked = new MessagePacket("alice01", "bob02", "will be acked");
		// An outgoing message inserted locally reads "sending" before anything goes over the
		// network.
		db.insertMessageAsync(acked, null);
		await(Arrays.asList("alice01: will be acked sending"), () -> chat);
		// The message goes through MessageSender, and once the server acks it the row reads
		// "sent".
		MessageSender.send((SocketMessage) acked);
		await(Arrays.asList("alice01: will be acked sent"), () -> chat);

		// Messages still sending when the service starts again are marked failed.
		db.insertMessageAsync(new MessagePacket("alice01", "bob02", "never sent"), null);
		await(Arrays.asList("alice01: will be acked sent", "alice01: never sent sending"), () -> chat);
		// Only the row still in the sending state turns "failed". The acked row stays "sent".
		db.markPendingMessagesAsync(null);
		await(Arrays.asList("alice01: will be acked sent", "alice01: never sent failed"), () -> chat);
	}

	@Test
	public void receivedImageAndVoiceAreDownloaded() throws Exception {
		watchChat("bob02");
		String imageUrl = h.server.saveFile(PNG);
		byte[] voice = "voice bytes".getBytes("UTF-8");
		String voiceUrl = h.server.saveFile(voice);
		AppHarness.Peer bob = h.peer("bob02", "secret2");
		MessagePacket image = new MessagePacket("bob02", "alice01", MessageType.IMAGE);
		image.setUrl(imageUrl);
		bob.send(image);
		// The double space comes from the image's empty body. Because no " downloading" suffix
		// appears, this await passes only once the download has finished.
		await(Arrays.asList("Bob:  sent"), () -> chat);
		MessagePacket sound = new MessagePacket("bob02", "alice01", MessageType.VOICE, "3");
		sound.setUrl(voiceUrl);
		bob.send(sound);
		await(Arrays.asList("Bob:  sent", "Bob: 3 sent"), () -> chat);
		MediaLoader loader = h.app.getMediaLoader();
		// The cached image and the files on disk must match the bytes the stub server served.
		assertNotNull(loader.getCachedImage(imageUrl));
		assertArrayEquals(PNG, Files.readAllBytes(new File(loader.getImageFilePath(imageUrl)).toPath()));
		assertArrayEquals(voice, Files.readAllBytes(new File(loader.getAudioFilePath(voiceUrl)).toPath()));
	}

	@Test
	public void mediaLoaderHandsOverToTargets() throws Exception {
		MediaLoader loader = h.app.getMediaLoader();
		String url = h.server.saveFile(PNG);
		String gif = h.server.saveFile("GIF89a".getBytes("UTF-8"));
		// Slots: 0 for the cache read, 1 for the photo, 2 for the GIF and 3 for the missing file.
		Object[] got = new Object[4];
		loader.loadCached(url, 2, new Target(got, 0));
		// The test waits here before the other loads start, so this cache read cannot see the
		// image they fetch. With nothing cached, the result records "none".
		h.waitFor("the card read", () -> got[0] != null);
		loader.loadPhoto(url, 1, new Target(got, 1));
		loader.loadGif(gif, new Target(got, 2));
		// The server has no file at this path, so the load delivers null, recorded as "none".
		loader.loadImage("http://" + h.server.getHttpHost() + "/files/missing", 4, new Target(got, 3));
		h.waitFor("three loads", () -> got[1] != null && got[2] != null && got[3] != null);
		assertEquals("none", got[0]);
		assertTrue(got[1] instanceof Drawable);
		// The delivered Drawable is the same object that getCachedPhoto returns, which shows
		// loadPhoto cached it.
		assertSame(got[1], loader.getCachedPhoto(url));
		assertEquals("GIF89a", new String((byte[]) got[2], "UTF-8"));
		assertEquals("none", got[3]);

		// A list row asked again for another url gets only the later one.
		Object row = new Object();
		List<Object> loaded = new ArrayList<Object>();
		// Both targets wrap the same row object, so the second request takes over the row and the
		// first load's result is not delivered.
		loader.loadImage(url, 1, new LoadTarget(row) {
			@Override
			public void onLoaded(Object result) {
				loaded.add("first");
			}
		});
		loader.loadImage(h.server.saveFile(PNG), 1, new LoadTarget(row) {
			@Override
			public void onLoaded(Object result) {
				loaded.add(result instanceof Drawable ? "second" : "second failed");
			}
		});
		h.waitFor("the row's load", () -> !loaded.isEmpty());
		// The test waits a further 500 ms after the first result, so a late "first" callback would
		// still show up before the assertion.
		h.idle(500);
		assertEquals(Arrays.asList("second"), loaded);
	}

	/**
	 * Target stores its result in a shared array slot. null becomes "none", so waitFor can tell a
	 * failed load from one that hasn't finished.
	 */
	static class Target extends LoadTarget {
		final Object[] got;
		final int index;

		Target(Object[] got, int index) {
			this.got = got;
			this.index = index;
		}

		@Override
		public void onLoaded(Object result) {
			got[index] = result == null ? "none" : result;
		}
	}
}
