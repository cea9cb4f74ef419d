/*
 * Puts the stored group name, loaded from GroupTopicEditFragment.onResume, into the topic field. A
 * null or empty name leaves the field as onResume cleared it.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.database.ResultCallback;

class TopicLoadedCallback implements ResultCallback
{
	final GroupTopicEditFragment owner;
	TopicLoadedCallback(GroupTopicEditFragment groupTopicEditFragment)
	{
		owner = groupTopicEditFragment;
	}

	@Override
	public void onResult(Object topic) {
		if (!TextUtils.isEmpty((String) topic)) {
			owner.topicEdit.setText((String) topic);
		}
	}

}
