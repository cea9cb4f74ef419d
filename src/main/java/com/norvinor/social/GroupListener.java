/*
 * Notified after a group load: loaded when one row is found, changed otherwise.
 */
package com.norvinor.social;

public interface GroupListener {

	void onGroupLoaded(Group g);

	void onGroupChanged(Group g);

}
