/*
 * Grid tap handler: it saves the tapped position as the chat background, updates the static marker
 * index and refreshes the grid so the marker moves.
 */
package com.chat.fragments;

import android.view.View;
import android.widget.AdapterView;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener {


    final WallpaperFragment owner;

    WallpaperItemClickListener(WallpaperFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        this.owner.activity.getConfigurations().setDefaultChatBackground(position);
        WallpaperFragment.selectedIndex = position;
        this.owner.adapter.notifyDataSetChanged();
    }
}
