/*
 * On a long press of a contact row, opens a dialog titled with the contact's display name that
 * offers a single delete item. ContactActionListener handles that item with the row's identifier.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norvinor.R;
import com.norvinor.social.ContactListCursor;

class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContactsListFragment owner;
	
	ContactLongClickListener(ContactsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The header row consumes the long click without offering a dialog.
		if(position==0)
			return true;
	
		// Position 0 was excluded above, so this always reads a contact row.
		final ContactListCursor item = (ContactListCursor) owner.adapter.getItemCursor(position);
		final String key = item.getIdentifier();

		final String title = item.getDisplayName(owner.activity);

		new AlertDialog.Builder(owner.getActivity()).setTitle(title)
				.setItems(new CharSequence[] { owner.activity.getText(R.string.delete_roster_item_caption)}, new ContactActionListener(this,key))
				.show();

		// Returning true consumes the long press, so no ordinary item click follows.
		return true;
	}
}
