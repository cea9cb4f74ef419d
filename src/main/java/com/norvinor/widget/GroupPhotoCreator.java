/*
 * Builds one square bitmap per group id that tiles the photos of up to nine members, caches it,
 * and pushes it to registered listeners. addListener requests the group. onGroupLoaded filters
 * members through updateMembers and, when the shown members changed, starts a GroupRefreshTask and
 * subscribes to each member's friend updates, which start a FriendRefreshTask. Both tasks run
 * refreshPhotos, which fills slots, redraws, notifies and queues photo loads. The recreating flag
 * blocks new tasks from the moment one starts until its refreshPhotos returns.
 */
package com.norvinor.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.social.Friend;
import com.norvinor.social.FriendListener;
import com.norvinor.social.Group;
import com.norvinor.social.GroupListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupPhotoCreator implements FriendListener, GroupListener {
    
    /**
     * One creator per group id, shared by every caller of getInstance until evict drops it; the
     * next request then builds a fresh creator with default photos and no listeners.
     */
    private static ConcurrentHashMap<String, GroupPhotoCreator> groupCache =
            new ConcurrentHashMap<String, GroupPhotoCreator>();
    private static ConcurrentHashMap<String, Drawable> drawableCache =
            new ConcurrentHashMap<String, Drawable>();
    
    /**
     * Not final: getInstance points a reused creator at the latest caller, so resources, the
     * database and the media loader are reached through that activity.
     */
    BaseActivity activity;    
    /**
     * One slot per displayed member in memberIds order, starting as the default image; nine
     * matches the member cap.
     */
    final Drawable[] memberPhotos = new Drawable[9];
    private final Canvas canvas;
    /**
     * The same bitmap object goes to listeners every time, and drawGrid redraws it in place.
     */
    final Bitmap bitmap;
    private final Paint paint;
    private final int width, height;
    private final RectF rect;
    
    /**
     * Photo URL to slot index for photos still loading; refreshPhotos adds entries and
     * PhotoLoadCallback removes them, redrawing once the map is empty.
     */
    final Map<String, Integer> pendingPhotos = new HashMap<String, Integer>();
    final CopyOnWriteArrayList<GroupPhotoListener> listeners = new CopyOnWriteArrayList<GroupPhotoListener>();
    
    /**
     * Null until the first accepted group load; afterwards one to nine ids in display order, whose
     * count picks the layout in drawGrid.
     */
    private Vector<String> memberIds;

    final String groupId;
    boolean recreating = false;
    
    private GroupPhotoCreator(BaseActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
        // Square side in pixels is 50 density-independent units, so density 2.0 gives a 100 by 100
        // bitmap for the canvas to draw into.
        this.width = (int)(50 * activity.getResources().getDisplayMetrics().density);
        this.height = (int)(50 * activity.getResources().getDisplayMetrics().density);
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);
        
        paint = new Paint();
        paint.setColor(activity.getResources().getColor(R.color.imageBorder));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        rect = new RectF(0, 0, width, height);
        for (int i=0; i < memberPhotos.length; i++) {
            memberPhotos[i] = activity.getResources().getDrawable(R.drawable.default_profile);
        }
    }
    
    public static GroupPhotoCreator getInstance(BaseActivity activity, String groupId) {
        GroupPhotoCreator group = groupCache.get(groupId);
        if (group == null) {
            group = new GroupPhotoCreator(activity, groupId);
            groupCache.put(groupId, group);
        }
        else {
            group.activity = activity;
        }
        return group;
    }
    
    public static void putDrawable(String friendId, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawableCache.put(friendId, drawable);
    }
    
    public static Drawable getDrawable(String id) {
        return drawableCache.get(id);
    }
    
    public static void evict(String groupId) {
        groupCache.remove(groupId);
    }
    
    /**
     * A listener already present is not added twice, but every call still requests the group with
     * this creator as GroupListener, so each call can lead to a fresh onGroupLoaded and photo
     * callback.
     */
    public void addListener(GroupPhotoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        Group.getOrLoadGroup(activity, groupId, this);
    }
    
    public static void clearListeners() {
        for (GroupPhotoCreator group : groupCache.values()) {
            group.listeners.clear();
        }
    }

    /**
     * Runs on a refresh task's background thread, so listeners here are notified off the main
     * thread. URL i fills slot i: a cached photo is used at once, an empty URL gets the default
     * image, and any other URL is queued in pendingPhotos.
     */
    public void refreshPhotos() {
        ArrayList<String> photoUrls = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        activity.getDatabase().loadContactInfo(memberIds, photoUrls, names);

        for (int i= 0; i < photoUrls.size(); i++) {
            String photoUrl = photoUrls.get(i);
            Log.d("GroupPhotoCreator", "member: "+i+"; Photo URL: "+photoUrl);
            if(!TextUtils.isEmpty(photoUrl)) {
                Drawable drawable = activity.getMediaLoader().getCachedPhoto(photoUrl);
                if (drawable != null) {
                    memberPhotos[i] = drawable;
                }
                else {
                    // The slot shows the default image until the load callback replaces it. If
                    // two members share a URL, only the later index is kept.
                    memberPhotos[i] = activity.getResources().getDrawable(R.drawable.default_profile);
                    pendingPhotos.put(photoUrl, i);
                }
            }else {
                memberPhotos[i] = activity.getResources().getDrawable(R.drawable.default_profile);
            }
        }
        // Listeners get the grid now, with placeholders for queued photos, and again from
        // PhotoLoadCallback once every queued photo has arrived.
        drawGrid();
        for (GroupPhotoListener listener : listeners) {
            listener.onPhotoCreated(groupId, bitmap);
        }
        
        // Iterating a copy of the keys keeps the loop valid if a callback removes its entry from
        // pendingPhotos before the loop ends.
        Vector<String> keys = new Vector<String>(pendingPhotos.keySet());
        for (String key : keys) {
            activity.getMediaLoader().loadPhoto(key, 0, new PhotoLoadCallback(this, key));
        }
        
    }
    
    /**
     * 
     * @param drawable
     * @param x The x-coordinates of the left side of the rectangle
     * @param y The y-coordinates of the top of the rectangle
     * @param sideLength the length of the side of the square
     */
    private void drawMemberPhoto(Drawable drawable, int x, int y, int sideLength) {
        if (drawable == null) {
            Log.e("GroupPhotoCreator", "drawable is null");
            return;
        }
        // Drawing a new copy leaves the bounds of the stored drawable, which may be shown
        // elsewhere, unchanged. Example: x 33, side 33 draws into 34 to 65.
        Drawable mutated = drawable.getConstantState().newDrawable().mutate();
        //Inset by 1 on every side to leave room for the border
        mutated.setBounds(x+1, y+1, x+sideLength-1, y+sideLength-1);
        mutated.draw(canvas);
    }
    
    /**
     * ASSUMES square grid
     */
    final void drawGrid() {
        // Paints the bitmap in the border colour with 5-pixel corners over the previous grid; the
        // 1-pixel inset of each photo lets this colour show as borders.
        canvas.drawRoundRect(rect, 5, 5, paint);
        // On a 100-pixel bitmap the halves are 50 and the thirds 33; two-tile rows start at
        // width/9 = 11 and 5*width/9 = 55, ending at 44 and 88.
        int largerSideLength = width / 2;
        int smallerSideLength = width/3;
        // Cases 1, 2 and 4 use halves, and 5 to 9 use thirds; a count outside 1 to 9 leaves only
        // the background.
        switch(memberIds.size()) {
        case 1:
            drawMemberPhoto(memberPhotos[0], 0, 0, width);
            break;
        case 2:
            drawMemberPhoto(memberPhotos[0], 0, (height -largerSideLength)/2, largerSideLength);
            drawMemberPhoto(memberPhotos[1], largerSideLength, (height -largerSideLength)/2, largerSideLength);
            break;
        case 3:
            drawMemberPhoto(memberPhotos[0], (height -largerSideLength)/2, 0, largerSideLength);
            drawMemberPhoto(memberPhotos[1], 0, height/2, largerSideLength);
            drawMemberPhoto(memberPhotos[2], largerSideLength, height/2, largerSideLength);
            break;
        case 4:
            drawMemberPhoto(memberPhotos[0], 0, 0, largerSideLength);
            drawMemberPhoto(memberPhotos[1], largerSideLength, 0, largerSideLength);
            drawMemberPhoto(memberPhotos[2], 0, height/2, largerSideLength);
            drawMemberPhoto(memberPhotos[3], largerSideLength, height/2, largerSideLength);
            break;
        case 5:
            drawMemberPhoto(memberPhotos[0], width/9, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[1], (width*5)/9, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[2], smallerSideLength, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[3], width/9, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[4], (width*5)/9, smallerSideLength*2, smallerSideLength);
            break;
        case 6:
            drawMemberPhoto(memberPhotos[0], 0, height/9, smallerSideLength);
            drawMemberPhoto(memberPhotos[1], smallerSideLength, height/9, smallerSideLength);
            drawMemberPhoto(memberPhotos[2], smallerSideLength*2, height/9, smallerSideLength);
            drawMemberPhoto(memberPhotos[3], 0, (height*5)/9, smallerSideLength);
            drawMemberPhoto(memberPhotos[4], smallerSideLength, (height*5)/9, smallerSideLength);
            drawMemberPhoto(memberPhotos[5], smallerSideLength*2, (height*5)/9, smallerSideLength);
            break;
        case 7:
            drawMemberPhoto(memberPhotos[0], smallerSideLength, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[1], 0, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[2], smallerSideLength, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[3], smallerSideLength*2, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[4], 0, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[5], smallerSideLength, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[6], smallerSideLength*2, smallerSideLength*2, smallerSideLength);
            break;
        case 8:
            drawMemberPhoto(memberPhotos[0], (width)/9, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[1], (width*5)/9, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[2], 0, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[3], smallerSideLength, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[4], smallerSideLength*2, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[5], 0, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[6], smallerSideLength, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[7], smallerSideLength*2, smallerSideLength*2, smallerSideLength);
            break;
        case 9:
            drawMemberPhoto(memberPhotos[0], 0, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[1], smallerSideLength, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[2], smallerSideLength*2, 0, smallerSideLength);
            drawMemberPhoto(memberPhotos[3], 0, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[4], smallerSideLength, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[5], smallerSideLength*2, smallerSideLength, smallerSideLength);
            drawMemberPhoto(memberPhotos[6], 0, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[7], smallerSideLength, smallerSideLength*2, smallerSideLength);
            drawMemberPhoto(memberPhotos[8], smallerSideLength*2, smallerSideLength*2, smallerSideLength);
            break;
        }
    }
    
    /**
     * Stops following the group and every shown member, then evicts by the group's label, so the
     * next getInstance starts over.
     */
    @Override
    public void onGroupChanged(Group group) {
        group.removeListener(this);
        if (memberIds != null) {
            for (String id : memberIds) {
                Friend.removeListenerByIdentifier(id, this);
            }
        }
        evict(group.getLabel());
    }

    /**
     * Returns true only when the displayed members changed and memberIds was replaced. It removes
     * the session's own label from members, so the caller passes a copy, and keeps the first nine
     * entries.
     */
    private boolean updateMembers(CopyOnWriteArrayList<String> members) {
        members.remove(activity.getSession().getLabel());
        int memberCount = members.size();
        if (memberCount > 9) {
            memberCount = 9;
        }
        // With nobody left but the session user, listeners get the plain default image, memberIds
        // stays as it was, and no refresh is asked for.
        if (memberCount == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_profile);
            for (GroupPhotoListener listener : listeners) {
                listener.onPhotoCreated(groupId, bitmap);
            }
            return false;
        }
        Vector<String> temp = new Vector<String>();
        for (int i = 0; i < memberCount; i++) {
            temp.add(members.get(i));
        }
        boolean refresh;
        // Vector.toString lists elements in order, so the same ids in a new order count as a
        // change, e.g. [a, b] against [b, a].
        if (memberIds == null || !memberIds.toString().equals(temp.toString())) {
            //group membership has changed so must refresh; departed members are no longer followed
            if (memberIds != null) {
                for (String id : memberIds) {
                    Friend.removeListenerByIdentifier(id, this);
                }
            }
            memberIds = temp;
            refresh = true;
        } else {
            //membership has not changed, so hand out the current photo
            for (GroupPhotoListener listener : listeners) {
                listener.onPhotoCreated(groupId, bitmap);
            }
            refresh = false;
        }
        return refresh;
    }

    /**
     * Acts only on a non-empty group whose label matches groupId ignoring case and whose shown
     * members changed; friend subscriptions are made even when a refresh is already running.
     */
    @Override
    public void onGroupLoaded(Group group) {
        if (!group.getMembers().isEmpty()
                && group.getLabel().equalsIgnoreCase(groupId)
                && updateMembers(new CopyOnWriteArrayList<String>(group.getMembers()))) {
            if (!recreating) {
                recreating = true;
                new GroupRefreshTask(this).execute();
            }
            for (int i=0; i < memberIds.size(); i++) {
                Friend.getOrLoadFriend(activity, memberIds.get(i), this);
            }
        }
    }

    /**
     * Ignores updates while a refresh is running and updates for friends outside memberIds,
     * compared ignoring case; otherwise starts one FriendRefreshTask.
     */
    @Override
    public void onFriendInfoUpdate(Friend friend) {
        if(recreating) {
            Log.d("GroupPhotoCreator", "onFriendInfoUpdate() is recreating");
            return;
        }
        if (memberIds == null) {
            return;
        }
        for (String id: memberIds) {
            if (id.equalsIgnoreCase(friend.getLabel())) {
                Log.d("GroupPhotoCreator", "onFriendInfoUpdate(), so create new photo");
                if(!recreating) {
                    recreating = true;
                    new FriendRefreshTask(this).execute();
                }
                break;
            }
        }
    }

    @Override
    public void onFriendNotFound() {
    }
}
