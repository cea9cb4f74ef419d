package com.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Confirms the picker. It puts the selected keys into an Intent under "identifiers", pops the
 * picker and hands the Intent to the target fragment's onActivityResult with RESULT_OK and the
 * target request code.
 */
class ContactsPickerDoneClickListener implements View.OnClickListener
{
	final ContactsPickerFragment fragment;
	
	ContactsPickerDoneClickListener(ContactsPickerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		Intent data = new Intent();
		data.putExtra("identifiers", fragment.adapter.getSelectedKeys());
		fragment.activity.popBackStack();
		// The picker must have a target fragment and request code set, as
		// NewConversationClickListener's call passes them.
		fragment.getTargetFragment().onActivityResult(
			fragment.getTargetRequestCode(), Activity.RESULT_OK, data);
	}
}
