/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of media in the chat
 * between alice01 and bob, a second client on the fake server. setUp makes the two mutual friends,
 * logs alice01 in, waits until her database counts bobby02 as a friend and opens the chat. Each
 * test then either sends through the UI and checks what bob receives, or has bob send packets and
 * checks the rows. A file sent by bob is saved on the server and sent as a URL. The helpers reach
 * rows through the chat adapter and shift positions past the list's header. Two shadows make the
 * media player and the recorder fail as they would on a device.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.database.MessagesUris;
import com.norvinor.helpers.AudioPlayer;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.social.MessageCursor;
import com.norvinor.stub.Account;
import com.norvinor.ui.RepeatingButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 9: images, voice, location and files in the chat with bob, and the long-press actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {
	AppHarness h;
	AppHarness.Peer bob;
	MessageListFragment chat;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		h.server.register("bobby02", "secret2", "13800000002");
		h.server.accounts.get("alice01").roster.put("bobby02", new Account.RosterEntry("F"));
		h.server.accounts.get("bobby02").roster.put("alice01", new Account.RosterEntry("F"));
		// bob is logged in as bobby02; his send and waitFor act on and observe the server side of
		// the chat.
		bob = h.peer("bobby02", "secret2");
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("alice online", () -> h.server.online.containsKey("alice01"));
		// Only friends' messages are stored: bob's first message waits for the roster.
		h.waitFor("bob a friend", () -> h.activity.getDatabase().isFriend("bobby02"));
		h.activity.putFragment(h.activity.getMessageListFragment("bobby02"));
		chat = h.content(MessageListFragment.class);
	}

	@After
	public void tearDown() {
		h.close();
	}

	/**
	 * PNG is lossless, so the decoded pixels keep the exact color.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Index 0 is the earliest message; the tests add rows in arrival order and read them back by
	 * that index.
	 */
	MessageCursor row(int i) {
		return (MessageCursor) chat.chatAdapter.getItem(i);
	}

	View rowView(int i) {
		return chat.chatAdapter.getView(i, null, chat.getListView());
	}

	/** A tap on a row; the list counts its pull header first. */
	void tapRow(int i) {
		ListView list = chat.getListView();
		// List positions count header views first: with one header, row 1 is list position 2.
		list.performItemClick(rowView(i), i + list.getHeaderViewsCount(), 0);
		h.idle();
	}

	void messageAction(int row, int label) {
		ListView list = chat.getListView();
		// The long-click listener is called directly with a null view, and the menu entry is then
		// found by its label rather than by its place in the menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + list.getHeaderViewsCount(), 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(h.activity.getString(label)));
		h.idle();
	}

	void receive(MessageType type, String body, byte[] file) throws Exception {
		MessagePacket m = new MessagePacket("bobby02", "alice01", type, body);
		// The bytes go to the server first, and the packet carries the URL the app will download
		// them from.
		if (file != null)
			m.setUrl(h.server.saveFile(file));
		bob.send(m);
	}

	int stored() {
		// Counts the messages with bobby02 in the database, independently of the on-screen
		// adapter.
		Cursor cursor = h.app.getContentResolver().query(Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, "bobby02"),
				null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void galleryImageArrivesWithServedUrl() throws Exception {
		File picture = new File(h.activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(Color.RED));
		}
		h.click(R.id.extra_button);
		assertEquals(View.VISIBLE, h.view(R.id.extra_panel).getVisibility());
		h.click(R.id.image_button);
		Intent pick = shadowOf(h.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The result carries the picture's file URI, as a gallery pick would.
		shadowOf(h.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		h.idle();
		// The image is sent only after this confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals(MessageType.IMAGE, got.getType());
		byte[] served = get(got.getUrl());
		// A sent state of 0 is what these tests wait for as sent; 1 is the failed state set in
		// voiceWithoutItsRecordingIsNotResent.
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1 && row(0).getSentState() == 0);
		assertEquals(got.getUrl(), row(0).getUrl());
		// The app's local copy for that URL must equal the bytes the server serves.
		assertArrayEquals(served, MediaType.image.readData(got.getUrl(), h.activity));
		Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length);
		int pixel = sent.getPixel(5, 5);
		// The thresholds allow for the image having been encoded again before upload.
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
	}

	@Test
	public void receivedImageAndVoiceDownloadShowAndOpen() throws Exception {
		receive(MessageType.IMAGE, "", png(Color.BLUE));
		// A download status of 1 is what these tests wait for once the file is on the device.
		h.waitFor("image downloaded", () -> chat.chatAdapter.getCount() == 1 && row(0).getDownloadStatus() == 1);
		ImageView thumbnail = (ImageView) rowView(0).findViewById(R.id.msg_image);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
		assertEquals(Color.BLUE, ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5));

		// The body is the length in milliseconds, and the row shows whole seconds: 3000 is shown
		// as 3".
		receive(MessageType.VOICE, "3000", "#!AMR\n voice".getBytes());
		h.waitFor("voice downloaded", () -> chat.chatAdapter.getCount() == 2 && row(1).getDownloadStatus() == 1);
		View voice = rowView(1);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.voice_row).getVisibility());
		assertEquals("3\"", ((TextView) voice.findViewById(R.id.msg_duration)).getText().toString());
		// The device's decoder: the stored file plays for three seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		tapRow(1);
		h.waitFor("playing", () -> chat.voicePlayer != null && !chat.voicePlayer.isIdle());

		String url = row(0).getUrl();
		tapRow(0);
		ImageViewFragment viewer = h.content(ImageViewFragment.class);
		// The viewer gets the list of image URLs in the chat, here just the one.
		assertEquals(Arrays.asList(url), Arrays.asList(viewer.imageUrls));
		assertEquals("1 / 1", ((TextView) h.activity.findViewById(R.id.caption)).getText().toString());

		// The save action writes the shown image to storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		h.activity.findViewById(R.id.action_icon).performClick();
		h.waitFor("saved", () -> ShadowToast.getTextOfLatestToast() != null);
		File folder = new File(Environment.getExternalStorageDirectory(), "DIALOGExport");
		assertEquals(h.activity.getString(R.string.ImageSaveSuccess, folder.getPath() + "/"), ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		byte[] png = java.nio.file.Files.readAllBytes(saved[0].toPath());
		assertEquals(Color.BLUE, android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(5, 5));
	}

	@Test
	public void heldRecordButtonSendsVoice() throws Exception {
		// The keyboard button switches to voice input: the record button is shown and the text
		// field is hidden.
		h.click(R.id.keyboard_button);
		RepeatingButton record = (RepeatingButton) h.view(R.id.record_button);
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals(View.GONE, h.view(R.id.input_text).getVisibility());
		record.performLongClick();
		h.idle();
		assertTrue(chat.voiceRecorder.isRecording());
		assertEquals(View.VISIBLE, h.view(R.id.media_panel).getVisibility());
		// What the microphone recorded, as the recorder writes it.
		try (FileOutputStream out = new FileOutputStream(MediaType.getTempFile(h.activity, "record.amr"))) {
			out.write("#!AMR\n recorded".getBytes());
		}
		// Advancing the clock by 1000 ms makes the recording last at least that long, which the
		// duration in the body checks below.
		h.idle(1000);
		long now = SystemClock.uptimeMillis();
		// Lifting the finger ends the hold, which stops recording and sends the voice message.
		record.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, h.view(R.id.media_panel).getVisibility());

		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals(MessageType.VOICE, got.getType());
		assertTrue(Integer.parseInt(got.getBody()) >= 1000);
		assertEquals("#!AMR\n recorded", new String(get(got.getUrl())));
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1 && row(0).getSentState() == 0);
	}

	/** A failed voice message whose recording is gone from the card has nothing to resend and stays failed. */
	@Test
	public void voiceWithoutItsRecordingIsNotResent() throws Exception {
		h.click(R.id.keyboard_button);
		RepeatingButton record = (RepeatingButton) h.view(R.id.record_button);
		record.performLongClick();
		h.idle();
		try (FileOutputStream out = new FileOutputStream(MediaType.getTempFile(h.activity, "record.amr"))) {
			out.write("#!AMR\n recorded".getBytes());
		}
		h.idle(1000);
		long now = SystemClock.uptimeMillis();
		record.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		bob.waitFor(MessagePacket.class);
		h.waitFor("marked sent", () -> chat.chatAdapter.getCount() == 1 && row(0).getSentState() == 0);
		ContentValues failed = new ContentValues();
		// Setting "sent" to 1 marks the message as failed.
		failed.put("sent", 1);
		h.app.getContentResolver().update(Uri.withAppendedPath(MessagesUris.messagesIdentifierUri, "bobby02"), failed, null, null);
		h.waitFor("marked failed", () -> row(0).getSentState() == 1);
		// Deleting the stored audio leaves the resend with no recording to send.
		for (File file : MediaType.getStorageDir(h.activity, "audio").listFiles())
			file.delete();
		messageAction(0, R.string.message_resend);
		// The short pause gives a resend time to happen; the state must still be failed
		// afterwards.
		h.pause(500);
		assertEquals(1, row(0).getSentState());
	}

	/** As on a device: a player that holds no prepared sound refuses to stop. */
	@Implements(MediaPlayer.class)
	public static class DevicePlayer extends ShadowMediaPlayer {
		@Implementation
		protected void _stop() {
			// Stopping is refused only in IDLE or ERROR; every other state stops normally.
			if (getState() == State.IDLE || getState() == State.ERROR)
				throw new IllegalStateException();
			super._stop();
		}
	}

	/** As on a device: a recorder stopped before it wrote any sound fails. */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// Every stop throws, so any recording the test stops must survive that exception.
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = { DevicePlayer.class, DeviceRecorder.class })
	public void aBrokenVoiceFileAndAnInstantRecordingCrashNothing() throws Exception {
		File voice = new File(h.activity.getCacheDir(), "broken.amr");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("not a sound".getBytes());
		}
		// The device's decoder refuses the file.
		DataSource.setFileDescriptorTransform((fd, offset) -> "broken.amr");
		ShadowMediaPlayer.addException(DataSource.toDataSource("broken.amr"), new IOException("corrupt"));
		AudioPlayer player = new AudioPlayer();
		player.play(voice.getPath());
		// The second play starts from whatever state the failed first play left, and neither call
		// may throw.
		player.play(voice.getPath());
		player.release();
		assertTrue(player.isIdle());

		// The record button let go the moment it was held.
		h.click(R.id.keyboard_button);
		RepeatingButton record = (RepeatingButton) h.view(R.id.record_button);
		record.performLongClick();
		h.idle();
		assertTrue(chat.voiceRecorder.isRecording());
		long now = SystemClock.uptimeMillis();
		// Lifting at once makes DeviceRecorder.stop throw; recording must still end, the panel
		// must close and no message is added.
		record.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(chat.voiceRecorder.isRecording());
		assertEquals(View.GONE, h.view(R.id.media_panel).getVisibility());
		assertEquals(0, chat.chatAdapter.getCount());
	}

	@Test
	public void aTurnedPhotoShrunkTwiceKeepsItsTurnAndThumbnailsTheirShape() throws Exception {
		// A landscape photo of noise, red on the left and blue on the right, shot on its side.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		// A fixed seed gives the same noise on every run, and the noise keeps the JPEG from
		// compressing small.
		Random random = new Random(1);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++) {
				int n = random.nextInt(64);
				// With n from 0 to 63, the left half has red from 192 to 255 and the other
				// channels at most 63; the right half is the same with blue in place of red.
				photo.setPixel(x, y, x < 100 ? Color.rgb(192 + n, n, n) : Color.rgb(n, n, 192 + n));
			}
		File file = new File(h.activity.getCacheDir(), "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// A limit that the full size misses even at the lowest quality, so a smaller pass follows.
		ByteArrayOutputStream lowest = new ByteArrayOutputStream();
		// The limit is 4/5 of the full image's size at quality 30. If that size is 10000 bytes,
		// the limit is 8000, which no quality at full size can meet.
		photo.compress(Bitmap.CompressFormat.JPEG, 30, lowest);

		byte[] jpeg = ImageUtil.resizeImageData(h.activity, Uri.fromFile(file), 1280, 1280, lowest.size() * 4 / 5);
		Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// 75 by 150 is a quarter turn of 150 by 75, which is 3/4 of the 200 by 100 source, so a
		// smaller pass was made and the turn kept.
		assertEquals(75, sent.getWidth());
		assertEquals(150, sent.getHeight());
		// Turned a quarter clockwise: the red half on top.
		int top = sent.getPixel(20, 20), bottom = sent.getPixel(55, 130);
		assertTrue(Color.red(top) > Color.blue(top) + 100);
		assertTrue(Color.blue(bottom) > Color.red(bottom) + 100);

		float density = h.activity.getResources().getDisplayMetrics().density;
		Bitmap thumbnail = ImageUtil.createThumbnail(h.activity, photo, 40, 20);
		// The thumbnail size is given in dp and truncated to pixels: at density 1.5 it is 60 by
		// 30.
		assertEquals((int) (40 * density), thumbnail.getWidth());
		assertEquals((int) (20 * density), thumbnail.getHeight());
	}

	@Test
	public void deleteAndForwardActOnDatabase() throws Exception {
		receive(MessageType.TEXT, "keep this", null);
		h.waitFor("first row", () -> chat.chatAdapter.getCount() == 1);
		receive(MessageType.TEXT, "drop this", null);
		h.waitFor("second row", () -> chat.chatAdapter.getCount() == 2);

		// Row 1 is "drop this"; only "keep this" should remain, on screen and in the database.
		messageAction(1, R.string.message_delete);
		h.waitFor("deleted", () -> chat.chatAdapter.getCount() == 1);
		assertEquals("keep this", row(0).getBody());
		assertEquals(1, stored());

		messageAction(0, R.string.message_forward);
		ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
		h.waitFor("picker rows", () -> picker.getListView().getChildCount() == 2);
		ListView list = picker.getListView();
		// Rows: B, bobby02.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The action button sends the selected message to the picked contacts.
		h.activity.findViewById(R.id.action_button).performClick();
		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals("alice01", got.getFrom());
		assertEquals("keep this", got.getBody());
		MessageListFragment back = h.content(MessageListFragment.class);
		// Back in the chat, the forwarded copy is stored as a second message with bob.
		h.waitFor("forward stored", () -> back.chatAdapter.getCount() == 2 && stored() == 2);
	}

	/** A tap on the map, then a frame drawn as the screen would, so the overlays know their markers. */
	void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart count as a tap, not a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		h.idle(500);
		View root = h.activity.getWindow().getDecorView();
		// Drawing the whole window into a bitmap runs every overlay's draw.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void locationRoundTrip() throws Exception {
		h.click(R.id.extra_button);
		h.click(R.id.location_button);
		LocationMapFragment map = h.content(LocationMapFragment.class);
		h.waitFor("map laid out", () -> map.mapView.getWidth() > 0);
		float x = map.mapView.getWidth() / 2f, y = map.mapView.getHeight() / 2f;
		tap(map.mapView, x, y);
		tap(map.mapView, x, y - 5);
		// After the second tap, the marker the fragment holds as selected must be the overlay's
		// focused item.
		assertSame(map.selectedMarker, map.locationOverlay.getFocusedItem());
		h.activity.findViewById(R.id.action_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MessagePacket got = bob.waitFor(MessagePacket.class);
		assertEquals(MessageType.LOCATION, got.getType());
		// The body is the point's E6 coordinates turned into degrees, latitude first: 52520000
		// becomes 52.52.
		assertEquals(map.selectedMarker.getPoint().getLatitudeE6() / 1E6 + "," + map.selectedMarker.getPoint().getLongitudeE6() / 1E6,
				got.getBody());
		h.content(MessageListFragment.class);
		h.waitFor("sent row", () -> chat.chatAdapter.getCount() == 1 && row(0).getSentState() == 0);

		receive(MessageType.LOCATION, "52.52,13.4", null);
		h.waitFor("received place", () -> chat.chatAdapter.getCount() == 2);
		assertEquals(View.VISIBLE, rowView(1).findViewById(R.id.location_row).getVisibility());
		tapRow(1);
		LocationMapFragment shown = h.content(LocationMapFragment.class);
		// Tapping the location row passes the body and the sender to the map as one-element
		// arrays.
		assertEquals(Arrays.asList("52.52,13.4"), Arrays.asList(shown.getArguments().getStringArray("locations")));
		assertEquals(Arrays.asList("bobby02"), Arrays.asList(shown.getArguments().getStringArray("identifiers")));
	}

	@Test
	public void receivedFileIsSavedAndOpened() throws Exception {
		// The body is the byte count then the file name: "hello notes" is 11 bytes.
		receive(MessageType.FILE, "11,notes.txt", "hello notes".getBytes());
		h.waitFor("file row", () -> chat.chatAdapter.getCount() == 1);
		View file = rowView(0);
		assertEquals(View.VISIBLE, file.findViewById(R.id.relFile).getVisibility());
		assertEquals("notes.txt", ((TextView) file.findViewById(R.id.note)).getText().toString());
		tapRow(0);
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		// A message coming in while the dialog is up reloads the list.
		receive(MessageType.TEXT, "see the file?", null);
		// A message arriving while the dialog is up reloads the list, and the dialog's button must
		// still save the file afterwards.
		h.waitFor("reloaded", () -> chat.chatAdapter.getCount() == 2);
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.waitFor("opened", () -> shadowOf(h.activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(h.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The MIME type follows from the .txt extension.
		assertEquals("text/plain", open.getType());
		assertEquals("hello notes", new String(java.nio.file.Files.readAllBytes(new File(open.getData().getPath()).toPath())));
	}

	@Test
	public void savedFileThatNoAppOpensShowsItsPath() throws Exception {
		// 4 is the byte count of "blob"; the .zzq extension is one that no app on the device
		// opens.
		receive(MessageType.FILE, "4,blob.zzq", "blob".getBytes());
		h.waitFor("file row", () -> chat.chatAdapter.getCount() == 1);
		tapRow(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		h.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		File saved = new File(MediaType.getStorageDir(h.activity), "blob.zzq");
		// The toast shows the saved file's path, formatted into the string resource it uses.
		assertEquals(String.format(h.activity.getText(2131165668).toString(), saved.getPath()), ShadowToast.getTextOfLatestToast());
		assertEquals("blob", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
		// The activity stays open when no app can open the file.
		assertFalse(h.activity.isFinishing());
	}
}
