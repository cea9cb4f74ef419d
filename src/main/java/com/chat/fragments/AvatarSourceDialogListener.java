/*
 * Handles the choice made in the avatar-source dialog opened by ProfileItemClickListener. Item 0
 * starts the camera and has it write into a temporary file. Item 1 stores a temporary target file
 * on the profile fragment and opens the image picker. Any other index, such as the cancel entry at
 * 2, does nothing.
 */
package com.chat.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvinor.R;
import com.norvinor.database.MediaType;
import com.norvinor.util.Logger;

import java.io.File;

class AvatarSourceDialogListener implements DialogInterface.OnClickListener {
	final ProfileItemClickListener	listener;

	AvatarSourceDialogListener(ProfileItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.error("MyProfileFragment", "which " + which);
		if (which == 0) {
			File file = MediaType.getTempFile(listener.fragment.activity, "myprofiletmp.jpg");
			if (file != null) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				try {
					// Request code 2 marks this result as coming from the camera. If no camera
					// activity can be started, the failure is shown as a toast instead.
					listener.fragment.startActivityForResult(intent, 2);

				} catch (Exception e) {
					listener.fragment.activity.showToast(R.string.op_failed);
				}
			}
		} else if (which == 1) {
			listener.fragment.avatarFile = MediaType.getTempFile(listener.fragment.activity,
					"myprofile.jpg");
			if (listener.fragment.avatarFile != null) {
				listener.fragment.pickImage();
			}
		}
	}
}
