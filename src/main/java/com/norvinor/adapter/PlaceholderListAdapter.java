/*
 * A SimpleAdapter over a list of maps owned by the caller, plus two placeholder rows, "add" and
 * "more", that the caller appends or removes. The methods change the list in place and do not
 * notify the adapter, so the caller must call notifyDataSetChanged after them. Placeholders are
 * recognised by reference, not by content.
 */
package com.norvinor.adapter;

import android.widget.SimpleAdapter;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlaceholderListAdapter extends SimpleAdapter {
	final MainActivity activity;
	private final ArrayList<Map<String, Object>> items;
	private final Map<String, Object> addItem;
	private final Map<String, Object> moreItem;

	public PlaceholderListAdapter(MainActivity activity,
			ArrayList<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(activity, data, resource, from, to);
		this.activity = activity;
		// This is the same list given to the superclass, so changes made here show in the adapter.
		items = data;
		addItem = new HashMap<String, Object>();
		// The placeholder maps carry an icon that is a Drawable, which PhotoViewBinder sets
		// directly, along with empty or false values for the other keys.
		addItem.put("icon", activity.getResources().getDrawable(
				R.drawable.contact_icon_plus));
		addItem.put("name", "");
		addItem.put("remove", false);
		addItem.put("owner", false);
		addItem.put("friend", "");

		moreItem = new HashMap<String, Object>();
		moreItem.put("icon", activity.getResources().getDrawable(
				R.drawable.contact_icon_more));
		moreItem.put("name", "");
		moreItem.put("remove", false);
		moreItem.put("owner", false);
		moreItem.put("friend", "");

		setViewBinder(new PhotoViewBinder(this));
	}

	public boolean isAddItem(Object item) {
		// Reference equality, so a data row with the same contents is never taken for the
		// placeholder.
		return item == addItem;
	}

	public boolean isMoreItem(Object item) {
		return item == moreItem;
	}

	public void removeItems() {
		// Each call removes a single occurrence. Appending twice without removing leaves
		// duplicates in the list.
		items.remove(addItem);
		items.remove(moreItem);
	}

	public void appendAddItem() {
		items.add(items.size(), addItem);
	}

	public void appendAllItems() {
		items.add(items.size(), addItem);
		items.add(items.size(), moreItem);
	}
}
