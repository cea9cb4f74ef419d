package com.chat.fragments;

import android.view.View;
import android.widget.AdapterView;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener {


    final WallpaperFragment owner;

    WallpaperItemClickListener(WallpaperFragment paramWallpaperFragment) {
        this.owner = paramWallpaperFragment;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
                            int paramInt, long paramLong) {
        // Saves the choice to the session first, then updates the static index and redraws so the
        // marker moves to the tapped cell.
        this.owner.activity.getConfigurations().setDefaultChatBackground(paramInt);
        WallpaperFragment.selectedIndex = paramInt;
        this.owner.adapter.notifyDataSetChanged();
    }
}
