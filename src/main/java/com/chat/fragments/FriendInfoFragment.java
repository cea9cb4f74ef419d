/*
 * Shows another user's profile and offers the friend actions that match their status. On resume it
 * reads the "identifier" and "viewOnly" arguments and registers FriendInfoHandler for request and
 * answer responses. It also gets the Friend through Friend.getOrLoadFriend with itself as
 * listener, and bindFriend redraws on every update. Clicks send an AddFriendPacket through a
 * dialog or an AnswerFriendPacket, or open the chat or alias screen. onPause undoes the
 * registrations and destroys the loader, so each resume starts again from the arguments.
 */
package com.chat.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.request.GetProfileRequest;
import com.norvinor.d.tcp.AddFriendResponse;
import com.norvinor.d.tcp.AnswerFriendPacket;
import com.norvinor.d.tcp.AnswerFriendResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.social.Friend;
import com.norvinor.social.FriendListener;
import com.norvinor.social.FriendStatus;
import com.norvinor.social.UserProfile;
import com.norvinor.util.Logger;

/**
 * A user's info: the profile from the friends row, fetched with GetProfileRequest when there is
 * no row, and the actions the friend status allows. With "viewOnly" set, no action is offered.
 */
public class FriendInfoFragment extends Fragment implements FriendListener, View.OnClickListener {
    /**
     * Package-visible so FriendInfoHandler and FriendRequestDialogListener reach the session and
     * progress calls.
     */
    MainActivity activity;
    /**
     * The user this screen is about, read from the arguments on each resume. It is the target of
     * every packet sent here and the value the handler matches responses against.
     */
    String identifier;
    private boolean viewOnly;
    private Friend friend;
    /**
     * One instance for the fragment's life, so the remove calls in onPause match the add calls in
     * onResume.
     */
    private final FriendInfoHandler messageHandler = new FriendInfoHandler(this);

    private ImageView avatarView;
    private TextView nameView;
    private TextView usernameView;
    private TextView genderView;
    private TextView regionView;
    private TextView signatureView;
    private View requestButton;
    private View acceptButton;
    private View declineButton;
    private View chatButton;
    private View aliasButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_friend_info, null);
        avatarView = (ImageView) v.findViewById(R.id.friend_avatar);
        nameView = (TextView) v.findViewById(R.id.friend_name);
        usernameView = (TextView) v.findViewById(R.id.friend_username);
        genderView = (TextView) v.findViewById(R.id.friend_gender);
        regionView = (TextView) v.findViewById(R.id.friend_region);
        signatureView = (TextView) v.findViewById(R.id.friend_signature);
        requestButton = v.findViewById(R.id.friend_request_button);
        acceptButton = v.findViewById(R.id.friend_accept_button);
        declineButton = v.findViewById(R.id.friend_decline_button);
        chatButton = v.findViewById(R.id.friend_chat_button);
        aliasButton = v.findViewById(R.id.friend_alias_button);
        // All five buttons share this fragment as listener; onClick tells them apart by identity.
        requestButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        aliasButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("FriendInfoFragment", "onResume()");
        // The arguments are read here rather than in onCreateView, and they must be present or
        // this call fails.
        identifier = getArguments().getString("identifier");
        viewOnly = getArguments().getBoolean("viewOnly");
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.title_details);
        ServerMessageBus.getInstance().addListener(AddFriendResponse.class, messageHandler);
        ServerMessageBus.getInstance().addListener(AnswerFriendResponse.class, messageHandler);
        // A friend whose loader is already running is shown as it stands; the loader reports
        // later changes, or onFriendNotFound when there is no row.
        friend = Friend.getOrLoadFriend(activity, identifier, this);
        bindFriend(friend);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("FriendInfoFragment", "onPause()");
        ServerMessageBus.getInstance().removeListener(AddFriendResponse.class, messageHandler);
        ServerMessageBus.getInstance().removeListener(AnswerFriendResponse.class, messageHandler);
        // friend is the object from the last onResume; it stops reporting to this fragment and its
        // loader is released.
        friend.removeListener(this);
        friend.destroyLoader(activity);
    }

    @Override
    public void onFriendInfoUpdate(Friend f) {
        bindFriend(f);
    }

    /**
     * No row yet: the profile is fetched, and DatabaseImporter stores it as a row that the loader
     * then reports.
     */
    @Override
    public void onFriendNotFound() {
        HttpRequestSender.send(new GetProfileRequest(activity.getSessionUser(), activity.getSessionToken(), identifier));
    }

    private void bindFriend(Friend f) {
        UserProfile profile = f.getProfile();
        // Falls back to the identifier when the row has no name, such as before the profile is
        // stored.
        nameView.setText(TextUtils.isEmpty(f.getName()) ? identifier : f.getName());
        usernameView.setText(identifier);
        genderView.setText(profile.getGenderText(activity));
        // The city is preferred; an empty city shows the home value instead.
        regionView.setText(TextUtils.isEmpty(profile.getCity()) ? profile.getHome() : profile.getCity());
        signatureView.setText(profile.getStatus());
        // The default picture is set first, so an empty avatar or a pending load never leaves the
        // previously bound image showing.
        avatarView.setImageResource(R.drawable.default_contact);
        if (!TextUtils.isEmpty(profile.getAvatar())) {
            activity.getMediaLoader().loadImage(profile.getAvatar(), 1, new FriendAvatarCallback(this, avatarView));
        }

        // The status is known only once a row has been bound; until then no action is offered.
        boolean actions = !viewOnly && f.getName() != null;
        FriendStatus status = f.getStatus();
        boolean isFriend = status == FriendStatus.FRIEND;
        boolean asked = status == FriendStatus.ASKED;
        // With actions on, FRIEND shows chat and alias, ASKED shows accept and decline, PENDING
        // shows nothing, and any other status shows only the request button.
        requestButton.setVisibility(actions && !isFriend && !asked && status != FriendStatus.PENDING ? View.VISIBLE : View.GONE);
        acceptButton.setVisibility(actions && asked ? View.VISIBLE : View.GONE);
        declineButton.setVisibility(actions && asked ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(actions && isFriend ? View.VISIBLE : View.GONE);
        aliasButton.setVisibility(actions && isFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == requestButton) {
            // The request text is prefilled with the session user's name and can be edited before
            // sending.
            EditText textEdit = new EditText(activity);
            textEdit.setText(getString(R.string.friend_request_text, activity.getSessionUser()));
            new AlertDialog.Builder(activity).setTitle(R.string.add_friend).setView(textEdit)
                    .setPositiveButton(R.string.send, new FriendRequestDialogListener(this, textEdit))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (v == acceptButton || v == declineButton) {
            // The progress is owned by this fragment, so FriendInfoHandler can end it with
            // dismissProgress(owner).
            activity.showProgressForOwner(this, R.string.add_friend, R.string.please_wait);
            // The last argument is true for accept and false for decline.
            MessageSender.send(new AnswerFriendPacket(activity.getSessionUser(), identifier, v == acceptButton));
        } else if (v == chatButton) {
            activity.putFragment(activity.getMessageListFragment(identifier));
        } else if (v == aliasButton) {
            // Uses the friend bound on resume, passing its current name along with the identifier.
            activity.putFragment(activity.getAliasFragment(identifier, friend.getName()));
        }
    }
}
