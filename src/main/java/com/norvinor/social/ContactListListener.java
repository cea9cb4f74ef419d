/*
 * Receives the indexed contact list with its activity, or a reset notice.
 */
package com.norvinor.social;

import com.norvinor.activities.BaseActivity;

public interface ContactListListener {
    public void onContactsLoaded(BaseActivity baseActivity, ContactListCursor cli);

    void onContactsReset();
}
