/*
 * Shows the device address book in a list and reacts to taps on its entries. onCreateView builds
 * the adapter once and starts the contact loader. The loader answers through onAddressBookLoaded
 * and onAddressBookReset, which swap the adapter's cursor. After requestReload, onResume shows the
 * progress bar and asks the app's address book uploader to load again, and onPause cancels that
 * load and drops any posted reload task. A tap opens the contact's view when it has a registered
 * name, or starts an SMS invite when that name is empty.
 */
package com.chat.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.FriendListAdapter;
import com.norvinor.social.AddressBookListener;
import com.norvinor.social.ContactCursor;
import com.norvinor.ui.OverscrollListView;
import com.norvinor.util.Logger;

public class AddressBookListFragment extends ListFragment implements AddressBookListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a MainActivity; any other activity makes this cast throw.
		activity = (MainActivity) getActivity();
		handler = new Handler();

		View view = inflater.inflate(R.layout.address_book_list, null);
		emptyView = view.findViewById(R.id.empty_list_layout);
		progressBar = (ProgressBar) view.findViewById(R.id.empty_list_progress);
		listView = (OverscrollListView) view.findViewById(android.R.id.list);

		// The adapter outlives the view, so a rebuilt view reuses the existing cursor. The loader
		// starts only the first time, with the list hidden behind the progress bar.
		if (adapter == null) {
			adapter = new FriendListAdapter(activity, null, R.layout.address_book_list_item);
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			ContactCursor.restartAddressBookLoader(activity, this);
		}

		listView.setAdapter(adapter);
		return view;
	}

	public void requestReload() {
		// The flag is read on the next onResume.
		needsReload = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.info("AddressBookListFragment", "onResume() reset=" + needsReload + " " + hashCode());

		resumed = true;
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.address_book_title);

		// needsReload is not cleared here, so once requested, every later resume starts a new
		// load.
		if (needsReload) {
			progressBar.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			activity.getApp().getAddressbookUploader().load(new DelayedRefreshCallback(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// resumed goes false first, so a late onAddressBookLoaded still swaps the cursor but
		// leaves the views' visibility alone.
		resumed = false;
		activity.getApp().getAddressbookUploader().cancel();

		// A posted reload task is removed from the handler and forgotten, so it cannot fire after
		// the pause.
		if (pendingReload != null) {
			handler.removeCallbacks(pendingReload);
			pendingReload = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ContactCursor cursor = (ContactCursor) adapter.getItem(position);
		String regName = cursor.getRegName();
		String phoneNumber = cursor.getPhoneNumber();

		// A null registered name ignores the tap.
		if (regName != null) {
			// contacts without a registered name get an SMS invitation instead
			if (regName.length() == 0) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
				// String.format fills the session user into the invite string resource.
				String inviteText = String.format(activity.getText(R.string.invite_sms_text).toString(), activity.getSessionUser());
				intent.putExtra("sms_body", inviteText);
				// Starting the SMS intent can throw, for example when no app handles smsto. The
				// error is logged and the tap does nothing else.
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					Logger.error("AddressBookListFragment", "Cannot send sms: " + e.toString());
				}
			} else {
				activity.putFragment(activity.getViewContactFragment(regName, false));
			}
		}
	}

	@Override
	public void onAddressBookLoaded(ContactCursor cursor) {
		adapter.changeCursor(cursor);

		// The views change only while resumed and with the progress bar hidden. In that case zero
		// rows shows the empty layout and any rows show the list.
		if (resumed && progressBar.getVisibility() != View.VISIBLE) {
			if (adapter.getCount() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAddressBookReset() {
		// Dropping the cursor keeps the adapter from reading one the loader has reset.
		adapter.changeCursor(null);
	}

	private MainActivity activity;
	Handler handler;

	FriendListAdapter adapter;
	View emptyView;
	OverscrollListView listView;
	ProgressBar progressBar;
	boolean resumed = false;

	AddressBookTimeoutTask pendingReload = null;
	boolean needsReload = false;
}
