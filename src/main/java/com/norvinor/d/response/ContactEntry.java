/*
 * Immutable record of one address-book contact: its number, name, registration flag and a
 * FriendStatus decoded from the server's status code when the entry is built.
 */
package com.norvinor.d.response;

import com.norvinor.social.FriendStatus;

public class ContactEntry
{
    private final String mobile;
    private final String name;
    private final boolean registered;
    private final FriendStatus status;

    /**
     * The arguments come in the order mobile, status, name, registered, which differs from the
     * order of the fields.
     */
    public ContactEntry(String mobile, String status, String name, boolean registered)
    {
        this.mobile = mobile;
        this.name = name;
        this.status = FriendStatus.fromCode(status);
        this.registered = registered;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getName()
    {
        return name;
    }

    public boolean isRegistered()
    {
        return registered;
    }
}
