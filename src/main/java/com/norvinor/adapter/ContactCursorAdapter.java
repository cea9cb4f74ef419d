/*
 * Binds rows of a friend-recommendation list from a RecommendCursor: it fills in the name, the ask
 * data and a status label, and loads the avatar asynchronously through the activity's media
 * loader.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.social.FriendStatus;
import com.norvinor.social.RecommendCursor;

public class ContactCursorAdapter extends ResourceCursorAdapter {
    MainActivity activity;

    public ContactCursorAdapter(MainActivity activity, Cursor cursor, int resLayout) {
        super(activity, resLayout, cursor);
        this.activity = activity;
    }

    @Override
    public void bindView(View v, Context c, Cursor crs) {
        // The cast requires the adapter's cursor to be a RecommendCursor.
        RecommendCursor cursor = (RecommendCursor) crs;
        String thumbname = cursor.getAvatar();
        ImageView avatar = (ImageView) v.findViewById(R.id.recommend_avatar);
        // The default image is set before the async load, so a recycled row never keeps the
        // previous avatar; CursorThumbCallback later swaps in the result.
        avatar.setImageResource(R.drawable.contact_default);
        activity.getMediaLoader().loadImage(thumbname, 1, new CursorThumbCallback(this, avatar, avatar));
        TextView name = (TextView) v.findViewById(R.id.recommend_name);
        name.setText(cursor.getName());
        TextView askData = (TextView) v.findViewById(R.id.recommend_askData);
        askData.setText(cursor.getAskData());
        TextView status = (TextView) v.findViewById(R.id.recommend_status);
        FriendStatus recommendStatus = cursor.getStatus();
        // Only RECOMMAND and ASKED set a label; any other status leaves the status text unchanged.
        switch (recommendStatus) {
            case RECOMMAND:
                status.setText(R.string.friend_request_recommand);
                break;
            case ASKED:
                status.setText(R.string.friend_request_asked);
                break;
        }

    }


}
