/*
 * Binds each contact row of the cursor to the row layout, showing the display name, the phone
 * number and a status label. The label depends on the registration name and the friend status that
 * bindView reads from the row.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.social.ContactCursor;
import com.norvinor.social.FriendStatus;

public class FriendListAdapter extends ResourceCursorAdapter {
	protected MainActivity activity;

	public FriendListAdapter(MainActivity activity, Cursor c, int layout) {
		super(activity, layout, c);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cur) {
		// The cast requires the adapter's cursor to be a ContactCursor; any other cursor type
		// throws ClassCastException on the first bind.
		ContactCursor contact = (ContactCursor) cur;

		TextView nameText = (TextView) view.findViewById(R.id.contact_name);
		nameText.setText(contact.getDisplayName());

		TextView numberText = (TextView) view.findViewById(R.id.phone_number);
		numberText.setText(contact.getPhoneNumber());

		TextView statusText = (TextView) view.findViewById(R.id.status_txt);

		FriendStatus status = contact.getStatus();
		String regName = contact.getRegName();

		// A null registration name hides the label. An empty name or a null status shows the
		// unregistered text.
		if (regName == null) {
			statusText.setVisibility(View.GONE);
		} else {
			statusText.setVisibility(View.VISIBLE);
			if (regName.length() == 0 || status == null) {
				statusText.setText(R.string.friend_status_unreg);
			} else {
				// PENDING and FRIEND have their own texts; every other status value falls to the
				// new-friend text.
				switch (status) {
				case PENDING:
					statusText.setText(R.string.friend_status_pending);
					break;
				case FRIEND:
					statusText.setText(R.string.friend_status_added);
					break;
				default:
					statusText.setText(R.string.friend_status_new);
					break;
				}
			}
		}
	}
}
