/*
 * Callback contract that tells a listener when a MainActivity is attached to it or detached from
 * it.
 */
package com.chat.fragments;

import com.norvinor.activities.MainActivity;

public interface ActivityListener
{
	void onAttachActivity(MainActivity activity);
	void onDetachActivity(MainActivity activity);
}
