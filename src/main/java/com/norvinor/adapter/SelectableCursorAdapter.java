/*
 * Contact picker over an indexed cursor, showing section label rows and contact rows with a check
 * mark. The check mark reflects whether the row's identifier is in the selected-keys list.
 * toggleSelection and clearSelection only change that list; the check marks update only after the
 * caller calls notifyDataSetChanged. Unlike IndexedCursorAdapter, it has no header row, so list
 * positions map straight to cursor rows.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.social.ContactListCursor;
import com.norvinor.ui.list.IndexedAdapter;
import com.valrevia.IndexedCursorImpl;
import com.valrevia.IndexedListAdapter;
import com.valrevia.Indexer;
import com.norvinor.widget.GroupPhotoCreator;

import java.util.ArrayList;

public class SelectableCursorAdapter extends ResourceCursorAdapter implements
		IndexedAdapter, IndexedListAdapter {
	BaseActivity activity;

	/**
	 * Identifiers of the checked contacts, in the order they were toggled on; contains and remove
	 * search the list linearly.
	 */
	ArrayList<String> selectedKeys = new ArrayList<String>();

	public SelectableCursorAdapter(BaseActivity activity, Cursor c, int layout) {
		super(activity, layout, c);
		this.activity = activity;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates, so selection changes reach the views solely through this call.
		super.notifyDataSetChanged();
	}

	/**
	 * The cursor's label rows, put in by the indexer before each section, show as section views
	 * and take no clicks.
	 */
	private boolean isSectionRow(int position) {
		// getItem moves the adapter's cursor to the position before extraRow is read, so the flag
		// belongs to that row.
		return getItem(position) instanceof IndexedCursorImpl && ((IndexedCursorImpl) getCursor()).extraRow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionRow(position)) {
			return getSectionView(position, convertView, parent);
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a section row and type 0 a contact row, which fits the count of 2.
		return isSectionRow(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionRow(position);
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cur) {
		ContactListCursor cc = (ContactListCursor) cur;
		View bottomDiv = view.findViewById(R.id.divbottom);
		bottomDiv.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) view.findViewById(R.id.ct_thumbnail_imageview);

		if (cc.isGroup()) {
			imageView.setImageDrawable(GroupPhotoCreator.getDrawable(cc
					.getIdentifier()));
		} else {
			String avatar = cc.getAvatar();
			imageView.setImageResource(R.drawable.default_contact);
			activity.getMediaLoader().loadImage(
					avatar,
					1,
					new SelectableAvatarLoader(this, imageView,
							imageView));
		}

		TextView nameText = (TextView) view.findViewById(R.id.adapter_name);
		nameText.setText(cc.getDisplayName(activity));

		CheckedTextView checkedText = (CheckedTextView) view
				.findViewById(R.id.contact_number);
		// The row's identifier is compared by equals against the selected keys.
		boolean checked = selectedKeys.contains(cc.getIdentifier());
		checkedText.setChecked(checked);
	}

	public void clearSelection() {
		selectedKeys.clear();
	}

	public void toggleSelection(String key) {
		// Adds the key when absent and removes it when present, so toggling never stores a key
		// twice.
		if (selectedKeys.contains(key)) {
			selectedKeys.remove(key);
		} else {
			selectedKeys.add(key);
		}
	}

	public ArrayList<String> getSelectedKeys() {
		// Returns the live list, so changes made by the caller change the selection too.
		return selectedKeys;
	}

	public int getSelectedCount() {
		return selectedKeys.size();
	}

	@Override
	public Indexer getIndexer() {
		return getCursor() != null ? ((IndexedCursorImpl) getCursor())
				.getIndexer() : null;
	}

	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent) {
		SelectableViewHolder holder;
		if (convertView == null) {
			holder = new SelectableViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_header, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (SelectableViewHolder) convertView.getTag();
		}

		// No position is special here, so every section view shows its label.
		holder.titleView.setText(getIndexer().getLabelForPosition(position));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Cursor cursor = (Cursor) getItem(position);
		if (cursor instanceof ContactListCursor) {
			// Rows under the same label share an id from the label's first character; for example,
			// "C" gives 67. Other items get Integer.MAX_VALUE - 1.
			return getIndexer().getLabelForPosition(position).charAt(0);
		}
		return Integer.MAX_VALUE - 1;
	}
}
