/*
 * SimpleAdapter that installs ItemViewBinder for its rows and acts as the click listener for their
 * avatar images. A click opens the contact view for that row's "identifier".
 */
package com.norvinor.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvinor.activities.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListItemAdapter extends SimpleAdapter implements View.OnClickListener {
    final MainActivity activity;
    private final ListView listView;

    public ListItemAdapter(MainActivity activity, ListView listView,
                           ArrayList<Map<String, Object>> data, int resource,
                           String[] from, int[] to) {
        super(activity, data, resource, from, to);
        this.activity = activity;
        setViewBinder(new ItemViewBinder(this));
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // INVALID_POSITION is returned for a view that is not currently in the list, and the click
        // is then ignored.
        int position = listView.getPositionForView(v);
        if (position != ListView.INVALID_POSITION) {
            // For example, a click in the first data row reports position 1, which after the
            // decrement reads getItem(0).
            position--; // ListView has a header
            String identifier = (String) ((HashMap) getItem(position)).get("identifier");
            activity.putFragment(
                    activity.getViewContactFragment(identifier, false));
        }
    }
}
