/*
 * Shows the recommendation list loaded through RecommendCursor and swaps in an empty-state view
 * when it has no rows. The adapter starts with no cursor. onResume attaches it and starts the
 * loader with this fragment as the listener, and the loader callbacks replace the cursor. onPause
 * detaches the adapter, destroys the loader and clears news flags, so the list is only live while
 * resumed. A click opens the contact view for the clicked row's identifier.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.ContactCursorAdapter;
import com.norvinor.social.RecommendCursor;
import com.norvinor.social.RecommendListener;

public class ItemListFragment extends ListFragment implements RecommendListener {
	private MainActivity activity;
	private View emptyView;
	private ListView listView;
	private ContactCursorAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		// Inflated without a parent, so no layout params from a container are applied to the root.
		View view = inflater.inflate(R.layout.app_page_layout, null);
		emptyView = view.findViewById(R.id.emptyView);
		listView = (ListView) view.findViewById(android.R.id.list);
		// third argument is the list item layout
		adapter = new ContactCursorAdapter(activity, null, R.layout.recommand_list_item);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again because onPause cleared it; the adapter is created once in onCreateView and
		// kept across pause and resume.
		listView.setAdapter(adapter);
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.action_friend);
		RecommendCursor.initRecommendLoader(activity, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		listView.setAdapter(null);
		RecommendCursor.destroyRecommendLoader(activity);
		activity.getDatabase().clearNewsFlagsAsync(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item is the cursor itself, cast to RecommendCursor and read for the clicked
		// row's identifier.
		RecommendCursor cursor = (RecommendCursor) adapter.getItem(position);
		activity.putFragment(
				activity.getViewContactFragment(cursor.getIdentifier(), false));
	}

	@Override
	public void onRecommendsLoaded(RecommendCursor cursor) {
		adapter.changeCursor(cursor);
		// Visibility is decided after the cursor swap, so the count reflects the new data.
		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRecommendsReset() {
		// Drops the old cursor when the loader resets, so the adapter holds no reference to it.
		adapter.changeCursor(null);
	}
}
