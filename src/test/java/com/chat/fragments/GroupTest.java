/*
 * Drives group chats through the app's screens under Robolectric, against a stub chat server that
 * an AppHarness holds. setUp makes alice01 a mutual friend of three users. group() seeds
 * server-side groups as if they had been made earlier, and start() logs alice in and waits until
 * the friends' profiles are in the app's content provider. The helpers open chats and their info
 * screens, tap picker rows and grid tiles, and read what lists and grids show, waiting wherever a
 * server reply or a reload is still on its way. Results are checked against the server's groups
 * and accounts, the peers' received packets, the app's content provider, and private fields of
 * GroupPhotoCreator and Friend reached by reflection.
 */
package com.chat.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.database.FriendsUris;
import com.norvinor.database.GroupsUris;
import com.norvinor.database.MessagesUris;
import com.norvinor.d.tcp.GroupChatMessage;
import com.norvinor.d.tcp.GroupChatSync;
import com.norvinor.d.tcp.GroupChatSyncType;
import com.norvinor.d.tcp.GroupChatUpdateName;
import com.norvinor.social.ContactListCursor;
import com.norvinor.social.Friend;
import com.norvinor.social.ConversationCursor;
import com.norvinor.stub.Account;
import com.norvinor.stub.ChatServer;
import com.norvinor.stub.Group;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.widget.GroupPhotoCreator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 11: group chats made, used and changed through the app's screens, the other members being
 * sockets (AppHarness peers) or the stub server's own state.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	/**
	 * Made fresh for every test and closed afterwards, so the server's groups and rosters start
	 * empty each time.
	 */
	AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
		for (String friend : new String[] { "bobby02", "carol03", "david04" }) {
			// Each friend shares one password, and the character at index 6 of the name ('2' for
			// bobby02) finishes a distinct phone number.
			h.server.register(friend, "secret2", "1380000000" + friend.charAt(6));
			// Both rosters are written with status "F", so these users are friends from the first
			// login with no request packets.
			h.server.accounts.get("alice01").roster.put(friend, new Account.RosterEntry("F"));
			h.server.accounts.get(friend).roster.put("alice01", new Account.RosterEntry("F"));
		}
	}

	@After
	public void tearDown() {
		h.close();
	}

	/** A group the server keeps, as if made earlier; the first member owns it. */
	String group(String name, String... members) {
		// The id is the MD5 hex of the name, so two groups with the same name get the same id and
		// the later one replaces the earlier in the map. The empty name used by saveAsContact
		// still gives an id.
		String id = ChatServer.md5Hex(name);
		// members[0] is the owner, so at least one member must be given or this throws.
		Group group = new Group(id, members[0], name);
		for (String member : members) {
			group.members.add(member);
			// Each member's account also lists the group id, which is how the server knows the
			// group belongs to that user.
			h.server.accounts.get(member).groups.add(id);
		}
		h.server.groups.put(id, group);
		return id;
	}

	/** Logs the app in as alice01 and waits until the friends' profiles are stored. */
	void start() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		// Carol's stored name is taken as the sign that the friends' profiles have been loaded.
		h.waitFor("profiles", () -> "carol03".equals(column(Uri.withAppendedPath(FriendsUris.friendsDirUri, "carol03"), "name")));
	}

	String column(Uri uri, String name) {
		Cursor c = h.activity.getContentResolver().query(uri, new String[] { name }, null, null, null);
		// Yields null when the query finds no row; the cursor is closed either way.
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/** Opens the chat by the app's own getter, then its info screen; a group's once the app has stored it. */
	GroupEditFragment info(String chat) {
		// Only for a group the server knows: waits until the provider marks alice as a member and
		// holds the server's current name. For a one-to-one chat it goes straight on.
		if (h.server.groups.containsKey(chat))
			h.waitFor("group stored", () -> "1".equals(column(Uri.withAppendedPath(GroupsUris.groupsDirUri, chat), "hasme"))
					&& h.server.groups.get(chat).name.equals(String.valueOf(column(Uri.withAppendedPath(GroupsUris.groupsDirUri, chat), "groupname"))));
		// The chat is opened through the activity's own getter, and its action icon leads to the
		// info screen.
		h.activity.putFragment(h.activity.getMessageListFragment(chat));
		h.content(MessageListFragment.class);
		h.activity.findViewById(R.id.action_icon).performClick();
		return h.content(GroupEditFragment.class);
	}

	ConversationListFragment conversations() {
		h.content(MainTabFragment.class);
		((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
		h.idle();
		return (ConversationListFragment) h.activity.getSupportFragmentManager().findFragmentByTag("ConversationListFragment");
	}

	/** The chat names the conversations tab shows. */
	String conversationNames() {
		ListView list = (ListView) conversations().getView().findViewById(android.R.id.list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only rows whose item is a ConversationCursor count. Each chat name is followed by
			// ';', so a single group gives "team;".
			if (list.getAdapter().getItem(i) instanceof ConversationCursor) {
				View row = list.getAdapter().getView(i, null, list);
				s.append(((TextView) row.findViewById(R.id.event_name)).getText()).append(';');
			}
		}
		return s.toString();
	}

	/** Taps the picker's row of each user, then the done button. */
	void pick(String... users) {
		ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
		for (String user : users) {
			// The picker loads its rows asynchronously, so each tap waits until the user's row
			// exists.
			h.waitFor(user + " in picker", () -> position(picker.getListView(), user) >= 0);
			picker.getListView().performItemClick(null, position(picker.getListView(), user), 0);
			// Idling after each tap lets the selection settle before the next one or the done
			// button.
			h.idle();
		}
		h.activity.findViewById(R.id.action_button).performClick();
		h.idle();
	}

	static int position(ListView list, String user) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ContactListCursor c = (ContactListCursor) list.getAdapter().getItem(i);
			// Extra rows are skipped, and -1 means the user is not listed yet, which is what the
			// wait in pick polls on.
			if (!c.extraRow && user.equals(c.getIdentifier()))
				return i;
		}
		return -1;
	}

	/** The names the info screen's grid shows, the add and remove items as "". */
	String grid() {
		GridView grid = (GridView) h.content(GroupEditFragment.class).getView().findViewById(android.R.id.list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The add and remove tiles show empty names, so a chat whose only member tile is bob
			// reads "bobby02" after trimming.
			s.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	/** Taps the grid item of the member, or the add ("+") or remove ("-") item. */
	void tap(String name) {
		GroupEditFragment info = h.content(GroupEditFragment.class);
		// A one-element array lets the lambda hand the found index out of the wait.
		int[] found = { -1 };
		// A reload of the members may still be on its way.
		h.waitFor(name + " in " + grid(), () -> {
			for (int i = 0; i < info.memberAdapter.getCount(); i++) {
				Object item = info.memberAdapter.getItem(i);
				// "+" matches the add item and "-" the remove item; any other name matches a
				// member item's "friend" entry.
				if (name.equals("+") ? info.memberAdapter.isAddItem(item) : name.equals("-") ? info.memberAdapter.isMoreItem(item)
						: name.equals(((Map<?, ?>) item).get("friend")))
					return (found[0] = i) >= 0;
			}
			return false;
		});
		((GridView) info.getView().findViewById(android.R.id.list)).performItemClick(null, found[0], 0);
		h.idle();
	}

	/** The visible texts of a view, or of every row of a list as its adapter makes them. */
	static String texts(View v) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				s.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
			return s.toString();
		}
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		StringBuilder s = new StringBuilder();
		// Any view that is neither a list nor a TextView adds the texts of its children, if it has
		// any, in order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	@Test
	public void createGroup() throws Exception {
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		start();
		conversations();
		h.activity.findViewById(R.id.action_icon).performClick();
		// Picking one user opens a one-to-one chat, so no group is made on the server.
		pick("bobby02");
		assertEquals("bobby02", h.content(MessageListFragment.class).chatIdentifier);
		assertTrue(h.server.groups.isEmpty());
		h.activity.onBackPressed();

		conversations();
		h.activity.findViewById(R.id.action_icon).performClick();
		// Picking two users makes a group on the server, and the app then opens its chat; the wait
		// covers both.
		pick("bobby02", "carol03");
		h.waitFor("group chat", () -> h.content() instanceof MessageListFragment
				&& h.server.groups.containsKey(((MessageListFragment) h.content()).chatIdentifier));
		String id = ((MessageListFragment) h.content()).chatIdentifier;
		// The creator comes first, then the picked users in order.
		assertEquals("[alice01, bobby02, carol03]", h.server.groups.get(id).members.toString());
		// Bob, as a new member, receives a sync for the new group's id.
		assertEquals(id, bob.waitFor(GroupChatSync.class).getGroupId());
	}

	@Test
	public void groupMessage() throws Exception {
		String id = group("team", "alice01", "bobby02", "carol03");
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		AppHarness.Peer carol = h.peer("carol03", "secret2");
		start();
		// The chat is opened only once the provider shows alice as a member, so the send below
		// goes to the group.
		h.waitFor("group stored", () -> "1".equals(column(Uri.withAppendedPath(GroupsUris.groupsDirUri, id), "hasme")));
		MessageListFragment chat = (MessageListFragment) h.activity.getMessageListFragment(id);
		h.activity.putFragment(chat);
		h.content(MessageListFragment.class);
		h.type(R.id.input_text, "hi all");
		h.click(R.id.send_button);
		// One send reaches every other member's socket.
		assertEquals("hi all", bob.waitFor(GroupChatMessage.class).getBody());
		assertEquals("hi all", carol.waitFor(GroupChatMessage.class).getBody());

		// The sender's name shows once the group info's "show members' names" row is checked.
		h.activity.findViewById(R.id.action_icon).performClick();
		h.content(GroupEditFragment.class);
		((UITableView) h.view(R.id.tableMessageSwitch)).getItemView(0).performClick();
		h.activity.onBackPressed();
		h.content(MessageListFragment.class);
		bob.send(new GroupChatMessage("bobby02", id, "hello"));
		h.waitFor("stored", () -> stored(id, "hello"));
		h.waitFor("shown with the sender's name", () -> texts(chat.getListView()).contains("bobby02 hello"));
	}

	boolean stored(String chat, String body) {
		// Counts stored messages with this chat identifier and body; true when at least one
		// matches.
		Cursor c = h.activity.getContentResolver().query(MessagesUris.messagesUri, null, "identifier=? AND body=?",
				new String[] { chat, body }, null);
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	/** The info screen of a one-to-one chat starts a group with the contact and the picked users. */
	@Test
	public void startGroupFromChat() throws Exception {
		start();
		info("bobby02");
		// The one-to-one chat's info grid shows the contact, plus the add item with its empty
		// name.
		h.waitFor("contact shown", () -> grid().equals("bobby02"));
		tap("+");
		pick("carol03");
		h.waitFor("group made", () -> h.server.groups.size() == 1);
		Group group = h.server.groups.values().iterator().next();
		h.waitFor("group shown", () -> grid().contains("carol03"));
		// The creator comes first, then the picked user, then the contact of the chat the group
		// was started from.
		assertEquals("[alice01, carol03, bobby02]", group.members.toString());
		// A dialog must have been shown while the group was made, since a null here would throw,
		// and it is closed by now.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		h.activity.onBackPressed();
		// Back from the new group's info leads to the group's chat, not to bob's.
		assertEquals(group.id, h.content(MessageListFragment.class).chatIdentifier);
	}

	@Test
	public void addAndRemoveMember() throws Exception {
		String id = group("team", "alice01", "bobby02", "carol03");
		start();
		info(id);
		h.waitFor("members", () -> grid().contains("carol03"));
		// Tapping another member opens that user's info.
		tap("bobby02");
		h.content(FriendInfoFragment.class);
		h.activity.onBackPressed();
		// Tapping alice's own tile opens her profile instead.
		tap("alice01");
		h.content(MyProfileFragment.class);
		h.activity.onBackPressed();
		tap("+");
		pick("david04");
		h.waitFor("david added", () -> h.server.groups.get(id).members.contains("david04"));
		h.waitFor("david shown", () -> grid().contains("david04"));

		tap("-");
		// In remove mode, tapping alice's own tile leaves her in the group.
		tap("alice01");
		assertTrue(h.server.groups.get(id).members.contains("alice01"));
		// Remove mode is entered again before tapping david.
		tap("-");
		tap("david04");
		h.waitFor("david removed", () -> !h.server.groups.get(id).members.contains("david04"));
		h.waitFor("david gone", () -> !grid().contains("david04"));
		assertTrue(grid().contains("carol03"));
	}

	@Test
	public void recycledTileKeepsTheRemoveIcon() throws Exception {
		String id = group("team", "alice01", "bobby02", "carol03");
		// Bob's profile gets an avatar file, so his tile has a photo to load after a placeholder.
		h.server.accounts.get("bobby02").profile.put("avatar", h.server.saveFile(ChatMediaTest.png(0xff3366cc)));
		start();
		GroupEditFragment info = info(id);
		h.waitFor("members", () -> grid().contains("bobby02"));
		GridView grid = (GridView) info.getView().findViewById(android.R.id.list);
		// Alice, as owner, is item 0, so bob is item 1, and the remove item is last.
		int bob = 1, more = info.memberAdapter.getCount() - 1;
		assertEquals("bobby02", ((Map<?, ?>) info.memberAdapter.getItem(bob)).get("friend"));
		assertTrue(info.memberAdapter.isMoreItem(info.memberAdapter.getItem(more)));
		View tile = info.memberAdapter.getView(bob, null, grid);
		ImageView photo = (ImageView) tile.findViewById(R.id.photo);
		Drawable placeholder = photo.getDrawable();
		// The placeholder is replaced once bob's avatar has loaded and been cached.
		h.waitFor("bob's avatar", () -> photo.getDrawable() != placeholder);

		// The grid hands bob's tile, his cached avatar on its way, to the remove item.
		info.memberAdapter.getView(more, info.memberAdapter.getView(bob, tile, grid), grid);
		h.idle();
		// After idling, the tile must show the remove item's icon, not bob's avatar arriving late.
		assertSame(((Map<?, ?>) info.memberAdapter.getItem(more)).get("icon"), photo.getDrawable());
	}

	@Test
	public void rename() throws Exception {
		String id = group("team", "alice01", "bobby02", "carol03");
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		start();
		info(id);
		((UITableView) h.view(R.id.tableGroupDetail)).getItemView(0).performClick();
		h.content(GroupTopicEditFragment.class);
		h.waitFor("topic", () -> "team".equals(((TextView) h.view(R.id.editName)).getText().toString()));
		h.type(R.id.editName, "crew");
		// The action button must be visible once the name has been changed.
		assertEquals(View.VISIBLE, h.activity.findViewById(R.id.action_button).getVisibility());
		h.activity.findViewById(R.id.action_button).performClick();
		h.waitFor("renamed", () -> "crew".equals(h.server.groups.get(id).name));
		GroupChatSync sync = bob.waitFor(GroupChatSync.class);
		// The other members are told of the rename with a sync of type ATTRS.
		assertEquals(GroupChatSyncType.ATTRS, sync.getType());
		h.content(GroupEditFragment.class);

		// Renamed by another member, the new name reaches the app through the sync.
		bob.send(new GroupChatUpdateName("bobby02", id, "squad"));
		h.waitFor("name synced", () -> "squad".equals(column(Uri.withAppendedPath(GroupsUris.groupsDirUri, id), "groupname")));
		h.activity.onBackPressed();
		h.content(MessageListFragment.class);
		// The chat's caption reflects the name synced from bob.
		assertEquals("squad", ((TextView) h.activity.findViewById(R.id.caption)).getText().toString());
	}

	@Test
	public void quit() throws Exception {
		String id = group("team", "alice01", "bobby02", "carol03");
		AppHarness.Peer bob = h.peer("bobby02", "secret2");
		start();
		bob.send(new GroupChatMessage("bobby02", id, "hello"));
		h.waitFor("stored", () -> stored(id, "hello"));
		// The received message puts the group on the conversations tab.
		assertTrue(conversationNames(), conversationNames().contains("team"));
		info(id);
		((UITableView) h.view(R.id.tableGroupName)).getItemView(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		h.waitFor("chat cleared", () -> !stored(id, "hello"));
		h.click(R.id.memberMenu);
		// The first item of the member menu quits the group.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.waitFor("quit", () -> !h.server.groups.get(id).members.contains("alice01"));
		h.content(MainTabFragment.class);
		// Once alice has quit, the group is gone from the conversations tab.
		assertFalse(conversationNames().contains("team"));
	}

	/**
	 * Saved as a contact (an unnamed group is named first), the group is listed in the contacts tab,
	 * opens its info there, and a long press deletes it.
	 */
	@Test
	public void saveAsContact() throws Exception {
		// An empty name makes the group unnamed, so saving it asks for a name first.
		String id = group("", "alice01", "bobby02", "carol03");
		start();
		info(id);
		((UITableView) h.view(R.id.tableTopic)).getItemView(0).performClick();
		h.content(GroupTopicEditFragment.class);
		h.type(R.id.editName, "pals");
		h.activity.findViewById(R.id.action_button).performClick();
		h.waitFor("saved", () -> h.server.accounts.get("alice01").savedGroups.contains(id));
		assertEquals("pals", h.server.groups.get(id).name);
		h.content(GroupEditFragment.class);
		h.activity.onBackPressed();
		h.content(MessageListFragment.class);
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);
		ContactsListFragment contacts = (ContactsListFragment) h.activity.getSupportFragmentManager().findFragmentByTag("ContactsListFragment");
		h.waitFor("listed", () -> groupRow(contacts) > 0);
		// A group row in the contacts tab opens the group's info.
		contacts.getListView().performItemClick(null, groupRow(contacts), 0);
		h.content(GroupEditFragment.class);
		h.waitFor("members", () -> grid().contains("carol03"));
		h.click(R.id.btnStartMessaging);
		assertEquals(id, h.content(MessageListFragment.class).chatIdentifier);
		// Back twice leaves the chat and the info screen to reach the tabs.
		h.activity.onBackPressed();
		h.activity.onBackPressed();
		h.content(MainTabFragment.class);

		ListView list = contacts.getListView();
		h.waitFor("listed again", () -> groupRow(contacts) > 0);
		list.getOnItemLongClickListener().onItemLongClick(list, null, groupRow(contacts), 0);
		// The first item of the long-press dialog removes the group from the saved groups.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		h.waitFor("unsaved", () -> !h.server.accounts.get("alice01").savedGroups.contains(id));
		h.waitFor("unlisted", () -> groupRow(contacts) < 0);
	}

	static int groupRow(ContactsListFragment contacts) {
		ListView list = contacts.getListView();
		// The search starts at 1 to skip the header row, and returns the first row that is a group
		// and not an extra row, or -1.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ContactListCursor c = (ContactListCursor) list.getAdapter().getItem(i);
			if (!c.extraRow && c.isGroup())
				return i;
		}
		return -1;
	}

	/** A member new to a slot, whose photo is still on its way, shows the default photo there, not the former member's. */
	@Test
	public void newMembersSlotDropsTheFormerPhoto() throws Exception {
		start();
		ContentValues avatar = new ContentValues();
		avatar.put("avatar", h.server.saveFile(ChatMediaTest.png(0xff3366cc)));
		// Bob's avatar is set only in the app's own friends provider, so his photo still has to
		// load.
		h.activity.getContentResolver().update(FriendsUris.friendsUri, avatar, "identifier=?", new String[] { "bobby02" });
		GroupPhotoCreator creator = GroupPhotoCreator.getInstance(h.activity, "team");
		// The private photo and member fields are opened by reflection to set up a slot that still
		// holds a former member's photo.
		Field photos = GroupPhotoCreator.class.getDeclaredField("memberPhotos");
		Field members = GroupPhotoCreator.class.getDeclaredField("memberIds");
		photos.setAccessible(true);
		members.setAccessible(true);
		Drawable former = new ColorDrawable(Color.RED);
		((Drawable[]) photos.get(creator))[0] = former;
		members.set(creator, new Vector<String>(Arrays.asList("bobby02")));
		// After the refresh, slot 0 must no longer hold the former drawable, though bob's own
		// photo has not loaded yet.
		creator.refreshPhotos();
		assertNotSame(former, ((Drawable[]) photos.get(creator))[0]);
	}

	/** A member who has left the group is no longer followed for photo updates. */
	@Test
	public void departedMemberIsNoLongerFollowed() throws Exception {
		start();
		GroupPhotoCreator creator = GroupPhotoCreator.getInstance(h.activity, "team");
		com.norvinor.social.Group group = new com.norvinor.social.Group("team");
		group.getMembers().addAll(Arrays.asList("bobby02", "carol03"));
		// Loading the group twice, with bob gone the second time, should change which friends the
		// creator listens to.
		creator.onGroupLoaded(group);
		group.getMembers().remove("bobby02");
		creator.onGroupLoaded(group);
		h.idle();
		// Friend's private listener list is read by reflection on each member's instance.
		Field listeners = Friend.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		assertFalse(((java.util.List<?>) listeners.get(Friend.getFriend("bobby02", null))).contains(creator));
		assertTrue(((java.util.List<?>) listeners.get(Friend.getFriend("carol03", null))).contains(creator));
	}

	/** At the picker's limit a further pick is refused, while taking one back still works. */
	@Test
	public void pickerLimit() throws Exception {
		start();
		// The 2 passed here is the limit the picks are checked against, as the asserts below show.
		h.activity.putFragment(h.activity.getGroupPickerFragment("", 2, h.activity.getMainTabFragment(), 1, false));
		ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
		h.waitFor("contacts in picker", () -> position(picker.getListView(), "david04") >= 0);
		for (String user : new String[] { "bobby02", "carol03", "david04" }) {
			picker.getListView().performItemClick(null, position(picker.getListView(), user), 0);
		}
		// The third pick is refused and a toast tells why.
		assertEquals("[bobby02, carol03]", picker.adapter.getSelectedKeys().toString());
		assertEquals(h.activity.getString(R.string.error_max_recipients), ShadowToast.getTextOfLatestToast());
		// Unpicking carol frees a place, so the pick of david is accepted.
		for (String user : new String[] { "carol03", "david04" }) {
			picker.getListView().performItemClick(null, position(picker.getListView(), user), 0);
		}
		assertEquals("[bobby02, david04]", picker.adapter.getSelectedKeys().toString());
		// The done button shows how many are picked.
		assertEquals("OK (2)", ((TextView) h.activity.findViewById(R.id.action_button)).getText().toString());
	}
}
