/*
 * Callbacks for the message list screen. MessageListLoader delivers and clears cursors, and the
 * async loaders call refresh when content arrives.
 */
package com.norvinor.social;

public interface MessageListView {
    public void updateList(MessageCursor messageList, int selectedPos);
    public void clearList();
    public void refresh();
}
