/*
 * Filters the share fragment's list as the user types. Each text change is compared with the
 * owner's stored query; when it differs, the new text is stored and its escaped form goes to the
 * owner adapter's filter. The other two callbacks do nothing.
 */
package com.chat.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.norvinor.util.CommonUtils;

class ShareSearchWatcher implements TextWatcher {

    final ShareFragment owner;

    ShareSearchWatcher(ShareFragment owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    /**
     * Refilters only when the text differs from the last stored query, so repeated callbacks with
     * the same text do not query again. The text is escaped before filtering.
     */
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        if (!query.toString().equals(this.owner.query)) {
            // The raw text is stored and later compared, while only the filter gets the escaped
            // form.
            this.owner.query = query.toString();
            this.owner.adapter.getFilter().filter(CommonUtils.escapeQueryText(query.toString()));
        }
    }
}
