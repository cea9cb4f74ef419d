/*
 * Reacts to server replies for the own-profile screen and chains follow-up requests. A successful
 * SetProfileResponse or AckResponse triggers a fresh profile fetch, and the ack also fetches
 * settings. A ProfileResponse or UserPublicMobileResponse whose request value is the session user
 * updates userInfo and redraws the fragment. A successful upload of the fragment's current avatar
 * bytes sends a ProfileRequest carrying the returned URL. Every failure branch calls resetAvatar,
 * while replies about other users or other uploads are ignored.
 */
package com.chat.fragments;

import com.norvinor.MainThreadMessageHandler;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.request.GetProfileRequest;
import com.norvinor.d.request.GetSettingRequest;
import com.norvinor.d.request.ProfileRequest;
import com.norvinor.d.response.AckResponse;
import com.norvinor.d.response.PhotoResultResponse;
import com.norvinor.d.response.SetProfileResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.util.Logger;

class MyProfileEventHandler extends MainThreadMessageHandler {
    final MyProfileFragment profileFragment;

	MyProfileEventHandler(MyProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

	@Override
	protected void handleMessage(ServerMessage msg) {
		// A successful ping triggers a fetch of the own profile, keyed by the session user.
		if (msg instanceof SetProfileResponse) {
			if (((SetProfileResponse) msg).isSuccess()) {
				HttpRequestSender.send(new GetProfileRequest(this.profileFragment.activity.getSessionUser(), this.profileFragment.activity.getSessionToken(), this.profileFragment.activity.getSessionUser()));
			} else {
                this.profileFragment.resetAvatar();
			}
		} else if (msg instanceof ProfileResponse) {
			ProfileResponse response = (ProfileResponse) msg;
			// ProfileResponse also arrives for other users' lookups. Only the one whose request
			// value is the session user belongs to this screen.
			if (response.getRequestValue().equals(this.profileFragment.activity.getSessionUser())) {
				if (response.isSuccess()) {
                    this.profileFragment.activity.hideProgress();
                    // The profile is stored before refreshView so that the redraw reads the new
                    // values.
                    this.profileFragment.userInfo.setProfile(response.toProfile());
                    this.profileFragment.refreshView();
					Logger.info("MyProfileFragment", "get profile and the reload");
				} else {
                    this.profileFragment.resetAvatar();
				}
			}
		} else if (msg instanceof PhotoResultResponse) {
			PhotoResultResponse fileResult = (PhotoResultResponse) msg;
			// Reference comparison: only a result holding the very same array object as
			// avatarBytes counts, so results of other uploads fall through untouched.
			if (fileResult.getData() == this.profileFragment.avatarBytes) {
				if (fileResult.isOk()) {
					Logger.info("MyProfileFragment", "uploaded profile " + fileResult.getUrl());
                    this.profileFragment.activity.hideProgress();
					// Passes the returned URL, together with the value 5, in a ProfileRequest for
					// the session user.
					HttpRequestSender.send(new ProfileRequest(this.profileFragment.activity.getSessionUser(), this.profileFragment.activity.getSessionToken(), 5, fileResult.getUrl()));
				} else {
                    this.profileFragment.resetAvatar();
				}
			}
		} else if (msg instanceof AckResponse) {
			if (((AckResponse) msg).isSuccess()) {
				// Both fetches name the session user as the requested value, which is what the
				// ProfileResponse and UserPublicMobileResponse branches filter on.
				HttpRequestSender.send(new GetSettingRequest(this.profileFragment.activity.getSessionUser(), this.profileFragment.activity.getSessionToken(), this.profileFragment.activity.getSessionUser()));
				HttpRequestSender.send(new GetProfileRequest(this.profileFragment.activity.getSessionUser(), this.profileFragment.activity.getSessionToken(), this.profileFragment.activity.getSessionUser()));
			} else {
                this.profileFragment.resetAvatar();
			}
		} else if (msg instanceof UserPublicMobileResponse) {
			UserPublicMobileResponse response = (UserPublicMobileResponse) msg;
			// Same filter as the ProfileResponse branch: replies about other users leave the
			// screen untouched.
			if (response.getRequestValue().equals(this.profileFragment.activity.getSessionUser())) {
				if (response.isSuccess()) {
                    this.profileFragment.activity.hideProgress();
                    this.profileFragment.userInfo.setPublicMobile(response.getPublicMobile());
                    this.profileFragment.refreshView();
					Logger.info("MyProfileFragment", "get setting and the reload");
				} else {
                    this.profileFragment.resetAvatar();
				}
			}
		}
	}
}
