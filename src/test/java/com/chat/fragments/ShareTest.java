/*
 * Drives the share screen end to end under Robolectric. Each test logs the app in against the stub
 * server through AppHarness and launches ShareActivity with an ACTION_SEND intent. It then picks a
 * recipient, confirms the caption dialog, and checks what a second user on a plain socket receives
 * and what the server stores. share() keeps the launched controller in a field so tearDown can end
 * it, and refused() ends its activity itself and clears that field. The helpers build on one
 * another in order: loggedIn, loggedInWithBob, share, shareToBob, then afterSent.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.activities.ShareActivity;
import com.norvinor.database.MediaType;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.social.ContactListCursor;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.stub.Account;
import com.norvinor.stub.Group;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Created fresh in setUp and closed in tearDown, so no server, app or static state carries
	 * over between tests.
	 */
	AppHarness h;
	/**
	 * Null until share() or refused() launches the share screen; tearDown only ends it while still
	 * set.
	 */
	ActivityController<ShareActivity> share;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		// All three accounts exist on the server before the app starts; only tests that call
		// befriend make any of them friends.
		h.server.register("alice01", "secret1", "13800000001");
		h.server.register("bobby02", "secret2", "13800000002");
		h.server.register("carol03", "secret3", "13800000003");
	}

	@After
	public void tearDown() {
		if (share != null) {
			// ShareActivity runs under its own controller, apart from h.controller, so h.close()
			// alone would not end it.
			share.pause().stop().destroy();
		}
		h.close();
	}

	void befriend(String user, String other) {
		// Writes both rosters directly on the server, so it must run before loggedIn for the app
		// to see the friendship when it loads.
		h.server.accounts.get(user).roster.put(other, new Account.RosterEntry("F"));
		h.server.accounts.get(other).roster.put(user, new Account.RosterEntry("F"));
	}

	AppHarness.Peer loggedIn() throws Exception {
		// The peer is connected and logged in before the app starts, so nothing the app sends it
		// can arrive unseen.
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		// The saved credentials make the app log in by itself; no login screen is driven here.
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("logged in", () -> h.app.isLoaded());
		return bob;
	}

	/** Alice has written to Bob, so the share screen lists that conversation. */
	AppHarness.Peer loggedInWithBob() throws Exception {
		AppHarness.Peer bob = loggedIn();
		// Sending a message creates the conversation, and waiting until the peer receives "hi"
		// ensures it exists before the share screen lists conversations.
		h.activity.putFragment(h.activity.getMessageListFragment("bobby02"));
		h.content(MessageListFragment.class);
		h.type(R.id.input_text, "hi");
		h.click(R.id.send_button);
		assertEquals("hi", bob.waitFor(MessagePacket.class).getBody());
		return bob;
	}

	ShareFragment share(Intent intent) {
		// Only the action and component are set here; the type and extras come from the caller's
		// intent.
		intent.setAction(Intent.ACTION_SEND).setClassName(h.app, ShareActivity.class.getName());
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup();
		// setup() returns before the fragment has a view, so this waits until a ShareFragment with
		// a view fills R.id.content.
		h.waitFor("share screen", () -> shown() instanceof ShareFragment && shown().getView() != null);
		return (ShareFragment) shown();
	}

	Fragment shown() {
		return share.get().getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Picks the conversation with Bob and confirms the share dialog with the caption. */
	void shareToBob(ShareFragment fragment, String caption) {
		// The list fills asynchronously; exactly one row is expected because the only conversation
		// is the one with bobby02.
		h.waitFor("conversation listed", () -> fragment.adapter.getCount() == 1);
		ListView list = fragment.getListView();
		list.performItemClick(fragment.adapter.getView(0, null, list), 0, 0);
		// Idling lets the item click show the share dialog before confirm() looks it up.
		h.idle();
		confirm(caption);
	}

	void confirm(String caption) {
		// Takes the most recently shown dialog, so it must run right after the action that opened
		// the share dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.share_caption)).setText(caption);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
	}

	static int friendRow(ContactsPickerFragment picker, String identifier) {
		for (int i = 0; i < picker.adapter.getCount(); i++) {
			// Rows failing isEnabled are skipped and never cast to ContactListCursor; -1 when no
			// row matches, so callers can keep waiting.
			if (picker.adapter.isEnabled(i) && identifier.equals(((ContactListCursor) picker.adapter.getItem(i)).getIdentifier())) {
				return i;
			}
		}
		return -1;
	}

	<T extends SocketMessage> T received(AppHarness.Peer peer, Class<T> type, MessageType kind) {
		// Loops until a match: packets of the class whose type differs from kind are taken from
		// the peer's queue and dropped. Anything not a MessagePacket gives got null, so it matches
		// only when kind is null.
		while (true) {
			T message = peer.waitFor(type);
			MessageType got = message instanceof MessagePacket ? ((MessagePacket) message).getType() : null;
			if (kind == null || kind == got) {
				return message;
			}
		}
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies up to 4096 bytes at a time until read signals end of stream with -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The share ends, once stored, with the "sent" dialog: exit or home both finish the share screen. */
	void afterSent(int button) {
		// The caption dialog shown earlier has no positive button labelled R.string.exit, so this
		// label tells the "sent" dialog apart from it.
		h.waitFor("sent dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
				&& h.app.getString(R.string.exit).equals(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		h.idle();
		assertTrue(share.get().isFinishing());
	}

	@Test
	public void sharesTextToFriend() throws Exception {
		AppHarness.Peer bob = loggedInWithBob();
		ShareFragment fragment = share(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, "read this"));
		h.waitFor("conversation listed", () -> fragment.adapter.getCount() == 1);
		// A term no conversation matches empties the adapter and hides the list.
		fragment.searchInput.setText("nobody");
		h.waitFor("none found", () -> fragment.adapter.getCount() == 0 && fragment.getListView().getVisibility() == View.GONE);
		// Cancelling the search brings the conversation back, which shareToBob waits for.
		fragment.getView().findViewById(R.id.share_search_cancel_button).performClick();
		shareToBob(fragment, "");
		// With kind null the first MessagePacket of any type is taken, so the text must be the
		// only message sent.
		MessagePacket text = received(bob, MessagePacket.class, null);
		assertEquals(MessageType.TEXT, text.getType());
		assertEquals("read this", text.getBody());
		afterSent(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void sharesImageWithCaptionToFriend() throws Exception {
		AppHarness.Peer bob = loggedInWithBob();
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 x 30 bitmap compressed to PNG gives the share a real image file to read.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShareFragment fragment = share(new Intent().setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
		shareToBob(fragment, "my photo");
		// Caption and image arrive as separate messages; taking each by type means their order is
		// not checked.
		MessagePacket caption = received(bob, MessagePacket.class, MessageType.TEXT);
		assertEquals("my photo", caption.getBody());
		MessagePacket image = received(bob, MessagePacket.class, MessageType.IMAGE);
		// The app's stored copy is read under a key joining the two usernames and the message id
		// with $, and must be non-empty and equal byte for byte to what the server serves at the
		// message's URL.
		byte[] uploaded = MediaType.image.readData("alice01$bobby02$" + image.getId(), h.app);
		assertTrue(uploaded.length > 0);
		assertArrayEquals(uploaded, get(image.getUrl()));
		afterSent(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void sharesFileToFriend() throws Exception {
		AppHarness.Peer bob = loggedInWithBob();
		File file = File.createTempFile("notes", ".txt");
		byte[] bytes = "file bytes for bob".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), bytes);
		ShareFragment fragment = share(new Intent().setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
		shareToBob(fragment, "");
		MessagePacket sent = received(bob, MessagePacket.class, MessageType.FILE);
		// The body joins size and file name with a comma: the 18 bytes of "file bytes for bob"
		// give "18," followed by the temp file's name.
		assertEquals(bytes.length + "," + file.getName(), sent.getBody());
		assertArrayEquals(bytes, get(sent.getUrl()));
		// The negative button leads home: the share screen finishes and MainActivity is the next
		// activity started.
		afterSent(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(), shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharingToTwoContactsCreatesGroup() throws Exception {
		befriend("alice01", "bobby02");
		befriend("alice01", "carol03");
		AppHarness.Peer bob = loggedIn();
		ShareFragment fragment = share(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, "to you both"));
		// This button on the share screen opens the contacts picker, where several recipients can
		// be chosen.
		fragment.getView().findViewById(R.id.upload_file_button).performClick();
		h.waitFor("picker", () -> shown() instanceof ContactsPickerFragment && shown().getView() != null);
		ContactsPickerFragment picker = (ContactsPickerFragment) shown();
		ListView list = picker.getListView();
		for (String friend : new String[] { "bobby02", "carol03" }) {
			// A one-element array lets the lambda hand back the row it found for the click after
			// the wait.
			int[] row = { -1 };
			h.waitFor(friend + " listed", () -> (row[0] = friendRow(picker, friend)) >= 0);
			list.performItemClick(picker.adapter.getView(row[0], null, list), row[0], row[0]);
		}
		// Confirming two recipients makes the app create a group first; the wait expects one group
		// of three members, the sender and both friends.
		share.get().findViewById(R.id.action_button).performClick();
		h.waitFor("group created", () -> h.server.groups.size() == 1 && h.server.groups.values().iterator().next().members.size() == 3);
		// The caption dialog only appears once the group exists and is recognised by its
		// share_caption field.
		h.waitFor("share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_caption) != null);
		confirm("");
		Group group = h.server.groups.values().iterator().next();
		// The text goes to the group rather than to the peer directly, arriving as a
		// GroupChatMessage addressed to the new group's id.
		GroupChatMessage message = received(bob, GroupChatMessage.class, null);
		assertEquals(group.id, message.getTo());
		assertEquals("to you both", message.getBody());
	}

	/** The share screen refuses with its error dialog and finishes, listing nothing. */
	void refused(Intent intent, int message) {
		intent.setAction(Intent.ACTION_SEND).setClassName(h.app, ShareActivity.class.getName());
		// No wait for a fragment: a refused share shows its dialog during setup and never puts a
		// fragment into R.id.content.
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup();
		h.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(h.app.getString(message), shadowOf(dialog).getMessage().toString());
		assertNull(shown());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		h.idle();
		assertTrue(share.get().isFinishing());
		// Ended here and the field cleared, so the next refused() call and tearDown do not end the
		// same activity again.
		share.pause().stop().destroy();
		share = null;
	}

	@Test
	public void shareWhenLoggedOutShowsError() throws Exception {
		// No saved login, so the app starts logged out.
		h.start();
		refused(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, "read this"), R.string.share_login_prompt);
	}

	@Test
	public void emptyMissingOrTooLargeSharesShowTheirError() throws Exception {
		// One logged-in app serves all five refusals; each call builds and ends its own share
		// screen.
		h.savedLogin("alice01", "secret1").start();
		refused(new Intent().setType("text/plain").putExtra(Intent.EXTRA_TEXT, ""), R.string.share_error);
		File empty = File.createTempFile("empty", ".txt");
		refused(new Intent().setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(empty)), R.string.share_error);
		// A file that does not exist in the temp directory gives share_file_not_found rather than
		// share_error.
		refused(new Intent().setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(empty.getParent(), "missing.txt"))),
				R.string.share_file_not_found);
		File large = File.createTempFile("large", ".bin");
		try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
			// A file of exactly max_attachment_size bytes is already refused, so the limit
			// excludes its own value.
			file.setLength(h.app.getResources().getInteger(R.integer.max_attachment_size));
		}
		refused(new Intent().setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(large)), R.string.share_too_large);
		// An intent with neither EXTRA_TEXT nor EXTRA_STREAM.
		refused(new Intent().setType("text/plain"), R.string.share_unsupported);
	}
}
