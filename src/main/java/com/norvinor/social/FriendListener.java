/*
 * Receives the result of a friend load: either updated fields or no single matching row.
 */
package com.norvinor.social;

public interface FriendListener {

	void onFriendInfoUpdate(Friend f);

	void onFriendNotFound();

}
