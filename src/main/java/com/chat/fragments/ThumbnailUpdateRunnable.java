package com.chat.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.R;
import com.norvinor.social.ConversationCursor;

/**
 * Puts a loaded avatar into the visible row of the matching conversation without rebinding the
 * list. It does nothing when the list is paused, the identifier is not among the conversations, or
 * the row has no child view.
 */
class ThumbnailUpdateRunnable implements Runnable {
    final ConversationListFragment fragment;
    private final String identifier;
    private final ListView listView;
    private final Drawable drawable;

    ThumbnailUpdateRunnable(final ConversationListFragment fragment,
                            final String identifier, final ListView listView, final Drawable drawable) {
        this.fragment = fragment;
        this.identifier = identifier;
        this.listView = listView;
        this.drawable = drawable;
    }

    public void run() {
        if (this.fragment.resumed) {
            int id = -1;

            for (int i = 0; i < this.fragment.adapter.getCount(); i++) {
                // Identifiers match ignoring case, and the first match wins.
                if (ConversationCursor.getConversationId(i).equalsIgnoreCase(this.identifier)) {
                    id = i;
                    break;
                }
            }
            if (id == -1) {
                return;
            }
            // For example, conversation index 4 with first visible position 2 gives 4 + 1 - 2 = 3,
            // the fourth child. The +1 is the same offset ConversationLongClickListener subtracts.
            id++;
            id -= this.listView.getFirstVisiblePosition();
            View view = this.listView.getChildAt(id);
            // getChildAt returns null for positions that are not laid out, such as rows scrolled
            // off screen.
            if (view == null) {
                return;
            }
            id = R.id.event_icon;
            ImageView imageView = (ImageView) view.findViewById(id);
            if (imageView == null) {
                return;
            }
            imageView.setImageDrawable(this.drawable);
        }
    }
}
