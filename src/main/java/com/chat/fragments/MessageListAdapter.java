/*
 * A SimpleAdapter for the message list that also holds the fragment it serves; all binding is
 * SimpleAdapter's own.
 */
package com.chat.fragments;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class MessageListAdapter extends SimpleAdapter {
	MessageListAdapter(MessageListFragment fragment, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.fragment = fragment;
	}

	final MessageListFragment fragment;
}
