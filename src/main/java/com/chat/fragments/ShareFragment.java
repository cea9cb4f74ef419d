/*
 * Lists conversations so that content handed to ShareActivity can be sent to one of them or to
 * several picked contacts. A tapped conversation, or a single picked identifier, goes to
 * showShareChoice, which shows a preview dialog suited to the share type. buildShareTasks turns a
 * caption and content into packets, and runShareTasks sends them under one acknowledgement
 * observer. When several identifiers are picked, they are stored in pendingIdentifiers and a
 * CreateGroupChatRequest is sent. The resumed flag and the message-bus listeners are set in
 * onResume and cleared in onPause, so list and avatar updates are dropped while paused.
 */
package com.chat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.ShareActivity;
import com.norvinor.adapter.ListCursorAdapter;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.ConversationListener;
import com.norvinor.ServerMessageBus;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;
import com.norvinor.d.request.CreateGroupChatRequest;
import com.norvinor.d.response.ShareResultResponse;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.d.response.ImageResultResponse;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.ChatMessage;
import com.norvinor.d.tcp.MessagePacket;
import com.norvinor.d.tcp.MessageType;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareFragment extends ListFragment implements ConversationListener {
	private ListView listView;
	EditText searchInput;
	private View cameraView, uploadView;
	ShareActivity activity;
	ListCursorAdapter adapter;
	/**
	 * Registered on the message bus for group, share and image results only between onResume and
	 * onPause.
	 */
	protected ShareResponseHandler observer = new ShareResponseHandler(this);
	/**
	 * Holds the identifiers from a multi-selection while the group chat is being created. It is
	 * null until then.
	 */
	ArrayList<String> pendingIdentifiers = null;
	/**
	 * True only between onResume and onPause. The conversation and avatar callbacks return early
	 * while it is false.
	 */
	boolean resumed = false;
	/**
	 * Restored into the search box and applied again as a filter on every resume.
	 */
	String query = "";
	/**
	 * Created by showUploadDialog2 and cleared by UploadDialogCancelListener.
	 */
	Dialog progressDialog = null;
	ProgressBar progressBar = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.info("ShareFragment", "onCreateView()");
		activity = (ShareActivity) getActivity();
		View view = inflater.inflate(R.layout.share_main, null);

		// One listener serves both the upload and camera buttons, and it opens the same contact
		// picker either way.
		ShareSelectClickListener selectListener = new ShareSelectClickListener(this);
		uploadView = view.findViewById(R.id.upload_file_button);
		cameraView = view.findViewById(R.id.upload_folder_button);
		uploadView.setOnClickListener(selectListener);
		cameraView.setOnClickListener(selectListener);

		listView = (ListView) view.findViewById(android.R.id.list);
		// Starts with no cursor. onConversationsLoaded supplies one once the fragment is resumed.
		adapter = new ListCursorAdapter(activity, null, R.layout.li_convo);
		listView.setAdapter(adapter);

		searchInput = (EditText) view.findViewById(R.id.search_text_input1);
		searchInput.addTextChangedListener(new ShareSearchWatcher(this));
		adapter.setFilterQueryProvider(new SearchQueryProvider(this));

		view.findViewById(R.id.share_search_plus_button).setOnClickListener(new SearchButtonClickListener(this));
		view.findViewById(R.id.share_search_cancel_button).setOnClickListener(new ClearSearchClickListener(this));
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // Each adapter item is a ConversationCursor positioned at the row, and the conversation
        // identifier is read from it.
        showShareChoice(((ConversationCursor) adapter.getItem(position)).getIdentifier());
	}

    void showShareChoice(String identifier) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // share types: 1 photo, 2 document, 0 text
        if(activity.getShareType() == 1) {
            Uri uri = activity.getSharedUri();
            // Decoded with a 150 by 150 target for the preview. If it returns null, no dialog is
            // shown.
            Bitmap bmp = ImageUtil.decodeSampledBitmap(activity, uri, 150, 150);
            if(bmp != null) {
                View view = inflater.inflate(R.layout.share_img_dialog, null);
                ImageView image = (ImageView) view.findViewById(R.id.share_image);
                EditText caption = (EditText) view.findViewById(R.id.share_caption);
                image.setImageBitmap(bmp);
                new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton(getString(R.string.generic_share), new ImageShareDialogListener(this, uri, caption, identifier)).setNegativeButton(getString(R.string.generic_no), null).setCancelable(true).create().show();
            }
        }else if(activity.getShareType() == 2) {
			long size = activity.getSharedSize();
            String name = activity.getSharedContent();
			// Describes the file as size, comma, name. For example, 2048 bytes named a.pdf gives
			// 2048,a.pdf.
			StringBuffer sb = new StringBuffer().append(size).append(',').append(name);

			byte[] payload = null;
			try {
				ContentResolver cr = activity.getContentResolver();
				InputStream in = cr.openInputStream(activity.getSharedUri());
				// The whole file is read into a byte array for the listener. If the URI cannot be
				// opened, the payload stays null and no dialog is shown.
				payload = CommonUtils.readStreamToBytes(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
            if(payload != null) {
                View view = inflater.inflate(R.layout.share_file_dialog, null);
                EditText caption = (EditText) view.findViewById(R.id.share_caption);
                new AlertDialog.Builder(activity).setTitle(name).setView(view).setPositiveButton(R.string.generic_share, new FileShareDialogListener(this, caption, identifier, sb, payload)).setNegativeButton(R.string.generic_cancel, null).setCancelable(true).create().show();
            }
        }else if(activity.getShareType() == 0) {
            String name = activity.getSharedContent();
            View view = inflater.inflate(R.layout.share_file_dialog, null);
            EditText caption = (EditText) view.findViewById(R.id.share_caption);
            // For text, the shared content is used both as the dialog title and as the content
            // handed to the listener.
            new AlertDialog.Builder(activity).setTitle(name).setView(view).setPositiveButton(R.string.generic_share, new TextShareDialogListener(this, caption, identifier, name)).setNegativeButton(R.string.generic_cancel, null).setCancelable(true).create().show();
        }
    }

	/**
	 * Builds a modal progress dialog and keeps its bar in progressBar. The Cancel button goes to
	 * ExitDialogListener, and cancelling the dialog goes to UploadDialogCancelListener, which
	 * finishes the activity.
	 */
	final void showUploadDialog2() {
		Logger.info("ShareFragment", "showUploadDialog()");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.notif_upload);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
		progressBar = (ProgressBar) dialogView.findViewById(R.id.progressDialog);
		builder.setView(dialogView);
		builder.setNegativeButton(R.string.generic_cancel, new ExitDialogListener(this));
		builder.setOnCancelListener(new UploadDialogCancelListener(this));
		progressDialog = builder.create();
		// Outside touches cannot close it, so it ends only through those listeners.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Returns one packet for the content, plus a second text packet when the caption is non-empty.
	 * For example, content with caption "hi" gives two entries, and content with an empty caption
	 * gives one.
	 */
	final ArrayList<ChatMessage> buildShareTasks(EditText caption, String identifier, MessageType type, String content) {
		String text = null;
		if (caption.getText().toString().length() != 0) text = caption.getText().toString();
		ArrayList<ChatMessage> payloads = new ArrayList<ChatMessage>();
		// Identifiers that pass isAlphanumeric32 are sent as group chat messages, and all others
		// as direct message packets.
		if (!CommonUtils.isAlphanumeric32(identifier)) {
			payloads.add(new MessagePacket(activity.getSessionUser(), identifier, type, content));
			if (text != null) payloads.add(new MessagePacket(activity.getSessionUser(), identifier, text));
		} else {
			payloads.add(new GroupChatMessage(activity.getSessionUser(), identifier, type, content));
			if (text != null) payloads.add(new GroupChatMessage(activity.getSessionUser(), identifier, text));
		}
		return payloads;
	}

	void runShareTasks(ArrayList<ChatMessage> payloads) {
		activity.showProgressForOwner(this, R.string.generic_op, R.string.share_sharing);
		// Both packets share one ShareSendListener, which is given the full list.
		ShareSendListener observer = new ShareSendListener(this, payloads);
		// The caption at index 1 is sent before the content at index 0. With a single packet, only
		// the content is sent.
		if (payloads.size() > 1) {
            payloads.get(1).setAck(observer);
			MessageSender.send((SocketMessage) payloads.get(1));
		}
        payloads.get(0).setAck(observer);
		MessageSender.send((SocketMessage) payloads.get(0));
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("ShareFragment", "onResume()");

		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.share_title);
		activity.setActionListener(null);

		resumed = true;
		// The adapter is detached in onPause and attached again here.
		listView.setAdapter(adapter);
		searchInput.setText(query);
		// Filters again with the escaped query so the list matches the restored search text.
		adapter.getFilter().filter(CommonUtils.escapeQueryText(query));
		// Each listener added here is removed in onPause for the same message type, so the two
		// lists must change together.
		ServerMessageBus.getInstance().addListener(GroupDetailResponse.class, observer);
        ServerMessageBus.getInstance().addListener(GroupChatAddExtResponse.class, observer);
		ServerMessageBus.getInstance().addListener(ShareResultResponse.class, observer);
		ServerMessageBus.getInstance().addListener(ImageResultResponse.class, observer);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.info("ShareFragment", "onPause()");
		resumed = false;
		listView.setAdapter(null);
		ServerMessageBus.getInstance().removeListener(GroupDetailResponse.class, observer);
        ServerMessageBus.getInstance().removeListener(GroupChatAddExtResponse.class, observer);
		ServerMessageBus.getInstance().removeListener(ShareResultResponse.class, observer);
		ServerMessageBus.getInstance().removeListener(ImageResultResponse.class, observer);
	}

	@Override
	public void onConversationsLoaded(BaseActivity activity, ConversationCursor cursor, int unreadCount) {
		Logger.debug("ShareFragment", "Conversation updated " + cursor.getCount() + " items, unread=" + unreadCount);
		// The badge is updated even while paused. Only the list refresh below depends on resumed.
		activity.getMainTabFragment().updateBadge(this, unreadCount);

		if (!resumed) return;

		// A cursor with null column names is skipped, which leaves the previous cursor in place.
		if (!(cursor.getColumnNames() == null)) {
			adapter.changeCursor(cursor);
			// An empty result hides the list view entirely.
			if (adapter.getCount() == 0) {
				listView.setVisibility(ListView.GONE);
			} else {
				listView.setVisibility(ListView.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.info("ShareFragment", "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				ArrayList<String> values = data.getStringArrayListExtra("identifiers");
				// An empty or missing selection ends here. One identifier goes straight to the
				// share dialog, and two or more first need a group chat.
				if (values == null || values.size() <= 0) {
					return;
				} else if (values.size() == 1) {
					showShareChoice(values.get(0));
				} else {
					activity.showProgressForOwner(this, R.string.group_created_progress, R.string.group_creating);
					// Kept for use after the group is created, because the request itself carries
					// no identifiers.
					this.pendingIdentifiers = values;
					HttpRequestSender.send(new CreateGroupChatRequest(activity.getSessionUser(), activity.getSessionToken(), ""));
				}
			}
		}
	}

	@Override
	public void onListCleared() {
		// Only swaps when a cursor is attached. The adapter is still null before onCreateView
		// runs.
		if (adapter != null && adapter.getCursor() != null) adapter.changeCursor(null);
	}

	@Override
	public void onAvatarLoaded(BaseActivity activity, String identifier, Drawable drawable) {
		if (!resumed) return;
		ListView listView;
		// getListView throws IllegalStateException when the content view does not exist yet, and
		// in that case the update is dropped.
		try {
			listView = getListView();
		} catch (IllegalStateException ise) {
			return;
		}
		if (listView != null && adapter != null && adapter.getCursor() != null) {
			// Posted to the UI thread because the update touches list views.
			activity.runOnUiThread(new ThumbnailUpdater(this, identifier, listView, drawable));
		}
	}

}
