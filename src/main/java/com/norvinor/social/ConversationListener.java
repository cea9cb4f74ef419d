/*
 * Receives the conversation list's results: the loaded cursor with its summed total, a cleared
 * list on loader reset, and each group avatar as it is made.
 */
package com.norvinor.social;

import android.graphics.drawable.Drawable;

import com.norvinor.activities.BaseActivity;

public interface ConversationListener {

	void onConversationsLoaded(BaseActivity activity,
			ConversationCursor conCursor, int total);

	void onListCleared();

	void onAvatarLoaded(BaseActivity activity, String path, Drawable drawable);

}
