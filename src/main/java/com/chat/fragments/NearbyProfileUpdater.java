/*
 * Callback for the local friend-profile lookup started in showNearbyResults. It walks the returned
 * profiles by position, and for each row that still lines up with the identifier list it was built
 * with, it fills an empty icon or signature. It also swaps a name still equal to the identifier
 * for a differing nickname, then refreshes the list once if anything changed.
 */
package com.chat.fragments;

import android.text.TextUtils;

import com.norvinor.database.ResultCallback;
import com.norvinor.social.UserProfile;

import java.util.ArrayList;

class NearbyProfileUpdater implements ResultCallback {
    final NearbyFragment fragment;
    private final ArrayList identifiers;

    NearbyProfileUpdater(NearbyFragment fragment, ArrayList arrayList) {
        this.fragment = fragment;
        this.identifiers = arrayList;
    }

    @Override
    public void onResult(Object result) {
        boolean dirty = false;
        int index = 0;
        for (UserProfile profile : (ArrayList<UserProfile>) result) {
            // The size and identifier checks skip a profile when a later search has rebuilt or
            // shortened the rows. For example, 3 profiles against 2 rows leave the third unused.
            if (this.fragment.items.size() > index && this.fragment.items.get(index).get("identifier").equals(this.identifiers.get(index))) {
                if (TextUtils.isEmpty((String) this.fragment.items.get(index).get("icon")) && !TextUtils.isEmpty(profile.getAvatar())) {
                    this.fragment.items.get(index).put("icon", profile.getAvatar());
                    dirty = true;
                }
                if (TextUtils.isEmpty((String) this.fragment.items.get(index).get("signature")) && !TextUtils.isEmpty(profile.getStatus())) {
                    this.fragment.items.get(index).put("signature", profile.getStatus());
                    dirty = true;
                }
                if (this.fragment.items.get(index).get("name").equals(this.identifiers.get(index))
                        && !TextUtils.isEmpty(profile.getNickname()) && !profile.getNickname().equals(this.identifiers.get(index))) {
                    this.fragment.items.get(index).put("name", profile.getNickname());
                    dirty = true;
                }
            }
            ++index;
        }
        if (dirty) {
            this.fragment.reloadList();
        }
    }
}
