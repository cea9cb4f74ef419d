package com.chat.fragments;

import com.norvinor.R;
import com.norvinor.database.ResultCallback;
import com.norvinor.social.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rebuilds the member list after loadProfiles. identifiers, names and icons are read at the same
 * index, so names and icons must be filled in identifier order.
 */
class MembersLoadedCallback implements ResultCallback {
    private final ArrayList identifiers;
    private final ArrayList names;
    private final ArrayList icons;
    private final Group groupInfo;
    final GroupEditFragment owner;

    MembersLoadedCallback(GroupEditFragment groupEditFragment, ArrayList identifiers, ArrayList newnames, ArrayList avatars, Group group)
    {
        owner = groupEditFragment;
        this.identifiers = identifiers;
        this.names = newnames;
        this.icons = avatars;
        this.groupInfo = group;
    }

    @Override
    public void onResult(Object result) {
        owner.members.clear();
        for (int i = 0; i < identifiers.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Members without a stored name keep their id as the name and get a null icon, even if
            // an icon was loaded.
            if (names.get(i) == null || ((String) names.get(i)).length() == 0) {
                map.put("name", identifiers.get(i));
                map.put("icon", null);
            } else {
                map.put("name", names.get(i));
                map.put("icon", icons.get(i));
            }
            map.put("friend", identifiers.get(i));
            map.put("remove", false);
            if (groupInfo.isOwner((String) identifiers.get(i))) {
                map.put("owner", true);
            } else {
                map.put("owner", false);
            }
            // The current user, matched on the session user, is labelled "you" and moved to the
            // front. Everyone else keeps load order.
            if (((String) identifiers.get(i)).equals(owner.activity.getSessionUser())) {
                map.put("name", owner.activity.getText(R.string.you_));
                owner.members.add(0, map);
            } else {
                owner.members.add(map);
            }
        }
        // Only a group owner outside infoMode gets all placeholder items; everyone else gets just
        // the add item. Ownership here is checked against the settings user id, not the session user.
        if (owner.infoMode || owner.members.size() <= 0 ||
                !groupInfo.isOwner(
                        owner.activity.getSession().getLabel())) {
            owner.memberAdapter.appendAddItem();
        } else {
            owner.memberAdapter.appendAllItems();
        }
        owner.refreshView();
    }
}
