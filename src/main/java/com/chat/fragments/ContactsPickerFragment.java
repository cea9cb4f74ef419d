/*
 * Lists contacts the user can select, up to the "max" argument, and confirms the choice through
 * the toolbar action. onResume reads the arguments and starts the contact loader, whose results
 * replace the adapter cursor in onContactsLoaded and onContactsReset. onPause detaches the adapter
 * and destroys the loader. With a non-empty identifier the screen adds members: for a group it
 * first fetches the current members, and for a single user it passes that user and the session
 * user to the loader.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.adapter.SelectableCursorAdapter;
import com.norvinor.social.ContactListCursor;
import com.norvinor.social.ContactListListener;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

// 联系人选择器
public class ContactsPickerFragment extends ListFragment implements ContactListListener
{
	/**
	 * Holds the selection state; ContactsPickerDoneClickListener reads the selected keys from it.
	 */
	SelectableCursorAdapter adapter;
	private ListView listView;
	BaseActivity activity;
	private String identifier;
	/**
	 * Read from the "max" argument in onResume; 1 means single choice, where each tap replaces the
	 * selection.
	 */
	private int maxSelection;
	private View rootView;
	boolean showGroups;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState)
	{
		this.activity = (BaseActivity)getActivity();
		this.rootView = inflater.inflate(R.layout.fragment_contacts_picker, null);
		this.listView = (ListView)this.rootView.findViewById(android.R.id.list);
		
		// Starts with no cursor; rows appear once the loader delivers one.
		this.adapter = new SelectableCursorAdapter(
			this.activity,
			null,
			R.layout.item_contact_selectable);
		
		this.listView.setAdapter(this.adapter);
		
		return this.rootView;
	}
	
	@Override
	public void onListItemClick(final ListView list, final View view, final int position, final long id)
	{
		ContactListCursor cursor = (ContactListCursor)this.adapter.getItem(position);
		final int selectedItems = this.adapter.getSelectedCount();
		// The limit applies only when max is not 1. Once the count reaches max, a tap that would
		// add a contact is refused before any toggle happens; deselecting is still allowed.
		if (this.maxSelection != 1 && selectedItems >= this.maxSelection
			&& !this.adapter.getSelectedKeys().contains(cursor.getIdentifier()))
		{
			this.activity.showToast(R.string.error_max_recipients);
			return;
		}
		
		// Clearing before the toggle means a single-choice tap always leaves exactly the tapped
		// contact selected, even if it was already selected.
		if (this.maxSelection == 1) this.adapter.clearSelection();
		this.adapter.toggleSelection(cursor.getIdentifier());
		
		// The label follows the new count: null text for zero, "OK" in single choice, otherwise
		// for example three selected gives "OK (3)".
		final int newSelectedItems = this.adapter.getSelectedCount();
		if (newSelectedItems == 0)
		{
			this.activity.setButtonText(null);
		}
		else
		{
			if (this.maxSelection == 1) this.activity.setButtonText("OK");
			else this.activity.setButtonText("OK (" + newSelectedItems + ")");
		}
		
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		Logger.info("ContactsPickerFragment", "onPause()");
		// Adapter and loader are released together here; onResume attaches the adapter and
		// restarts the loader again.
		this.listView.setAdapter(null);
		ContactListCursor.destroyContactLoader(this.activity, true);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		this.identifier = getArguments().getString("identifier");
		this.maxSelection = getArguments().getInt("max");
		this.showGroups = getArguments().getBoolean("showGroups");
		Logger.info("ContactsPickerFragment", "onResume() " + this.identifier + " max=" + this.maxSelection);
		
		if (TextUtils.isEmpty(this.identifier) == false)
		{
			// Identifiers that pass isAlphanumeric32 are handled as group ids, all others as a
			// single user.
			boolean isGroup = CommonUtils.isAlphanumeric32(this.identifier);
			
			this.activity.setTitleRes(R.string.title_add_member);
			
			if (isGroup)
			{
				// The member list arrives in ContactsPickerLoadListener, which then starts the
				// contact loader with it.
				this.activity.getDatabase().getGroupMembersAsync(this.identifier, new ContactsPickerLoadListener(this));
			}
			else
			{
				// Passes the given user and the session user as the identifier list for the
				// loader.
				ContactListCursor.restartContactLoader(this.activity, this,
					new String[] { this.identifier, this.activity.getSessionUser() },
					true, null, false, this.showGroups);
			}
		}
		else
		{
			this.activity.setTitleRes(R.string.title_pick_receiver);
			// With no identifier, the loader gets no identifier list and the title asks to pick a
			// receiver.
			ContactListCursor.restartContactLoader(this.activity, this,
				null, true, null, false, this.showGroups);
		}
		
		this.listView.setAdapter(this.adapter);
		this.activity.setActionIcon(0);
		this.activity.setButtonRes(0);
		this.activity.setActionListener(new ContactsPickerDoneClickListener(this));
	}
	
	@Override
	public void onContactsLoaded(final BaseActivity activity, final ContactListCursor cursor)
	{
		this.adapter.changeCursor(cursor);
	}
	
	@Override
	public void onContactsReset()
	{
		this.adapter.changeCursor(null);
	}
}
