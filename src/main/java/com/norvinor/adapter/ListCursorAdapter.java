/*
 * Binds conversation rows from a ConversationCursor: it fills in the display name and chooses the
 * avatar source.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.social.ConversationCursor;
import com.norvinor.util.CommonUtils;

public class ListCursorAdapter extends ResourceCursorAdapter {
    BaseActivity activity;

    public ListCursorAdapter(BaseActivity context, Cursor cur, int resLayout) {
        super(context, resLayout, cur);
        this.activity = context;
    }

    @Override
    public void bindView(View v, Context c, Cursor crs) {
        ConversationCursor cursor = (ConversationCursor) crs;
        TextView name = (TextView) v.findViewById(R.id.display_name);
        name.setText(cursor.getDisplayName(activity));
        final ImageView avatar = (ImageView) v.findViewById(R.id.display_avatar);
        // Avatar choice: an identifier accepted by CommonUtils.isAlphanumeric32 gets the group
        // drawable directly; otherwise a non-empty avatar is loaded asynchronously; otherwise
        // group_default is shown.
        if (CommonUtils.isAlphanumeric32(cursor.getIdentifier())) {
            avatar.setImageDrawable(ConversationCursor.getGroupDrawable(cursor.getIdentifier()));
        } else if (!TextUtils.isEmpty(cursor.getAvatar())) {
            activity.getMediaLoader().loadImage(cursor.getAvatar(), 1, new CursorItemCallback(this, avatar, avatar));
        } else {
            avatar.setImageResource(R.drawable.group_default);
        }
    }
}
