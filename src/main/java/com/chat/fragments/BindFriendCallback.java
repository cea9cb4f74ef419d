/*
 * Handles the result of the contact lookup for one non-group identifier. It rebuilds the
 * fragment's member list as a single entry made from the first name, avatar and identifier in the
 * lists that the lookup was given to fill.
 */
package com.chat.fragments;

import com.norvinor.database.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class BindFriendCallback implements ResultCallback {
    private final ArrayList names;
    private final ArrayList icons;
    private final ArrayList friends;
    final GroupEditFragment owner;

    BindFriendCallback(GroupEditFragment groupEditFragment, ArrayList newnames, ArrayList avatars, ArrayList identifiers)
    {
        owner = groupEditFragment;
        this.names = newnames;
        this.icons = avatars;
        this.friends = identifiers;
    }

    @Override
    public void onResult(Object result) {
        // Clearing first replaces the placeholder entry that bindFriend added before the lookup,
        // so the entry is not shown twice.
        owner.members.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", this.names.get(0));
        map.put("icon", this.icons.get(0));
        map.put("friend", this.friends.get(0));
        map.put("remove", false);
        map.put("owner", false);
        owner.members.add(map);
        // Outside infoMode an add item follows the contact, and tapping it opens the group picker.
        if (!owner.infoMode) {
            owner.memberAdapter.appendAddItem();
        }
        owner.refreshView();
    }
}
