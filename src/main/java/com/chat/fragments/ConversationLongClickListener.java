package com.chat.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norvinor.R;
import com.norvinor.social.ConversationCursor;
import com.norvinor.util.CommonUtils;

/**
 * On a long press, builds a menu for the pressed conversation. Groups, meaning identifiers that
 * pass isAlphanumeric32, get delete and quit; others get delete only. The chosen index and the
 * identifier go to ConversationDeleteClickListener.
 */
class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {
    final ConversationListFragment fragment;

    ConversationLongClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one more than the adapter index here, the same one-row offset that
        // ThumbnailUpdateRunnable adds back.
        ConversationCursor cursor = (ConversationCursor) this.fragment.adapter.getItem(position - 1);
        String entityId = cursor.getIdentifier();

        boolean isGroup = CommonUtils.isAlphanumeric32(entityId);

        CharSequence[] menuItems = null;
        if (isGroup) {
            menuItems = new CharSequence[]{fragment.activity.getText(R.string.menu_delete_group), fragment.activity.getText(R.string.menu_quit_group)};
        } else {
            menuItems = new CharSequence[]{fragment.activity.getText(R.string.menu_delete_conversation)};
        }

        new AlertDialog.Builder(this.fragment.getActivity()).
            setTitle(cursor.getDisplayName(this.fragment.activity)).
            setItems(menuItems, new ConversationDeleteClickListener(this, entityId)).
            show();

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
