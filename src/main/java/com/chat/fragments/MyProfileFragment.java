/*
 * Shows the signed-in user's profile and lets the user replace the avatar. refreshView rebuilds
 * the avatar, account, phone-visibility and profile tables from the session contact, showing a
 * newly chosen avatar when there is one and otherwise loading the stored one. A new avatar comes
 * from the picker with crop extras (request 3) or from cropping a temp photo (request 2, which
 * leads to request 4). The result is decoded for display, resized and uploaded, and the progress
 * dialog appears on the next onResume. Server replies reach eventListener, which is registered on
 * the message bus from onViewCreated until onDestroyView.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.database.MediaType;
import com.norvinor.helpers.ImageUtil;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.d.request.UploadPhotoRequest;
import com.norvinor.d.response.AckResponse;
import com.norvinor.d.response.PhotoResultResponse;
import com.norvinor.d.response.SetProfileResponse;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.social.AliasedContact;
import com.norvinor.ui.uiTableView.model.TableCell;
import com.norvinor.ui.uiTableView.widget.UITableCheckView;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.norvinor.util.Logger;

import java.io.File;

public class MyProfileFragment extends Fragment {
	/**
	 * Set when an upload starts; onResume turns it into a progress dialog once and then clears it.
	 */
	private boolean				avatarChanged;
	/**
	 * Size handed to the resize step, set to 640 by 640 in onCreateView.
	 */
	private int					avatarWidth, avatarHeight;
	/**
	 * Non-null once a new avatar has been written; refreshView then shows avatarBitmap instead of
	 * loading the stored avatar, and resetAvatar clears it.
	 */
	File						avatarFile;
	/**
	 * Decoded from avatarFile; the old bitmap is recycled before a new one replaces it.
	 */
	Bitmap						avatarBitmap;
	/**
	 * The resized bytes of the last upload.
	 */
	byte[]						avatarBytes;
	MainActivity				activity;
	AliasedContact				userInfo;

	/**
	 * A single instance, so the object added to the bus is the same one that is removed.
	 */
	MyProfileEventHandler	eventListener	= new MyProfileEventHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		// The session contact, kept for every later refresh.
		userInfo = activity.getSession();

		avatarWidth = 640;
		avatarHeight = 640;

		View v = inflater.inflate(R.layout.my_profile, null);

		((UITableView) v.findViewById(R.id.avatar_table)).setClickListener(new ProfileItemClickListener(this));
		
		((UITableCheckView) v.findViewById(R.id.phone_visible_table)).setOnCheckedListener(new ProfileCheckListener(this));
		
		((UITableView) v.findViewById(R.id.profile_table)).setClickListener(new ProfileTableClickListener(this));

		return v;
	}

	/**
	 * Does nothing without a view. Each table is cleared and filled again, so repeated calls do
	 * not add duplicate rows.
	 */
	final void refreshView() {
		if (getView() != null) {
			UITableView table = ((UITableView) getView().findViewById(R.id.avatar_table));
			table.clear();

			// This image row is row 0, the one that getCell(0) and getItemView(0) refer to below.
			table.addImageItem(null, getResources().getString(R.string.user_avatar_hint), "");

			if (userInfo.getProfile() != null) {
				TableCell cell = table.getCell(0);
				if (avatarFile != null) {
					// A new file with no decoded bitmap leaves the cell's icon unchanged.
					if (avatarBitmap != null) {
						Drawable d = new BitmapDrawable(avatarBitmap);
						cell.setIcon(d);
					}
				} else {
					cell.setIconResource(R.drawable.default_avatar);
					String url = userInfo.getProfile().getAvatar();

					// The cell shows the default avatar until ProfileAvatarCallback puts in the
					// loaded image.
					activity.getMediaLoader().loadImage(url, 1, new ProfileAvatarCallback(this, cell, cell, table));
				}

				// Only a row view that already exists is updated in place.
				if (table.getItemView(0) != null) {
					table.updateItemView(table.getItemView(0), cell, 0);
				}
			}

			// The label is the fallback: a missing profile or an empty nickname shows the label.
			String name = userInfo.getLabel();
			if (userInfo.getProfile() != null) {
				if (!TextUtils.isEmpty(userInfo.getProfile().getNickname())) {
					name = userInfo.getProfile().getNickname();
				}
			}

			table.addBasicItem(getResources().getString(R.string.display_name_str), name);

			table.addBasicItem(getResources().getString(R.string.chg_pass_str), "");
			table.commit();

			table = (UITableView) getView().findViewById(R.id.account_table);
			table.clear();
			table.addStaticItem(getResources().getString(R.string.momo_str), userInfo.getLabel(), false);
			// Without a profile the phone row shows an empty value.
			table.addStaticItem(getResources().getString(R.string.cell_phone_str),
					userInfo.getProfile() != null ? userInfo.getProfile().getMobile() : "", false);
			table.commit();
			
			final UITableCheckView checkTable = (UITableCheckView) getView().findViewById(R.id.phone_visible_table);
			checkTable.clear();
			checkTable.setNarrow(true);
			checkTable.addCheckItem(getResources().getString(R.string.phone_visible));
			checkTable.commit();
			
			// Checked after commit, when the check row exists.
			checkTable.setItemChecked(0, userInfo.isPublicMobile());

			table = (UITableView) getView().findViewById(R.id.profile_table);
			table.clear();

			// Empty strings when there is no profile, so the three rows still appear.
			String gender = "", home = "", city = "";
			if (userInfo.getProfile() != null) {
				gender = userInfo.getProfile().getGenderText(activity);
				home = userInfo.getProfile().getHome();
				city = userInfo.getProfile().getCity();
			}

			table.addBasicItem(getResources().getString(R.string.gender_str), gender);
			table.addBasicItem(getResources().getString(R.string.profile_home_str), home);
			table.addBasicItem(getResources().getString(R.string.profile_city_str), city);

			table.commit();
		}

	}

	/**
	 * Extras shared by the picker and the crop intents: a 1:1 square crop, scaled, saved as JPEG.
	 */
	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
	}

	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		putCropExtras(intent);

		// Uri.fromFile needs avatarFile to be set before pickImage is called; the result returns
		// under request code 3.
		intent.putExtra("output", Uri.fromFile(avatarFile));
		try {
			startActivityForResult(intent, 3);
		} catch (Exception e) {
		}
	}

	/**
	 * The crop writes to avatarFile instead of returning data, under request code 4; if no
	 * activity can be started, resetAvatar reports the failure.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		putCropExtras(intent);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(avatarFile));
		try {
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			resetAvatar();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		activity.setActionIcon(0);
		activity.setButtonRes(0);
		activity.setTitleRes(R.string.title_tab_profile);

		refreshView();
		// Five response types share eventListener, and onDestroyView removes the same five.
		ServerMessageBus.getInstance().addListener(PhotoResultResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(SetProfileResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(ProfileResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(AckResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(UserPublicMobileResponse.class, eventListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ServerMessageBus.getInstance().removeListener(PhotoResultResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(SetProfileResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(ProfileResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(AckResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(UserPublicMobileResponse.class, eventListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The dialog waits for onResume because onActivityResult runs before the fragment resumes.
		if (avatarChanged) {
			activity.showProgress(R.string.progress_wait_text, R.string.please_wait_hint);
			avatarChanged = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Request 2: the photo in myprofiletmp.jpg is cropped into a fresh myprofile.jpg;
				// nothing happens if either temp file is missing.
				File tmpFile = MediaType.findTempFile(activity, "myprofiletmp.jpg");
				if (tmpFile != null) {
					avatarFile = MediaType.getTempFile(activity, "myprofile.jpg");
					if (avatarFile != null) {
						cropImage(Uri.fromFile(tmpFile));
					}
				}

				break;
			case 3:
			case 4:
				// The picker and the crop both write myprofile.jpg, so codes 3 and 4 share this
				// path.
				avatarFile = MediaType.findTempFile(activity, "myprofile.jpg");
				if (avatarFile != null) {
					if (avatarBitmap != null) {
						// The previous bitmap is freed before it is replaced.
						avatarBitmap.recycle();
					}
					avatarBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());

					Drawable drawable = new BitmapDrawable(avatarBitmap);
					if (drawable != null) {
						UITableView table = (UITableView) getView().findViewById(R.id.avatar_table);
						if (table.getItemView(0) != null) {
							table.getCell(0).setIcon(drawable);
							table.updateItemView(table.getItemView(0), table.getCell(0), 0);
						}
					}

					// Given the 640 by 640 size and 60 * 1024 = 61440 as the last argument; a null
					// result means nothing is uploaded and avatarChanged stays false.
					avatarBytes = ImageUtil
							.resizeImageData(activity, Uri.fromFile(avatarFile), avatarWidth, avatarHeight, 60 * 1024);
					if (avatarBytes != null) {
						avatarChanged = true;

						// The upload carries the session user and token; its reply arrives through
						// the bus listeners.
						HttpRequestSender.send(new UploadPhotoRequest(activity.getSessionUser(), activity.getSessionToken(),
								avatarBytes, null, null));
					}
				}
				break;
			}
		} else {
			// Any result other than RESULT_OK is only logged.
			Logger.error("MyProfileFragment", "onActivityResult failed");
		}
	}

	/**
	 * Drops the new avatar so refreshView shows the stored one again, then hides any progress
	 * dialog and shows a failure toast.
	 */
	final void resetAvatar() {
		avatarFile = null;
		refreshView();
		activity.hideProgress();
		activity.showToast(R.string.op_failed);
	}

}
