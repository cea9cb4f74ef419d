/*
 * Serves a fixed four-row menu in which item, id and view type all equal the position. Rows 0 and
 * 1 inflate the conversation menu layout and rows 2 and 3 the plain menu layout. getView only
 * inflates and never binds content, so a recycled view is returned unchanged.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinor.R;

public class MenuAdapter extends BaseAdapter {
	private final LayoutInflater inflater;

	public MenuAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// One view type per position, so the list only hands a row a convert view that was
		// inflated for that same row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				// The view is inflated with a null parent, so the root's layout parameters from
				// the XML are not applied.
				view = this.inflater.inflate(R.layout.item_menu_conversation,
						null);
				break;
			case 1:
				view = this.inflater.inflate(R.layout.item_menu_conversation,
						null);
				break;
			case 2:
				view = this.inflater.inflate(R.layout.item_menu, null);
				break;
			case 3:
				view = this.inflater.inflate(R.layout.item_menu, null);
				break;
			default:
				// A type outside 0 to 3 cannot come from getItemViewType while getCount is 4.
				view = null;
				break;
			}
		} else {
			view = convertView;
		}

		return view;
	}
}
