/*
 * On a long press, offers a one-item "add draft" dialog, but only when the clipboard currently
 * yields an item. The choice is handled by DeleteDialogClickListener.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.norvinor.R;
import com.norvinor.social.ClipboardItem;

class ItemLongClickListener implements View.OnLongClickListener {
	final MessageListFragment	fragment;

	ItemLongClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		if (ClipboardItem.readFromClipboard(fragment.mainActivity) != null) {
			new AlertDialog.Builder(fragment.getActivity()).setItems(
					new CharSequence[] { fragment.getResources().getString(R.string.add_draft) },
					new DeleteDialogClickListener(this)).show();
		}

		// Returning true consumes the long press even when no dialog was shown.
		return true;
	}
}
