/*
 * Shows the contact list with a search box and keeps it in step with a contact loader and server
 * messages. Filtering goes through the adapter's query provider, which restarts the loader on the
 * UI thread. Loaded cursors return through onContactsLoaded and are shown only while the fragment
 * is active. onResume sets active, reattaches the adapter, reapplies the saved filter text and
 * registers the message handler; onPause undoes each of these. Row 0 is a header that opens the
 * item list, and other rows open a group or contact fragment.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.IndexedCursorAdapter;
import com.norvinor.d.response.GroupIdResponse;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.d.tcp.DelFriendResponse;
import com.norvinor.social.ContactListCursor;
import com.norvinor.social.ContactListListener;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

public class ContactsListFragment extends ListFragment implements ContactListListener, ActivityListener {

	private static final String LOG_TAG = "ContactsListFragment";

	/**
	 * Registered for DelFriendResponse, GroupIdResponse and AnswerFriendPacket only between
	 * onResume and onPause.
	 */
	private final ContactsMessageHandler listener = new ContactsMessageHandler(this);

	IndexedCursorAdapter adapter;
	MainActivity activity;

	private ListView listView;
	
	EditText searchEditText;
	/**
	 * True from onResume to onPause. FilterRunnable skips reloading and onContactsLoaded skips
	 * swapping cursors while it is false.
	 */
	boolean active = false;
	/**
	 * Filter text written back into the search box on each resume; starts empty.
	 */
	String filterText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.info(LOG_TAG, "onCreateView()");

		// The listeners created below and the lifecycle methods read activity, so onCreateView
		// must run before them.
		activity = (MainActivity) getActivity();
		View v = inflater.inflate(R.layout.contact_list, null);

		listView = (ListView) v.findViewById(android.R.id.list);
		// The adapter starts without a cursor; rows appear once onContactsLoaded supplies one.
		adapter = new IndexedCursorAdapter(activity, null, R.layout.contact_list_item);
		listView.setAdapter(adapter);
		this.listView.setOnItemLongClickListener(new ContactLongClickListener(this));

		searchEditText = (EditText) v.findViewById(R.id.contact_search_edit_text);
		searchEditText.addTextChangedListener(new ContactSearchWatcher(this));
		adapter.setFilterQueryProvider(new ContactFilterQueryProvider(this));

		v.findViewById(R.id.clear_button).setOnClickListener(new ContactSearchClearListener(this));
		v.findViewById(R.id.search_button).setOnClickListener(new ContactSearchClickListener(this));

		return v;
	}

	private void handleContactClick(ContactListCursor item) {

		if (item != null) {
			// Groups open the info-mode fragment and other contacts open the view fragment; a null
			// item does nothing.
			if (item.isGroup())
				activity.putFragment(activity.getInfoModeFragment(item.getIdentifier(), true));
			else
				activity.putFragment(activity.getViewContactFragment(item.getIdentifier(), false));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Row 0 is the header rather than a contact, so it opens the item list.
		if (position == 0)
			activity.putFragment(activity.getItemListFragment());
		else {

			final ContactListCursor item = (ContactListCursor) adapter.getItemCursor(position);
			handleContactClick(item);
		}
	}

	@Override
	public void onAttachActivity(MainActivity host) {
		// Starts the loader with no query; onDetachActivity destroys it again.
		ContactListCursor.restartContactLoader(host, this, null, false, null, false, false);
	}

	@Override
	public void onDetachActivity(MainActivity host) {
		ContactListCursor.destroyContactLoader(host, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		Logger.info(LOG_TAG, "onPause()");

		this.active = false;
		// The adapter stays detached while paused and is set back in onResume.
		this.listView.setAdapter(null);
		
		ServerMessageBus.getInstance().removeListener(DelFriendResponse.class, listener);
		ServerMessageBus.getInstance().removeListener(GroupIdResponse.class, listener);

		ServerMessageBus.getInstance().removeListener(AnswerFriendPacket.class, listener);
	}

	@Override
	public void onResume() {

		super.onResume();
		
		Logger.info(LOG_TAG, "onResume()");
		
		activity.setActionIcon(R.drawable.navigation_cancel);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.tab_contacts);
		// The header action is rebound to this fragment on every resume.
		activity.setActionListener(new ContactsRemoveClickListener(this));

		this.active = true;
		this.listView.setAdapter(adapter);

		// ContactSearchWatcher skips text equal to filterText, so the filter is re-run below; with
		// active now true, that also reloads the contacts.
		searchEditText.setText(filterText);
		adapter.getFilter().filter(CommonUtils.escapeQueryText(filterText));

		ServerMessageBus.getInstance().addListener(DelFriendResponse.class, listener);
		ServerMessageBus.getInstance().addListener(GroupIdResponse.class, listener);
		ServerMessageBus.getInstance().addListener(AnswerFriendPacket.class, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onContactsLoaded(BaseActivity host, ContactListCursor cursor) {

		Logger.debug(LOG_TAG, "onContactListUpdated() " + cursor.getCount());

		// The count of new friends is started on every load, even while inactive; only the cursor
		// swap depends on active.
		host.getDatabase().countNewsFriendsAsync(new ContactUpdateListener(this, host));

		if (active)
			adapter.changeCursor(cursor);
	}

	@Override
	public void onContactsReset() {
		// A reset can arrive before onCreateView has built the adapter, or when no cursor is set;
		// both cases are skipped.
		if (adapter != null && adapter.getCursor() != null) {
			adapter.changeCursor(null);
		}

	}
}
