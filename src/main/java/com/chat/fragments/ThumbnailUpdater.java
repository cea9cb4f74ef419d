package com.chat.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.social.ConversationCursor;

/**
 * Puts a freshly loaded thumbnail into the on-screen row of one conversation. Does nothing once
 * the share fragment is no longer resumed.
 */
class ThumbnailUpdater implements Runnable {

    final ShareFragment owner;

    private final ListView listView;

    private final Drawable thumbnail;

    private final String itemName;

    ThumbnailUpdater(ShareFragment owner, String itemName,
                     ListView listView, Drawable thumbnail) {
        this.owner = owner;
        this.itemName = itemName;
        this.listView = listView;
        this.thumbnail = thumbnail;
    }

    public void run() {
        if (this.owner.resumed) {
            int i = 0;
            int pos = -1;
            while (true) {
                // Scans the adapter positions in order. The first conversation id that matches
                // itemName, ignoring case, is used.
                if (i >= this.owner.adapter.getCount()) {
                    break;
                }
                if (ConversationCursor.getConversationId(i).equalsIgnoreCase(itemName)) {
                    pos = i;
                    break;
                }
                ++i;
            }
            if (pos != -1) {
                // Turns the adapter position into a child index counted from the first visible
                // row. For example, pos 7 with first visible 5 gives child 2. getChildAt returns
                // null for rows that are off screen, so those rows keep their old image.
                i = pos - this.listView.getFirstVisiblePosition();
                View view = this.listView.getChildAt(i);
                if (view != null) {
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.display_avatar);
                    if (imageView != null)
                        imageView.setImageDrawable(thumbnail);
                    return;
                }
            }
        }
    }
}
