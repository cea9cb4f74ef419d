/*
 * Debounces address-book reloads. Each onDone cancels any reload still pending on the fragment's
 * handler and schedules a new AddressBookTimeoutTask 3000 ms later, so a burst of completions
 * yields a single reload.
 */
package com.chat.fragments;

import com.norvinor.database.OnDoneListener;

class DelayedRefreshCallback implements OnDoneListener {
	final AddressBookListFragment	fragment;

	DelayedRefreshCallback(AddressBookListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDone() {
		if (fragment.pendingReload != null) {
			fragment.handler.removeCallbacks(fragment.pendingReload);
		}

		fragment.pendingReload = new AddressBookTimeoutTask(fragment);

		fragment.handler.postDelayed(fragment.pendingReload, 3000);
	}
}
