/*
 * Receives the loaded address-book cursor, or a notice that it was reset.
 */
package com.norvinor.social;

public interface AddressBookListener {
    void onAddressBookLoaded(ContactCursor cc);

    void onAddressBookReset();
}
