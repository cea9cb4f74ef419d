/*
 * SimpleAdapter that binds chat rows from maps of keys to views, adding only a reference back to
 * the message list fragment.
 */
package com.chat.fragments;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class MessageAdapter extends SimpleAdapter {
	final MessageListFragment	fragment;

	MessageAdapter(MessageListFragment fragment, Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.fragment = fragment;
	}
}
