/*
 * Receives the server responses registered by GroupEditFragment and acts on them: member removal,
 * profile details, group creation, member addition and a value reply for the name change. It reads
 * and writes the fragment's fields directly and chains the steps. A successful GroupDetailResponse
 * sends the add-members request. A successful GroupChatAddExtResponse sets groupId and
 * syncStartTime, so that onGroupLoaded ends the wait.
 */
package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.ValueResponse;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatDelResponse;
import com.norvinor.net.MessageSender;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.social.Group;
import com.norvinor.util.Logger;
import com.norvinor.d.tcp.GroupChatAddExtRequest;

import java.util.Map;

class GroupEditMessageHandler extends MainThreadMessageHandler {

    final GroupEditFragment owner;

    GroupEditMessageHandler(GroupEditFragment groupEditFragment)
    {
        owner = groupEditFragment;
    }

    @Override
    protected void handleMessage(ServerMessage resp) {
        // Removal reply. When its receiver is the session user, the local chat is deleted too and
        // QuitGroupCallback leaves the screen. Otherwise, and on failure, only the progress dialog
        // is closed.
        if (resp instanceof GroupChatDelResponse) {
            GroupChatDelResponse delResp = (GroupChatDelResponse) resp;
            if (delResp.isOk()) {
                if (owner.activity.getSessionUser().equals(delResp.getReceiver())) {
                    owner.activity.getDatabase().deleteChatAsync(owner.groupId, true, new QuitGroupCallback(this));
                } else {
                    owner.activity.dismissProgress(owner);
                }
            } else {
                Logger.error("GroupEditFragment", "GroupChatDelRespMessage failed");
                owner.activity.dismissProgress(owner);
            }

        } else if (resp instanceof ProfileResponse) {
            ProfileResponse pr = (ProfileResponse) resp;
            if (pr.isSuccess()) {
                boolean update = false;
                // Only the first member whose id matches the profile is updated. A non-empty
                // nickname or avatar replaces the shown value, and the view refreshes only when
                // one of them changed.
                for (Map<String, Object> item : owner.members) {
                    if (item.get("friend").equals(pr.getRequestValue())) {
                        String nickname = pr.toProfile().getNickname();
                        if (nickname != null && nickname.length() != 0) {
                            item.put("name", nickname);
                            update = true;
                        }

                        String avatar = pr.toProfile().getAvatar();
                        if (avatar != null && avatar.length() != 0) {
                            item.put("icon", avatar);
                            update = true;
                        }
                        break;
                    }
                }
                if (update) {
                    owner.refreshView();
                }
            }
        } else if (resp instanceof GroupDetailResponse) {
            GroupDetailResponse gcCreateResponse = (GroupDetailResponse) resp;
            // Acts only while picked ids are pending, which is the state onActivityResult sets up
            // before it requests a new group; any other detail response is ignored.
            if (owner.selectedIdentifiers != null && owner.selectedIdentifiers.size() > 0) {
                if (gcCreateResponse.isSuccess()) {
                    // The new id replaces identifier and the argument, so the next onResume binds
                    // as a group; groupId follows once the members are added. The dialog stays up
                    // and selectedIdentifiers stays set for the add-members response.
                    owner.identifier = gcCreateResponse.getGroupId();
                    owner.getArguments().putString("identifier", owner.identifier);
                    owner.groupInfo = Group.getOrLoadGroup(owner.activity, owner.identifier, owner);
                    owner.activity.getMessageListFragment(owner.identifier);
                    MessageSender.send(new GroupChatAddExtRequest(owner.activity.getSessionUser(), owner.selectedIdentifiers,
                            gcCreateResponse.getGroupId()));
                } else {
                    owner.activity.showToast(R.string.global_net_error);
                    Logger.debug("GroupEditFragment", "GroupChatCreateRespMessage is not OK");
                    owner.activity.dismissProgress(owner);
                    // Resetting the ids to null ends the pending create, so later detail responses
                    // are ignored.
                    owner.selectedIdentifiers = null;
                }
            }
        } else if (resp instanceof GroupChatAddExtResponse) {
            GroupChatAddExtResponse addextResp = (GroupChatAddExtResponse) resp;
            // The ids are reset before the result is checked, so one reply ends the pending
            // request whether it succeeded or not.
            if (owner.selectedIdentifiers != null && owner.selectedIdentifiers.size() > 0) {
                owner.selectedIdentifiers = null;
                // Success must also name the group this fragment holds. Only then is groupId set,
                // and the progress dialog stays open until onGroupLoaded sees syncStartTime.
                if (addextResp.isSuccess() && addextResp.getGroupId().equals(owner.identifier)) {
                    owner.groupId = owner.identifier;
                    owner.syncStartTime = System.currentTimeMillis();
                    Logger.debug("GroupEditFragment", "finished sending GroupChatAddExtMessage");
                } else {
                    owner.activity.dismissProgress(owner);
                    // Adding to an existing group fails when it is full; a group that was just
                    // created has no group id yet, and its failure is a network error.
                    owner.activity.showToast(owner.groupId != null ? R.string.group_at_capacity : R.string.global_net_error);
                    Logger.debug("GroupEditFragment", "GroupChatAddExtRespMessage is not OK");
                }
            }
        } else if (resp instanceof ValueResponse) {
            ValueResponse pResp = (ValueResponse) resp;
            // The progress dialog is closed for either outcome before the toast is chosen.
            owner.activity.dismissProgress(owner);
            if (pResp.isSuccess()) {
                owner.activity.showToast(R.string.group_update_name_success);
            } else {
                Logger.error("GroupEditFragment", "GroupChatRosterSetRespMessage failed");
                owner.activity.showToast(R.string.add_adding_failed);
            }
        }
    }
}
