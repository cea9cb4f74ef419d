/*
 * Runs all work on one single-thread executor, so imports and uploads never overlap and run in the
 * order queued. Callbacks go to the main thread through handler. start and stop manage a content
 * observer on the phone numbers. load and cancel manage a one-shot done listener, registered on
 * the server message bus for AddressListResponse and cleared by whichever of notifyDone or cancel
 * comes first. Each row's upload flag and lastsync decide which numbers are sent and whether a
 * request is marked init.
 */
package com.norvinor.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.norvinor.MainApplication;
import com.norvinor.MessageListener;
import com.norvinor.ServerMessageBus;
import com.norvinor.d.request.UploadAddressListAsyncRequest;
import com.norvinor.d.request.UploadAddressListSyncRequest;
import com.norvinor.d.response.AddressListResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.social.UserProfile;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies the phone's contacts into the contacts table and sends their numbers to the address list
 * host. syncAddressBook and load ask the server which numbers belong to registered users; a change
 * of the phone's contacts only uploads the numbers never sent. DatabaseImporter stores the replies.
 */
public class AddressbookUploader implements MessageListener {
	private final MainApplication app;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The content observer's callbacks and the done listener run on the main thread through this
	 * handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null while started. start checks it, so a second call registers nothing.
	 */
	private ContentObserver observer = null;
	/**
	 * Guarded by this; load sets it and notifyDone takes it once.
	 */
	private OnDoneListener doneListener = null;

	public AddressbookUploader(MainApplication app) {
		this.app = app;
	}

	/**
	 * While started, a change of the phone's contacts uploads the new numbers when matching is on.
	 */
	public void start() {
		Logger.info("AddressbookUploader", "start()");
		if (observer == null) {
			observer = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					// The setting is read on each change, so turning matching off stops uploads
					// without calling stop.
					if (app.getConfigurations().isMatchingEnabled()) {
						executor.execute(new Runnable() {
							@Override
							public void run() {
								importPhoneContacts();
								// Unlike syncAddressBook, this sends only numbers never sent
								// before, through the async upload request.
								uploadNewNumbers();
							}
						});
					}
				}
			};
			// Passing true also reports changes under descendant URIs of the phone-number table.
			app.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, observer);
		}
	}

	public void stop() {
		Logger.info("AddressbookUploader", "stop()");
		if (observer != null) {
			app.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	public void syncAddressBook() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				importPhoneContacts();
				// The result is ignored because no listener is waiting.
				matchNumbers();
			}
		});
	}

	/**
	 * Like syncAddressBook; the listener runs on the main thread once the reply has come, or at
	 * once when there is nothing to send.
	 */
	public void load(OnDoneListener listener) {
		synchronized (this) {
			// A second load replaces an earlier pending listener, which then never runs.
			doneListener = listener;
		}
		// Registered before the task is queued, so a reply that arrives quickly is not missed.
		ServerMessageBus.getInstance().addListener(AddressListResponse.class, this);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				importPhoneContacts();
				// No request went out, so no reply will come; finish at once.
				if (!matchNumbers()) {
					notifyDone();
				}
			}
		});
	}

	/**
	 * The pending listener is dropped, so a reply that still comes runs nothing.
	 */
	public void cancel() {
		synchronized (this) {
			doneListener = null;
		}
		ServerMessageBus.getInstance().removeListener(AddressListResponse.class, this);
	}

	@Override
	public void onMessages(ArrayList<ServerMessage> messages) {
		for (ServerMessage message : messages) {
			if (message instanceof AddressListResponse) {
				// One reply ends the wait, and the rest of the batch is ignored.
				notifyDone();
				return;
			}
		}
	}

	private void notifyDone() {
		final OnDoneListener listener;
		synchronized (this) {
			// Reading and clearing under the lock means only the first caller gets the listener; a
			// later reply or a second call finds null.
			listener = doneListener;
			doneListener = null;
		}
		// Unsubscribes in every case, so this object gets no more AddressListResponse batches
		// until the next load.
		ServerMessageBus.getInstance().removeListener(AddressListResponse.class, this);
		if (listener != null) {
			// Posted to the main thread because notifyDone is reached from the executor thread or
			// from message delivery.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDone();
				}
			});
		}
	}

	/**
	 * A number already in the table gets the phone's display name; a new one is added as not
	 * uploaded.
	 */
	void importPhoneContacts() {
		ContentResolver resolver = app.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
					null, null, null);
		} catch (SecurityException e) {
			// Without the contacts permission the query throws. The cursor stays null and the
			// import is skipped.
			Logger.error("AddressbookUploader", "Cannot read contacts: " + e.toString());
		}
		if (cursor == null) {
			return;
		}
		int count = 0;
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			if (number == null) {
				continue;
			}
			// Keeps only "+" and digits; for example, "+1 (555) 0102" becomes "+15550102".
			number = number.replaceAll("[^+0-9]", "");
			if (number.length() == 0) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("displayname", cursor.getString(1));
			// Updates first and inserts only when no row has that number. Several phone entries
			// with the same number end up as one row carrying the last name read.
			if (resolver.update(ContactsUris.contactsUri, values, "phonenumber=?", new String[] { number }) == 0) {
				values.put("phonenumber", number);
				// 0 marks the number as never uploaded.
				values.put("upload", 0);
				resolver.insert(ContactsUris.contactsUri, values);
			}
			// Counts phone entries with a usable number, whether they were updated or inserted.
			count++;
		}
		cursor.close();
		Logger.info("AddressbookUploader", "importPhoneContacts() " + count);
	}

	/**
	 * Sends the numbers neither uploaded nor matched yet. The first list sent, when no number was
	 * sent before, starts the server's list anew.
	 */
	void uploadNewNumbers() {
		if (app.getSessionUser() == null) {
			return;
		}
		// A number counts as new when its upload flag is 0 and it has never been synced.
		HashSet<String> numbers = queryNumbers("upload=? AND lastsync IS NULL", new String[] { "0" });
		if (numbers.isEmpty()) {
			return;
		}
		// init is true only when no row is uploaded or synced. Example: a first run on a fresh
		// table sends every number with init true.
		boolean init = queryNumbers("upload=? OR lastsync IS NOT NULL", new String[] { "1" }).isEmpty();
		Logger.info("AddressbookUploader", "uploadNewNumbers() " + numbers.size() + " init=" + init);
		// The own mobile number is null when there is no session or no profile.
		HttpRequestSender.send(new UploadAddressListAsyncRequest(app.getSessionUser(), app.getSessionToken(), numbers, init, getMyMobile()));
	}

	/**
	 * Returns false when nothing was sent.
	 */
	boolean matchNumbers() {
		if (app.getSessionUser() == null) {
			return false;
		}
		// A null selection sends every number in the table, uploaded or not.
		HashSet<String> numbers = queryNumbers(null, null);
		if (numbers.isEmpty()) {
			return false;
		}
		boolean init = queryNumbers("upload=? OR lastsync IS NOT NULL", new String[] { "1" }).isEmpty();
		Logger.info("AddressbookUploader", "matchNumbers() " + numbers.size() + " init=" + init);
		HttpRequestSender.send(new UploadAddressListSyncRequest(app.getSessionUser(), app.getSessionToken(), numbers, init, getMyMobile()));
		return true;
	}

	private HashSet<String> queryNumbers(String selection, String[] selectionArgs) {
		HashSet<String> numbers = new HashSet<>();
		// A null cursor gives an empty set, and the set also drops duplicate numbers.
		Cursor cursor = app.getContentResolver().query(ContactsUris.contactsUri, new String[] { "phonenumber" }, selection, selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers;
	}

	private String getMyMobile() {
		UserProfile profile = app.getSession() == null ? null : app.getSession().getProfile();
		return profile == null ? null : profile.getMobile();
	}
}
