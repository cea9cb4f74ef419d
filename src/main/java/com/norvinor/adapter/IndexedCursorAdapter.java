/*
 * Backs the main contact list. It serves an unread-count header view, section label rows from an
 * indexed cursor, and contact rows whose avatars load asynchronously. getView sends each position
 * down one of three paths: the header is inflated here, section rows go to getSectionView, and
 * contact rows go to the superclass, which moves the cursor and calls bindView. The unread count
 * is state held by the adapter; setUnreadCount stores it and triggers a redraw. getIndexer and
 * isSectionRow assume the current cursor is an IndexedCursorImpl.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.database.EmptyCursor;
import com.norvinor.social.ContactListCursor;
import com.norvinor.ui.list.IndexedAdapter;
import com.valrevia.IndexedCursorImpl;
import com.valrevia.IndexedListAdapter;
import com.valrevia.Indexer;
import com.norvinor.widget.GroupPhotoCreator;

/**
 * Contact list with one extra header row at position 0, so every cursor row sits one position
 * later; getCount, getItemId, getItemCursor, getView and the section methods all shift by one.
 */
public class IndexedCursorAdapter extends ResourceCursorAdapter implements
		IndexedAdapter, IndexedListAdapter {
	MainActivity activity;
	/**
	 * Zero or negative hides the header badge, 1 to 99 shows the number, and anything above 99
	 * shows "..".
	 */
	int unreadCount;

	/**
	 * Returned for position 0, so the header never matches the ContactListCursor check in
	 * getHeaderId.
	 */
	Cursor headerCursor;

	@Override
	public Object getItem(int position) {
		// Goes through getItemCursor so that position 0 yields the header cursor instead of
		// reading the data cursor.
		return getItemCursor(position);

	}

	public IndexedCursorAdapter(MainActivity activity, Cursor c, int layout) {
		super(activity, layout, c);
		this.activity = activity;
		headerCursor = new EmptyCursor();
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
		notifyDataSetChanged();
	}

	@Override
	public Indexer getIndexer() {
		// Null when no cursor is set; otherwise the cast fails unless the cursor is an
		// IndexedCursorImpl.
		return getCursor() != null ? ((IndexedCursorImpl) getCursor())
				.getIndexer() : null;
	}

	// Position 0 is the header row; cursor rows are shifted by one.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (position == 0) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_header, parent, false);
			} else {
				view = convertView;
			}
			// The header view is found again on every call because a recycled header carries no
			// holder.
			View badgeView = view.findViewById(R.id.unread_item_count);
			if (unreadCount <= 0) {
				badgeView.setVisibility(View.GONE);
			} else {
				// For example, 7 shows "7" and 150 shows "..".
				if (unreadCount > 99) {
					((TextView) badgeView.findViewById(R.id.badge_text))
							.setText("..");
				} else {
					((TextView) badgeView.findViewById(R.id.badge_text))
							.setText(String.valueOf(unreadCount));
				}
				badgeView.setVisibility(View.VISIBLE);
			}
		} else if (isSectionRow(position)) {
			view = getSectionView(position, convertView, parent);
		} else {
			// The superclass moves its cursor to position - 1 and then creates or binds the row
			// through newView and bindView.
			view = super.getView(position - 1, convertView, parent);
		}
		return view;
	}

	/**
	 * The cursor's label rows, put in by the indexer before each section, show as section views
	 * and take no clicks.
	 */
	private boolean isSectionRow(int position) {
		// getItemCursor moves the adapter's cursor to the row before returning it, so extraRow is
		// read for that row. Position 0 is excluded because it would return the header cursor.
		return position > 0 && getItemCursor(position) instanceof IndexedCursorImpl
				&& ((IndexedCursorImpl) getCursor()).extraRow;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because section rows report themselves disabled through isEnabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionRow(position);
	}

	@Override
	public long getItemId(int position) {
		// The header gets id 0; contact rows take the id of their cursor row.
		return position == 0 ? 0 : super.getItemId(position - 1);
	}

	public Cursor getItemCursor(int position) {
		if (position == 0) {
			return headerCursor;
		} else {
			return (Cursor) super.getItem(position - 1);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Separate view types keep the header view, section views and contact rows from being
		// recycled into each other.
		if (position == 0) {
			return 0;
		}
		// Type 0 is the header, 1 a contact row and 2 a section row, which fits the count of 3
		// from getViewTypeCount.
		return isSectionRow(position) ? 2 : 1;
	}

	@Override
	public int getCount() {
		// One extra position for the header; an empty cursor still gives a count of 1.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cur) {
		ContactListCursor cc = (ContactListCursor) cur;

		// A closed cursor leaves the recycled view with whatever it showed before.
		if (cur.isClosed()) {
			return;
		}

		View bottomDiv = view.findViewById(R.id.divbottom);
		bottomDiv.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.ct_thumbnail_imageview);

		if (cc.isGroup()) {
			imageView.setImageDrawable(GroupPhotoCreator.getDrawable(cc
					.getIdentifier()));
		} else {
			String avatar = cc.getAvatar();
			// The default image is set first, so a recycled row does not show the previous
			// contact's avatar while the new one loads.
			imageView.setImageResource(R.drawable.default_contact);
			activity.getMediaLoader().loadImage(
					avatar,
					1,
					new HeaderAvatarLoader(this, imageView,
							imageView));
		}

		TextView nameText = (TextView) view.findViewById(R.id.adapter_name);
		nameText.setText(cc.getDisplayName(activity));

		TextView dateText = (TextView) view
				.findViewById(R.id.conversation_fragment_date_tv);
		String statusText = cc.getStatusText();

		// A null or empty status hides the date view, so no blank line is left in the row.
		if (statusText == null || statusText.length() == 0) {
			dateText.setVisibility(View.GONE);
		} else {
			dateText.setText(statusText);
			dateText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_header, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String sectionLetter = "";
		// Position 0 hides the label and sets empty text.
		if (position == 0) {
			holder.titleView.setVisibility(View.GONE);
		} else {
			sectionLetter = getIndexer().getLabelForPosition(position);
			holder.titleView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(sectionLetter);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Cursor cursor = getItemCursor(position);
		if (cursor instanceof ContactListCursor) {
			// Rows under the same section label share an id, taken from the label's first
			// character; for example, label "B" gives 66. The header and other non-contact items
			// get Integer.MAX_VALUE - 1.
			return getIndexer().getLabelForPosition(position).charAt(0);
		} else {
			return Integer.MAX_VALUE - 1;
		}
	}
}
