/*
 * Shows one chat conversation and sends new messages into it. onCreateView connects the list, the
 * input box, the voice button, the emoticon and sticker grids and the extra panel to small
 * listener objects, which hold this fragment and call back into its package-private fields and
 * methods. onResume posts run, which reads the arguments, sets up the action bar and starts the
 * message loader, whose rows come back through updateList. Outgoing messages are stored first
 * through sendMessage and only then sent through addMessageToList. onPause stops recording and
 * playback, marks the chat read and destroys the loader, so every resume loads afresh.
 */
package com.chat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.MessageCursorAdapter;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.database.MediaType;
import com.norvinor.helpers.AudioPlayer;
import com.norvinor.helpers.Emoticon;
import com.norvinor.helpers.EmoticonManager;
import com.norvinor.helpers.VoiceRecorder;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.social.ClipboardItem;
import com.norvinor.social.MessageCursor;
import com.norvinor.social.MessageItem;
import com.norvinor.social.MessageListView;
import com.norvinor.ui.PullRefreshOverscrollListView;
import com.norvinor.ui.RepeatingButton;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One conversation: the messages of the "identifier" argument through loader 3, an input row for
 * text or voice, a panel of emoticons and stickers, and an extra panel for images and locations.
 * "numOfItems" is the first number of rows to load and "position" the time of the message to
 * select.
 */
public class MessageListFragment extends ListFragment implements MessageListView, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Runnable {
	/**
	 * Set in onCreateView; the host activity must be a MainActivity. Every later method and every
	 * listener object uses it.
	 */
	MainActivity mainActivity;
	/**
	 * Null until the posted run has executed; run reads it from the arguments.
	 */
	String chatIdentifier;
	/**
	 * True when CommonUtils.isAlphanumeric32 accepts the identifier; createMessage chooses the
	 * message class by the same test.
	 */
	boolean isGroupChat;
	/**
	 * Row count passed to MessageCursor.loadMessages, never below 15 once run has set it.
	 */
	int messageCount;
	/**
	 * Bound to the looper of the thread that constructs the fragment; run is posted through it.
	 */
	final Handler handler = new Handler();
	/**
	 * Released and set to null in onPause, so any code that uses it must check for null.
	 */
	AudioPlayer voicePlayer;
	MessageCursorAdapter chatAdapter;
	/**
	 * One recorder for the fragment's whole life; onPause stops it with false.
	 */
	final VoiceRecorder voiceRecorder = new VoiceRecorder();
	/**
	 * The loudest amplitude of the recording so far; VoiceRecordListener scales the meter by it.
	 */
	int peakAmplitude;
	boolean isEditingMode = true;
	/**
	 * Drives extraPanelLayout through getExtraPanelVisibility: the emoticon button clears it and
	 * the extra button toggles it.
	 */
	boolean extraPanelVisible;
	View rootView;
	EditText inputEditText;
	View inputPanel;
	View extraPanelLayout;
	View mediaPanel;
	View recordPanel;
	ImageView recordLevelImage;
	View voiceButton;
	View keyboardButton;
	View recordButton;
	View sendButton;
	private PullRefreshOverscrollListView listView;
	/**
	 * Output file for the camera, set when the camera opens and read back under request code 2.
	 */
	private File cameraFile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info("MessageListFragment", "onCreateView()");
		mainActivity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.fragment_message_list, container, false);

		// The layout must hold a PullRefreshOverscrollListView under android.R.id.list for the
		// ListFragment to use it.
		listView = (PullRefreshOverscrollListView) rootView.findViewById(android.R.id.list);
		// The adapter picks item_message_other or item_message_self per row; the layout given
		// here is only ResourceCursorAdapter's default.
		chatAdapter = new MessageCursorAdapter(mainActivity, null, R.layout.item_message_self);
		listView.setAdapter(chatAdapter);
		listView.setOnItemLongClickListener(this);
		// Each listener object is given this fragment and reaches back into its fields, so the
		// fields must be set before the listeners fire.
		listView.setOnTouchListener(new SoftInputHideListener(this));
		listView.setOnRefreshListener(new PullRefreshListener(this));

		inputEditText = (EditText) rootView.findViewById(R.id.input_text);
		inputEditText.setOnTouchListener(new ListTouchListener(this));
		inputEditText.setOnLongClickListener(new ItemLongClickListener(this));
		inputEditText.addTextChangedListener(new InputTextWatcher(this));

		sendButton = rootView.findViewById(R.id.send_button);
		sendButton.setOnClickListener(new SendClickListener(this));
		keyboardButton = rootView.findViewById(R.id.keyboard_button);
		keyboardButton.setOnClickListener(new VoiceModeOffClickListener(this));
		voiceButton = rootView.findViewById(R.id.voice_button);
		voiceButton.setOnClickListener(new VoiceModeOnClickListener(this));
		// The repeat listener is registered with an interval of 200 for as long as the record
		// button repeats.
		recordButton = rootView.findViewById(R.id.record_button);
		((RepeatingButton) recordButton).setRepeatListener(new VoiceRecordListener(this), 200);

		mediaPanel = rootView.findViewById(R.id.media_panel);
		recordLevelImage = (ImageView) rootView.findViewById(R.id.record_level);
		recordPanel = rootView.findViewById(R.id.record_panel);

		inputPanel = rootView.findViewById(R.id.input_panel);
		rootView.findViewById(R.id.emoticon_button).setOnClickListener(this);
		GridView emoticonGrid = (GridView) rootView.findViewById(R.id.emoticon_grid);
		// Each cell binds the map's "image" resource id to R.id.emoticon_image; the same maps also
		// carry "set" and "index" for onItemClick.
		emoticonGrid.setAdapter(new SimpleAdapter(mainActivity, getEmoticonItems(), R.layout.item_emoticon,
				new String[] { "image" }, new int[] { R.id.emoticon_image }));
		emoticonGrid.setOnItemClickListener(this);

		// Stickers are the drawables anim_index_0, anim_index_1 ... and are sent by that name.
		ArrayList<Map<String, Object>> stickers = new ArrayList<Map<String, Object>>();
		int resId;
		// getIdentifier returns 0 when no drawable has that name, so the loop stops at the first
		// gap. With anim_index_0 to anim_index_4 present it yields five stickers; if anim_index_2
		// were missing it would yield two.
		while ((resId = getResources().getIdentifier("anim_index_" + stickers.size(), "drawable",
				mainActivity.getPackageName())) != 0) {
			HashMap<String, Object> sticker = new HashMap<String, Object>();
			sticker.put("image", resId);
			stickers.add(sticker);
		}
		SimpleAdapter stickerAdapter = new SimpleAdapter(mainActivity, stickers, R.layout.item_sticker,
				new String[] { "image" }, new int[] { R.id.sticker_image });
		stickerAdapter.setViewBinder(new GifViewBinder(this));
		GridView stickerGrid = (GridView) rootView.findViewById(R.id.sticker_grid);
		stickerGrid.setAdapter(stickerAdapter);
		// Sticker taps go to ChatItemClickListener with the name prefix rather than to
		// onItemClick, which reads the "set" and "index" keys that only the emoticon maps have.
		stickerGrid.setOnItemClickListener(new ChatItemClickListener(this, "anim_index_"));

		extraPanelLayout = rootView.findViewById(R.id.extra_panel);
		// These four buttons and the emoticon button all reach onClick, which switches on the view
		// id.
		rootView.findViewById(R.id.extra_button).setOnClickListener(this);
		rootView.findViewById(R.id.image_button).setOnClickListener(this);
		rootView.findViewById(R.id.camera_button).setOnClickListener(this);
		rootView.findViewById(R.id.location_button).setOnClickListener(this);

		return rootView;
	}

	/**
	 * One entry per emoticon of every set, with the set and the index in it.
	 */
	private ArrayList<Map<String, Object>> getEmoticonItems() {
		EmoticonManager manager = EmoticonManager.getInstance(mainActivity);
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// The manager holds two sets, "yf" and "bf".
		for (int set = 0; set < 2; set++) {
			// A set with no resource ids adds nothing. With 20 and 30 icons the list holds 50
			// entries, and entry 20 is {set=1, index=0}.
			int[] resourceIds = manager.getEmoticon(set).getResourceIds();
			for (int i = 0; i < resourceIds.length; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("image", resourceIds[i]);
				item.put("set", set);
				item.put("index", i);
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The chat is read once the activity's resume is done: a tapped notification points the
		// arguments at its chat after this fragment resumed.
		handler.post(this);
	}

	@Override
	public void run() {
		// The arguments must be present. A missing "numOfItems" reads as 0, which the max lifts to
		// 15, and a missing "position" reads as 0.
		Bundle b = getArguments();
		chatIdentifier = b.getString("identifier");
		// The loader never reads fewer than 15 rows, so pulls count on from there.
		messageCount = Math.max(b.getInt("numOfItems"), 15);
		isGroupChat = CommonUtils.isAlphanumeric32(chatIdentifier);
		Logger.info("MessageListFragment", "run() identifier=" + chatIdentifier + " group=" + isGroupChat);

		mainActivity.setTitleText(mainActivity.getDatabase().getDisplayName(chatIdentifier));
		mainActivity.setActionIcon(R.drawable.ic_action_info);
		mainActivity.setButtonRes(0);
		mainActivity.setActionListener(new ShowDetailClickListener(this));
		listView.setBackgroundDrawable(WallpaperFragment.loadWallpaper(mainActivity));

		// The loader answers through updateList or clearList of MessageListView.
		MessageCursor.loadMessages(mainActivity, this, chatIdentifier, messageCount, b.getLong("position"));
		// The null means no completion callback is wanted.
		mainActivity.getDatabase().markAsReadAsync(chatIdentifier, null);
		// A group that was quit or deleted closes its chat.
		if (isGroupChat) {
			mainActivity.getDatabase().isExistingAsync(chatIdentifier, new ChattingCheckCallback(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("MessageListFragment", "onPause()");
		hideSoftInput();
		voiceRecorder.stopRecording(false);
		if (voicePlayer != null) {
			voicePlayer.release();
			voicePlayer = null;
		}
		// What arrived while the chat was open has been seen.
		mainActivity.getDatabase().markAsReadAsync(chatIdentifier, null);
		// With the loader destroyed, no updateList arrives while paused; the next resume starts a
		// new one in run.
		MessageCursor.destroyMessageLoader(mainActivity);
	}

	@Override
	public void updateList(MessageCursor messageList, int selectedPos) {
		Logger.info("MessageListFragment", "updateList() " + messageList.getCount() + " selected=" + selectedPos);
		// Counted before the cursor swap so that the growth can be measured.
		int oldCount = chatAdapter.getCount();
		// changeCursor also closes the previous cursor, so rows read from it must not be kept past
		// this call.
		chatAdapter.changeCursor(messageList);
		if (listView.isRefreshing()) {
			// Older messages came in above; the row that was first stays in view.
			listView.finishRefresh();
			// Example: 20 rows before a pull and 35 after means 15 older rows arrived. Selecting
			// 35 - 20 + 1 = 16 lands on the old first row, because position 0 is the header and
			// the new rows fill positions 1 to 15.
			listView.setSelection(chatAdapter.getCount() - oldCount + 1);
		} else if (selectedPos != -1) {
			// List positions count the pull header before the rows.
			listView.setSelection(selectedPos + 1);
		} else {
			// With N rows after the header, position N is the last row, so the list opens at the
			// newest message.
			listView.setSelection(chatAdapter.getCount());
		}
	}

	@Override
	public void clearList() {
		// A null cursor empties the adapter and closes the cursor it held.
		chatAdapter.changeCursor(null);
	}

	@Override
	public void refresh() {
		// Redraws the rows of the current cursor without loading again.
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden panel also gives up its space.
	 */
	int getExtraPanelVisibility() {
		return extraPanelVisible ? View.VISIBLE : View.GONE;
	}

	/**
	 * Stores the message, then ScrollToLastCallback sends it.
	 */
	void sendMessage(ChatMessage m) {
		// The insert is asynchronous, so the message has not been sent yet when this method
		// returns.
		mainActivity.getDatabase().insertMessageAsync(m, new ScrollToLastCallback(this, m));
	}

	/**
	 * Sends a stored message; a failed send marks it failed.
	 */
	void addMessageToList(ChatMessage m) {
		// The ack is attached before the send starts. The cast requires every ChatMessage passed
		// here to also be a SocketMessage.
		m.setAck(new SendMessageCallback(this, m));
		MessageSender.send((SocketMessage) m);
	}

	void sendImage(Uri uri, MessageType type, boolean compress) {
		// Each image gets its own thread, and compress is passed through unchanged.
		new ImageSendThread(this, compress, uri, type).start();
	}

	/**
	 * Pastes the copied text into the input; a copied image is previewed with the offer to send it.
	 */
	void appendDraft() {
		// A null item means the clipboard holds nothing usable, and then nothing happens.
		ClipboardItem item = ClipboardItem.readFromClipboard(mainActivity);
		if (item == null)
			return;

		if (item.isText()) {
			// Emoticon codes in the text become spans, and the text is appended at the end of the
			// input, not at the cursor.
			inputEditText.append(EmoticonManager.getInstance(mainActivity).replaceEmoticons(item.getText()));
		} else if (item.isImage()) {
			View previewView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_image_preview, null);
			ImageView imageView = (ImageView) previewView.findViewById(R.id.preview_image);
			// For an image, getText is the reference passed to the media loader, and the same
			// string goes to the callback.
			mainActivity.getMediaLoader().loadImage(item.getText(), 4,
					new ClipboardImageCallback(this, item.getText(), imageView, previewView, item));
		}
	}

	private ChatMessage createMessage(String identifier, MessageType type, String body) {
		// Identifiers that isAlphanumeric32 accepts get a GroupChatMessage and all others a
		// MessagePacket, both sent from the session user. The test is made per call, so one
		// forward can reach both kinds of chat.
		if (!CommonUtils.isAlphanumeric32(identifier)) {
			return new MessagePacket(mainActivity.getSessionUser(), identifier, type, body);
		} else {
			return new GroupChatMessage(mainActivity.getSessionUser(), identifier, type, body);
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	private void confirmImage(DialogInterface.OnClickListener sendListener) {
		// Cancel has a null listener, so it only dismisses the dialog; sending happens in
		// sendListener.
		new AlertDialog.Builder(mainActivity).setMessage(R.string.send_image_confirm)
				.setPositiveButton(R.string.send, sendListener).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emoticon_button:
			hideSoftInput();
			extraPanelVisible = false;
			extraPanelLayout.setVisibility(getExtraPanelVisibility());
			// The emoticon panel toggles, and the extra panel has already been closed, so the two
			// never show together.
			inputPanel.setVisibility(inputPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.extra_button:
			hideSoftInput();
			// The same rule in the other direction: opening the extra panel hides the emoticon
			// panel.
			inputPanel.setVisibility(View.GONE);
			extraPanelVisible = !extraPanelVisible;
			extraPanelLayout.setVisibility(getExtraPanelVisibility());
			break;
		case R.id.image_button:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			// Request code 1 is handled by case 1 of onActivityResult.
			startActivityForResult(pick, 1);
			break;
		case R.id.camera_button:
			// Null when no temp file can be made, and then the camera is not opened.
			cameraFile = MediaType.getTempFile(mainActivity, "camera.jpg");
			if (cameraFile != null) {
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes into this file instead of returning data, which is why case 2
				// reads cameraFile.
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(capture, 2);
			}
			break;
		case R.id.location_button:
			// The map opens in send mode and answers through onActivityResult.
			mainActivity.putFragment(mainActivity.getLocationFragment(null, null, true, false, false, this, 3));
			break;
		}
	}

	/**
	 * A tap on the emoticon grid inserts that emoticon at the cursor.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		EmoticonManager manager = EmoticonManager.getInstance(mainActivity);
		// The Integer values were put into the map by getEmoticonItems.
		Emoticon emoticon = manager.getEmoticon((Integer) item.get("set"));
		// getSelectionStart returns -1 when the box has no selection, and the max then inserts at
		// position 0.
		int start = Math.max(inputEditText.getSelectionStart(), 0);
		inputEditText.getText().insert(start, manager.getEmoticonSpan(emoticon, (Integer) item.get("index")));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// getItem moves the adapter's cursor to the row and returns that cursor, so cur follows
		// every later getItem call.
		MessageCursor cur = (MessageCursor) chatAdapter.getItem(position);
		if (cur.isVoice()) {
			// Plays the voice while its icon runs through three frames.
			FrameAnimator animator = new FrameAnimator(this, R.drawable.voice_playing_1, R.drawable.voice_playing_2,
					R.drawable.voice_playing_3, (ImageView) v.findViewById(R.id.voice_icon), cur.isFromOther(mainActivity));
			// Playback is handed to VoiceLoadCallback, which is given the animator and the URL
			// once loadAsync has the file.
			mainActivity.getMediaLoader().loadAsync(cur.getUrl(), new VoiceLoadCallback(this, animator, cur.getUrl()));
		} else if (cur.isImage()) {
			// The viewer pages through every image of the conversation, starting at this one.
			ArrayList<String> urls = new ArrayList<String>();
			int index = 0;
			// This loop moves the same cursor, so the fields of cur are not read again after it
			// starts.
			for (int i = 0; i < chatAdapter.getCount(); i++) {
				MessageCursor c = (MessageCursor) chatAdapter.getItem(i);
				if (c.isImage()) {
					// index is taken before the add, so it is the clicked image's place among the
					// images. With images at rows 2, 5 and 9 and row 5 clicked, index is 1.
					if (i == position)
						index = urls.size();
					urls.add(c.getUrl());
				}
			}
			// All the URLs travel to the gallery as one comma-joined string.
			mainActivity.putFragment(mainActivity.getImageGalleryFragment(TextUtils.join(",", urls), index));
		} else if (cur.isLocation()) {
			mainActivity.putFragment(mainActivity.getLocationFragment(new String[] { cur.getLocationBody() },
					new String[] { cur.getFrom() }, false, true, false, null, 0));
		} else if (cur.isRecommend()) {
			mainActivity.putFragment(mainActivity.getViewContactFragment(cur.getRecommendBody(), false));
		} else if (cur.isFile()) {
			String body = cur.getFileBody();
			// The name is everything after the first comma; "abc,report.pdf" gives "report.pdf".
			// With no comma, indexOf returns -1 and the whole body becomes the name.
			String name = body.substring(body.indexOf(',') + 1);
			File dir = MediaType.getStorageDir(mainActivity);
			// Without a storage directory there is nowhere to save, so a toast is shown instead of
			// the dialog.
			if (dir == null) {
				mainActivity.showToast(R.string.no_storage);
				return;
			}
			// The target path is the name inside the storage directory; the save itself runs in
			// SaveFileClickListener when Save is chosen.
			new AlertDialog.Builder(mainActivity).setTitle(R.string.file_message_title).setMessage(name)
					.setPositiveButton(R.string.save_file, new SaveFileClickListener(this, cur, new File(dir, name).getPath()))
					.setNegativeButton(R.string.cancel, null).show();
		}
	}

	/**
	 * Offers resend (failed messages only), copy and forward (text and images) and delete.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item leaves the long click unconsumed.
		MessageCursor cur = (MessageCursor) parent.getItemAtPosition(position);
		if (cur == null)
			return false;

		MessageItem item = cur.getDecorator();
		// The positions of the entries depend on the message. An active text message gets resend,
		// copy, forward and delete, while an inactive voice message gets only delete, at index 0.
		ArrayList<CharSequence> actions = new ArrayList<CharSequence>();
		if (item.isActive())
			actions.add(getString(R.string.message_resend));
		if (item.isTextOrImage()) {
			actions.add(getString(R.string.message_copy));
			actions.add(getString(R.string.message_forward));
		}
		actions.add(getString(R.string.message_delete));
		new AlertDialog.Builder(mainActivity).setItems(actions.toArray(new CharSequence[actions.size()]),
				new ItemActionClickListener(this, item)).show();
		// Returning true keeps the long press from also counting as a click.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("MessageListFragment", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 1:
			// an image picked from the gallery
			if (data != null && data.getData() != null)
				confirmImage(new ImageOpenClickListener(this, data.getData()));
			break;
		case 2:
			// a photo taken with the camera
			Uri uri = Uri.fromFile(cameraFile);
			// The photo is in cameraFile, which was set before the camera started.
			confirmImage(new CameraPhotoClickListener(this, uri));
			break;
		case 3:
			// "latitude,longitude" from the map
			String location = data.getStringExtra("location");
			// An empty or missing location sends nothing.
			if (!TextUtils.isEmpty(location))
				sendMessage(createMessage(chatIdentifier, MessageType.LOCATION, location));
			break;
		case 5:
			// forward the copied text or image to the picked chats
			ClipboardItem item = ClipboardItem.readFromClipboard(mainActivity);
			ArrayList<String> identifiers = data.getStringArrayListExtra("identifiers");
			// Nothing is sent when the clipboard is empty or no chats came back.
			if (item == null || identifiers == null)
				return;
			// A message is built for each identifier separately, so group and one-to-one chats can
			// be mixed; an identifier listed twice is sent to twice.
			for (String identifier : identifiers) {
				ChatMessage m;
				if (item.isImage()) {
					m = createMessage(identifier, MessageType.IMAGE, "");
					// A forwarded image has an empty body and carries the image only through its
					// URL.
					m.setUrl(item.getText());
				} else {
					m = createMessage(identifier, MessageType.TEXT, item.getText());
				}
				sendMessage(m);
			}
			break;
		}
	}
}
