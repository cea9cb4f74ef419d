/*
 * A grid adapter for wallpaper thumbnails. It shows a selection marker on the cell whose position
 * equals WallpaperFragment.selectedIndex and hides the marker on every other cell.
 */
package com.chat.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.norvinor.R;

import java.util.List;

class WallpaperAdapter extends SimpleAdapter {

    final WallpaperFragment owner;

    WallpaperAdapter(WallpaperFragment owner, Context context,
                     List data, int resource, String[] from,
                     int[] to) {
        super(context, data, resource, from, to);
        this.owner = owner;
    }

    /**
     * Called for each visible cell; notifyDataSetChanged after a tap runs it again, so the marker
     * moves.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base SimpleAdapter binds the thumbnail image, so only the marker is handled here.
        View view = super.getView(position, convertView, parent);
        // Both branches set visibility because cells are recycled. INVISIBLE keeps the marker's
        // space in the layout.
        if (position == WallpaperFragment.selectedIndex) {
            view.findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
