/*
 * Keeps a static list of Friend objects keyed by label, each carrying the listeners waiting on it.
 * getOrLoadFriend finds or adds a friend and starts a FriendLoaderCallbacks load under a loader id
 * derived from its list position; FriendLoaderCallbacks.bindFriend then fills the fields and
 * notifies the listeners. getFriend only finds or adds, without loading, and destroyLoader clears
 * loaderActive so the next getOrLoadFriend reloads.
 */
package com.norvinor.social;

import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Friend extends LabeledItem {

	static final String[] FRIEND_PROJECTION = new String[] { "_id",
			"name", "identifier",
			"mobile", "nickname",
			"gender", "home",
			"city", "email",
			"avatar", "status2",
			"status3", "publicmobile" };
	/**
	 * A copy-on-write list, so the loops here iterate over a snapshot even if a friend is added
	 * meanwhile.
	 */
	protected static CopyOnWriteArrayList<Friend> friends = new CopyOnWriteArrayList<Friend>();

	protected String name;
	protected UserProfile profile;
	protected boolean publicMobile;
	FriendStatus status = FriendStatus.NONE;
	private boolean loaderActive = false;
	final CopyOnWriteArrayList<FriendListener> listeners = new CopyOnWriteArrayList<FriendListener>();
	protected String extra;
	private int uid;

	public Friend(String label) {
		super(label);
		profile = new UserProfile();
	}

	/**
	 * The status code goes through FriendStatus.fromCode, so an unknown or null code becomes NONE.
	 */
	public Friend(String label, String status, int uid, String extra) {
		super(label);
		this.status = FriendStatus.fromCode(status);
		this.uid = uid;
		this.extra = extra;
		profile = new UserProfile();
	}

	/**
	 * Returns the cached friend for id or adds a new one, and reloads it when no loader is active
	 * or the listener is new to it, so that the listener hears the current row. The match is
	 * case-sensitive here but case-insensitive in removeListenerByIdentifier.
	 */
	public synchronized static Friend getOrLoadFriend(BaseActivity activity,
			String id, FriendListener listener) {
		Friend f;
		for (Iterator<Friend> i = friends.iterator(); i.hasNext();) {
			f = i.next();
			if (f.label != null && f.label.equals(id)) {
				boolean known = f.listeners.contains(listener);
				f.addListener(listener);
				if (!f.loaderActive || !known)
					f.loadFromDb(activity, loaderIdFor(f));
				return f;
			}
		}

		f = new Friend(id);
		Friend.friends.add(f);
		f.addListener(listener);
		f.loadFromDb(activity, loaderIdFor(f));
		return f;
	}

	/**
	 * Unlike getOrLoadFriend it starts no load, so a newly added friend keeps a null name and an
	 * empty profile until some other call loads it.
	 */
	public synchronized static Friend getFriend(String id,
			FriendListener listener) {
		Friend f;
		for (Iterator<Friend> i = friends.iterator(); i.hasNext();) {
			f = i.next();
			if (f.label == null)
				continue;
			if (f.label.equals(id)) {
				f.addListener(listener);
				return f;
			}
		}

		f = new Friend(id);
		Friend.friends.add(f);
		f.addListener(listener);
		return f;
	}

	/**
	 * Example: the friend at index 2 gets loader id 9218. The id follows list position, so it
	 * matches an earlier load only while the list order is unchanged.
	 */
	private static int loaderIdFor(Friend f) {

		return friends.indexOf(f) + 9216;
	}

	public synchronized static void removeListenerByIdentifier(
			String identifier, FriendListener listener) {
		for (Iterator<Friend> i = friends.iterator(); i.hasNext();) {
			Friend f = i.next();
			if (f.label != null && f.label.equalsIgnoreCase(identifier))
				f.removeListener(listener);
		}
	}

	/**
	 * Null and already registered listeners are skipped, so each listener is notified once per
	 * load.
	 */
	public void addListener(FriendListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(FriendListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public void destroyLoader(MainActivity activity) {
		int loaderId = loaderIdFor(this);
		activity.getSupportLoaderManager().destroyLoader(loaderId);
		loaderActive = false;
	}

	public static void destroyAllLoaders(MainActivity activity) {
		for (Friend f : friends) {
			f.destroyLoader(activity);
		}
	}

	protected void loadFromDb(BaseActivity activity, int loaderId) {
		// Set before restartLoader, so repeated lookups by the same listener do not restart the load.
		loaderActive = true;
		activity.getSupportLoaderManager().restartLoader(loaderId, null,
				new FriendLoaderCallbacks(this, activity));
	}

	public FriendStatus getStatus() {
		return status;
	}

	public void setProfile(UserProfile profile) {
		this.profile = profile;
	}

	public UserProfile getProfile() {
		return this.profile;
	}

	public int getUid() {
		return uid;
	}

	public String getExtra() {
		return extra;
	}

	public String getName() {
		return this.name;
	}

	public boolean isPublicMobile() {
		return publicMobile;
	}

	/**
	 * Only the exact string 1 sets the flag; null, 0 or any other text clears it.
	 */
	public void setPublicMobile(String value) {
		if (value != null && value.equals("1")) {
			this.publicMobile = true;
		} else {
			this.publicMobile = false;
		}
	}

}
