/*
 * Keeps a static list of Group objects keyed by identifier, each loaded through
 * GroupLoaderCallbacks under a loader id derived from its list position. The loaded flag marks
 * that a load has been started, and destroyLoader clears it so the next getOrLoadGroup restarts
 * the query. GroupLoaderCallbacks.bindGroup fills the name, owner, hasMe and members and then
 * notifies the listeners.
 */
package com.norvinor.social;

import android.provider.BaseColumns;

import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Group extends LabeledItem {

	final static String[] PROJECTION = new String[] { BaseColumns._ID,
			"groupname", "identifier",
			"owner", "hasme",
			"members" };
	private static ArrayList<Group> groups = new ArrayList<Group>();

	String name;
	String owner;
	boolean hasMe = false;
	private boolean loaded = false;

	CopyOnWriteArrayList<String> members = new CopyOnWriteArrayList<String>();
	final CopyOnWriteArrayList<GroupListener> listeners = new CopyOnWriteArrayList<GroupListener>();

	public Group(String identifier) {
		super(identifier);
	}

	public synchronized static Group getOrLoadGroup(BaseActivity activity,
			String id, GroupListener listener) {
		Group g;
		for (Iterator<Group> i = Group.groups.iterator(); i.hasNext();) {
			g = i.next();
			// A case-sensitive match. An existing group reloads only after destroyLoader has
			// cleared loaded.
			if (g.label.equals(id)) {
				if (!g.loaded)
					g.loadFromDb(activity, loaderIdFor(g));
				g.addListener(listener);
				return g;
			}
		}

		g = new Group(id);
		Group.groups.add(g);
		g.addListener(listener);
		g.loadFromDb(activity, loaderIdFor(g));
		return g;
	}

	void addListener(GroupListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GroupListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private void loadFromDb(BaseActivity activity, int loaderId) {
		Logger.info("Group", "loadFromDB() id=" + loaderId + " identifier=" + label);
		// loaded is set when the load starts, not when it finishes, so a second getOrLoadGroup
		// during the load does not restart it.
		loaded = true;
		activity.getSupportLoaderManager().restartLoader(loaderId, null,
				new GroupLoaderCallbacks(this, activity));
	}

	/**
	 * Example: the first group added gets 4096 and the third gets 4098; ids follow list position.
	 */
	private static int loaderIdFor(Group g) {
		return groups.indexOf(g) + 4096;
	}

	public void destroyLoader(MainActivity activity) {
		Logger.info("Group", "destroyLoader()");
		int loaderId = loaderIdFor(this);
		loaded = false;
		activity.getSupportLoaderManager().destroyLoader(loaderId);
	}

	public static void destroyAllLoaders(MainActivity activity) {
		Logger.info("Group", "destroyAllLoader()");
		for (Group g : groups) {
			g.destroyLoader(activity);
		}
	}

	public String getName() {
		return this.name;
	}

	/**
	 * A case-sensitive exact match; a null identifier, or an owner not yet loaded, gives false.
	 */
	public boolean isOwner(String identifier) {
		if (identifier == null || owner == null)
			return false;
		return identifier.equals(owner);
	}

	public boolean hasMe() {
		return hasMe;
	}

	/**
	 * Returns the live list, which each bind clears and refills.
	 */
	public CopyOnWriteArrayList<String> getMembers() {
		return members;
	}

}
