/*
 * Shows the members of either a group or a single contact, and lets the user add members, remove
 * them, leave the group and open related screens. onResume reads the identifier argument and
 * registers one handler for five server response types, and onPause unregisters them. onResume
 * then binds a group when CommonUtils.isAlphanumeric32 accepts the identifier, and a single
 * contact otherwise. The member list is a list of maps shared with the adapter and with the helper
 * callbacks, which refill it and call refreshView. Server replies reach GroupEditMessageHandler,
 * which changes identifier, groupId, selectedIdentifiers and syncStartTime; onGroupLoaded later
 * rebinds the group and closes the progress dialog.
 */
package com.chat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.PlaceholderListAdapter;
import com.norvinor.d.request.CreateGroupChatRequest;
import com.norvinor.d.tcp.GroupChatAddExtRequest;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatDelRequest;
import com.norvinor.d.tcp.GroupChatDelResponse;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.ValueResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.social.Group;
import com.norvinor.social.GroupListener;
import com.norvinor.ui.uiTableView.widget.UITableCheckView;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupEditFragment extends Fragment implements AdapterView.OnItemClickListener, GroupListener {
    /**
     * The same handler instance is passed to both addListener and removeListener, so it must stay
     * one object across pause and resume.
     */
    private final GroupEditMessageHandler messageHandler = new GroupEditMessageHandler(this);
    /**
     * Backing data for memberAdapter. Each map holds name, icon, friend (the member id), remove
     * and owner. Callbacks clear and refill this same list in place, so reassigning it would leave
     * the adapter showing a stale list.
     */
    ArrayList<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
    PlaceholderListAdapter memberAdapter;
    MainActivity activity;
    protected boolean removeMode;
    protected String identifier;
    protected boolean infoMode;
    protected String groupId;
    protected Button memberMenuButton;
    protected Group groupInfo;
    /**
     * Ids chosen in the picker. They are non-null and non-empty only while a create or add-members
     * request is pending, and the handler resets them to null when the deciding response arrives.
     */
    ArrayList<String> selectedIdentifiers = null;
    /**
     * Time at which a successful add-members reply arrived; -1 means no sync is pending.
     * onGroupLoaded treats a positive value as the signal to log the elapsed time and dismiss the
     * progress dialog.
     */
    long syncStartTime = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_group_edit, null);
        GridView gridView = (GridView) v.findViewById(android.R.id.list);
        // Keys and view ids pair by position: "icon" to photo, "name" to name, "remove" to
        // remove, "owner" to ecleared. Every member map must carry all four keys.
        memberAdapter = new PlaceholderListAdapter(activity, members,
                R.layout.list_item_icon_text, new String[]{"icon", "name", "remove", "owner"},
                new int[]{R.id.photo, R.id.name, R.id.remove, R.id.ecleared});
        gridView.setAdapter(memberAdapter);
        gridView.setOnItemClickListener(this);

        UITableView mImageTextView = (UITableView) v
                .findViewById(R.id.tableGroupName);
        mImageTextView.setNarrow(true);
        // The table holds this single row, and GroupNameClickListener reacts to its index 0 by
        // asking whether to quit the group.
        mImageTextView.addBasicItem(getString(R.string.Delete));
        mImageTextView.commit();
        mImageTextView.setClickListener(new GroupNameClickListener(this));

        memberMenuButton = (Button) v.findViewById(R.id.memberMenu);
        memberMenuButton.setOnClickListener(new MemberMenuClickListener(this));

        return v;
    }

    /**
     * This only notifies the adapter, so callers must change members before calling it.
     */
    final void refreshView() {
        Logger.info("GroupEditFragment", "reflash() " + identifier);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("GroupEditFragment", "onPause()");
        // Every listener added in onResume is removed here, so the handler gets no responses while
        // the fragment is paused.
        ServerMessageBus.getInstance().removeListener(GroupChatDelResponse.class, messageHandler);
        ServerMessageBus.getInstance().removeListener(ProfileResponse.class, messageHandler);
        ServerMessageBus.getInstance().removeListener(GroupDetailResponse.class, messageHandler);
        ServerMessageBus.getInstance().removeListener(GroupChatAddExtResponse.class, messageHandler);
        ServerMessageBus.getInstance().removeListener(ValueResponse.class, messageHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("GroupEditFragment", "onResume()");
        // Arguments are reread on each resume because the handler replaces the identifier argument
        // after it creates a group, and the next resume then binds that group.
        identifier = getArguments().getString("identifier");
        infoMode = getArguments().getBoolean("infoMode");
        Logger.info("GroupEditFragment", "onResume() identifier=" + identifier);
        ServerMessageBus.getInstance().addListener(GroupChatDelResponse.class, messageHandler);
        ServerMessageBus.getInstance().addListener(ProfileResponse.class, messageHandler);
        ServerMessageBus.getInstance().addListener(GroupDetailResponse.class, messageHandler);
        ServerMessageBus.getInstance()
                .addListener(GroupChatAddExtResponse.class, messageHandler);
        ServerMessageBus.getInstance().addListener(ValueResponse.class, messageHandler);
        // A group id selects group mode with groupId set. Any other identifier binds a single
        // contact and leaves groupId null, which onItemClick and onActivityResult use to tell the
        // two modes apart.
        if (CommonUtils.isAlphanumeric32(identifier)) {
            groupId = identifier;
            // This fragment is passed as the group listener, so onGroupLoaded can rebind later.
            // onStop removes that listener from groupInfo.
            groupInfo = Group.getOrLoadGroup(activity, groupId, this);
            bindGroup(groupInfo);
        } else {
            groupId = null;
            bindFriend(identifier);
        }

        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.Members);
        activity.setActionListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped item is checked against the add and more placeholders first; only items that
        // are neither are treated as members.
        HashMap<String, Object> item = (HashMap<String, Object>) memberAdapter
                .getItem(position);
        if (memberAdapter.isAddItem(item)) {
            // The picker limit is the configured maximum minus the current member count. In
            // single-contact mode 2 is subtracted instead: a maximum of 10 with 4 group members
            // allows 6, and without a group it allows 8.
            int max = activity.getResources().getInteger(R.integer.group_max_members);
            if (groupId == null) {
                max = max - 2;
            } else {
                max = max - groupInfo.getMembers().size();
            }
            activity.putFragment(activity.getGroupPickerFragment(identifier, max, this, 1, false));
        } else if (memberAdapter.isMoreItem(item)) {
            // Tapping the more item enters remove mode. Every real member gets remove set to true
            // for the remove view, and the placeholders are taken off the adapter.
            removeMode = true;
            for (Map<String, Object> map : members) {
                if (!memberAdapter.isAddItem(map) && !memberAdapter.isMoreItem(map)) {
                    map.put("remove", true);
                }
            }
            memberAdapter.removeItems();
            memberAdapter.notifyDataSetChanged();
        } else if (removeMode) {
            // Removing oneself is refused with a dialog, and remove mode is cancelled by resetting
            // the flags and restoring all placeholders.
            if (item.get("friend").equals(activity.getSessionUser())) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.participant_info_deluser_failed)
                        .setMessage(R.string.conversation_denied_remove_yourself)
                        .setPositiveButton(R.string.Ok, null)
                        .show();
                removeMode = false;
                for (Map<String, Object> map : members) {
                    if (!memberAdapter.isAddItem(map) && !memberAdapter.isMoreItem(map)) {
                        map.put("remove", false);
                    }
                }
                memberAdapter.appendAllItems();
                memberAdapter.notifyDataSetChanged();
                return;
            }
            // Any other tap in remove mode removes that member. The reply arrives as a
            // GroupChatDelResponse, and its handling closes the progress dialog.
            removeMode = false;
            activity.showProgressForOwner(this, R.string.conversation_notice_del_group,
                    R.string.global_plz_waiting);
            GroupChatDelRequest delMsg = new GroupChatDelRequest(activity.getSessionUser(),
                    (String) item.get("friend"), groupId);
            MessageSender.send(delMsg);
        } else {
            // Outside remove mode a tap opens a profile: the user's own profile for the session
            // user, or the contact view otherwise. Entries with a null or empty id are ignored.
            String friend = (String) members.get(position).get("friend");
            if (friend != null && friend.length() != 0) {
                Fragment fragment;
                if (friend.equals(activity.getSessionUser())) {
                    fragment = activity.getMyProfileFragment();
                } else {
                    fragment = activity.getViewContactFragment(friend, false);
                }
                activity.putFragment(fragment);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // groupInfo stays null until a group has been bound or created, for example when only a
        // single contact was shown.
        if(groupInfo != null) {
            groupInfo.removeListener(this);
        }
    }

    /**
     * Binds a single contact. It hides the group-only views and shows the id as the name at once.
     * It then starts loading avatar and name into the lists that BindFriendCallback reads when the
     * load finishes.
     */
    private void bindFriend(String identifier) {
        Logger.info("GroupEditFragment", "bindFriendUI " + identifier);
        getView().findViewById(R.id.tableGroupDetail).setVisibility(View.GONE);
        getView().findViewById(R.id.tableTopic).setVisibility(View.GONE);
        memberMenuButton.setVisibility(View.GONE);
        members.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", identifier);
        map.put("icon", "");
        map.put("friend", identifier);
        map.put("remove", false);
        map.put("owner", false);
        members.add(map);
        refreshView();
        final ArrayList<String> identifiers = new ArrayList<String>();
        final ArrayList<String> newnames = new ArrayList<String>();
        final ArrayList<String> avatars = new ArrayList<String>();
        identifiers.add(identifier);
        activity.getDatabase().loadContactInfoAsync(identifiers, avatars, newnames, new BindFriendCallback(this, newnames, avatars, identifiers));
    }

    /**
     * Binds a group. In infoMode only the start-messaging button is shown; otherwise the detail,
     * topic and switch tables are rebuilt. Members appear first under their ids, and
     * MembersLoadedCallback then replaces them with loaded names, avatars and owner flags.
     */
    private void bindGroup(Group newInfo) {
        Logger.info("GroupEditFragment", "bindGroupUI " + newInfo.getLabel() + " membersize=" + newInfo.getMembers().size());
        if (infoMode) {
            memberMenuButton.setVisibility(View.GONE);
            getView().findViewById(R.id.tableGroupDetail).setVisibility(View.GONE);
            getView().findViewById(R.id.tableTopic).setVisibility(View.GONE);
            getView().findViewById(R.id.tableGroupName).setVisibility(View.GONE);
            getView().findViewById(R.id.tableMessageSwitch).setVisibility(View.GONE);
            getView().findViewById(R.id.btnStartMessaging).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btnStartMessaging).setOnClickListener(new OpenGroupClickListener(this, newInfo));
        } else {
            getView().findViewById(R.id.btnStartMessaging).setVisibility(View.GONE);
            String topic;
            // A null or empty group name becomes an empty topic. ModifyGroupNameCallback takes an
            // empty topic as the cue to open the group contact screen instead of sending a
            // request.
            if (TextUtils.isEmpty(newInfo.getName())) {
                topic = "";
            } else {
                topic = newInfo.getName();
            }

            memberMenuButton.setVisibility(View.VISIBLE);
            //tableChat
            UITableView mTableViewChat = (UITableView) getView().findViewById(R.id.tableGroupDetail);
            // Each table is cleared before its items are added, because bindGroup runs again on
            // the same view whenever onGroupLoaded rebinds.
            mTableViewChat.clear();
            mTableViewChat.setNarrow(true);
            mTableViewChat.setVisibility(View.VISIBLE);
            mTableViewChat.addBasicItem(getString(R.string.One_On_One_Messaging), topic);
            mTableViewChat.commit();
            mTableViewChat.setClickListener(new OpenChatRowListener(this));
            //tableTopic
            UITableView mTableViewTopic = (UITableView) getView().findViewById(R.id.tableTopic);
            mTableViewTopic.clear();
            mTableViewTopic.setNarrow(true);
            mTableViewTopic.setVisibility(View.VISIBLE);
            mTableViewTopic.addBasicItem(getString(R.string.labelSaveAsContact), null);
            mTableViewTopic.commit();
            mTableViewTopic.setClickListener(new ModifyGroupNameListener(this, topic));
            //table message switch
            UITableCheckView tableMessageSwitch = (UITableCheckView) getView().findViewById(
                    R.id.tableMessageSwitch);
            tableMessageSwitch.clear();
            tableMessageSwitch.setNarrow(true);
            tableMessageSwitch.setVisibility(View.VISIBLE);
            tableMessageSwitch.addCheckItem(getResources().getString(R.string.Show_Typing));
            tableMessageSwitch.setOnCheckedListener(new MessageSwitchListener(this));
            tableMessageSwitch.commit();
            // The check box shows the stored setting, which MessageSwitchListener writes whenever
            // it is toggled.
            tableMessageSwitch.setItemChecked(0, activity.getConfigurations().isNameOnScreen());
        }
        members.clear();
        // The member ids are copied, so the lookup and its callback work on a fixed list even if
        // the group's own list changes.
        final ArrayList<String> identifiers = new ArrayList<String>(newInfo.getMembers());
        for (int i = 0; i < identifiers.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", identifiers.get(i));
            map.put("icon", "");
            map.put("friend", identifiers.get(i));
            map.put("remove", false);
            map.put("owner", false);
            members.add(map);
        }
        refreshView();
        final ArrayList<String> avatars = new ArrayList<String>();
        final ArrayList<String> newnames = new ArrayList<String>();
        activity.getDatabase().loadContactInfoAsync(identifiers, avatars, newnames, new MembersLoadedCallback(this, identifiers, newnames, avatars, newInfo));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("GroupEditFragment", "onActivityResult()");
        // Only request code 1 with RESULT_OK and a non-empty id list starts anything; any other
        // result is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1) {
            selectedIdentifiers = data.getStringArrayListExtra("identifiers");
            if (selectedIdentifiers != null && selectedIdentifiers.size() > 0) {
                // Without a group, the contact is added to the picked ids and group creation is
                // requested first; the handler's GroupDetailResponse branch then sends the
                // add-members request. With a group, the add-members request is sent at once.
                if (groupId == null) {
                    selectedIdentifiers.add(identifier);
                    activity.showProgressForOwner(this, R.string.labelCreateGroup, R.string.dlg_creating_group);
                    CreateGroupChatRequest msg = new CreateGroupChatRequest(activity.getSessionUser(), activity.getSessionToken(),
                            "");
                    HttpRequestSender.send(msg);
                } else {
                    activity.showProgressForOwner(this, R.string.group_add_member, R.string.cgs_add_sending_failed);
                    MessageSender.send(new GroupChatAddExtRequest(activity.getSessionUser(), selectedIdentifiers, groupId));
                }
            }
        }
    }

    @Override
    public void onGroupLoaded(Group newInfo) {
        Logger.info("GroupEditFragment", "onGroupUpdate() " + newInfo.getLabel());
        // A positive syncStartTime means this load follows a successful add-members reply, so the
        // progress dialog is closed here and the timer reset.
        if(syncStartTime > 0) {
            Logger.debug("GroupEditFragment", "member sync cost " + ( System.currentTimeMillis() - syncStartTime ) + " ms");
            activity.dismissProgress(this);
            syncStartTime = -1;
        }
        // A group whose member list is empty is not bound, so the list already on screen stays.
        if (!newInfo.getMembers().isEmpty()) {
            bindGroup(newInfo);
        }
    }

    @Override
    public void onGroupChanged(Group groupInfo) {
    }
}
