/*
 * SimpleAdapter view binder for ListItemAdapter rows. It handles four view ids itself and returns
 * false for any other id, so SimpleAdapter's default binding applies to those views.
 */
package com.norvinor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvinor.R;

public class ItemViewBinder implements SimpleAdapter.ViewBinder {

    final ListItemAdapter adapter;

    public ItemViewBinder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        // The avatar shows the default image first, sends clicks to the adapter, and starts an
        // async load keyed by the row's text value.
        if (view.getId() == R.id.ItemImage) {
            ((ImageView) view).setImageResource(R.drawable.contact_default);
            view.setOnClickListener(adapter);
            adapter.activity.getMediaLoader().loadImage(textRepresentation, 1, new ThumbLoadCallback(this, view, (ImageView) view));
            return true;
        }
        if (view.getId() == R.id.ItemTime) {
            // ItemTime is treated as an ImageView: "0" shows s_1, "1" shows s_2, and anything
            // else, including empty, hides the view.
            if (!TextUtils.isEmpty(textRepresentation) && textRepresentation.equals("0")) {
                ((ImageView) view).setImageResource(R.drawable.s_1);
                view.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(textRepresentation) && textRepresentation.equals("1")) {
                ((ImageView) view).setImageResource(R.drawable.s_2);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;
        }
        // The row value is inserted into the price string resource with String.format.
        if (view.getId() == R.id.ItemPrice) {
            ((TextView) view).setText(String.format(adapter.activity.getResources().getText(R.string.price).toString(), textRepresentation));
            return true;

        }
        // An empty message hides the view, so the row collapses instead of showing a blank line.
        if (view.getId() == R.id.ItemMessage) {
            if (!TextUtils.isEmpty(textRepresentation)) {
                ((TextView) view).setText(textRepresentation);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return true;

        }
        return false;
    }
}
