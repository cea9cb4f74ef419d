/*
 * One-shot listener for a friend's info. On the first update it asks the list's view to refresh,
 * if one is attached. It then removes itself from that friend and destroys the friend's loader, so
 * later updates don't reach it. A not-found result is ignored.
 */
package com.norvinor.social;

import com.norvinor.activities.MainActivity;

/**
 * 回调
 */
class ContentLoadedCallback implements FriendListener {
    final MessageCursor messageList;
    private final MainActivity activity;

    ContentLoadedCallback(MessageCursor messageList, MainActivity activity) {
        this.messageList = messageList;
        this.activity = activity;
    }

    public void onFriendInfoUpdate(Friend friend) {
        if (messageList.listener != null) {
            messageList.listener.refresh();
        }
        friend.removeListener(this);
        friend.destroyLoader(activity);
    }

    public void onFriendNotFound() { }
}
