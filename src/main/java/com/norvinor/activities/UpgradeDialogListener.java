/*
 * Starts the upgrade once the prompt is accepted. An APK already downloaded for the latest version
 * is opened directly; otherwise a download into the temp file "new.apk" is started.
 */
package com.norvinor.activities;

import android.content.DialogInterface;

import com.norvinor.database.MediaType;
import com.norvinor.util.Logger;

import java.io.File;

class UpgradeDialogListener implements DialogInterface.OnClickListener {
	final LoginResultHandler owner;
	private final String apkUrl;
	UpgradeDialogListener(LoginResultHandler owner, final String apkUrl) {
		this.owner=owner;
		this.apkUrl=apkUrl;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int downloadedVersion = owner.activity.getConfigurations().getNewVersion();
		File apkFile = MediaType.findTempFile(owner.activity,"new.apk");
		// A stored version of -1 means no download was recorded. With 42 stored, latest 42 and the
		// file present, the file is opened; with latest 43 it is downloaded again.
		if (downloadedVersion!=-1 && downloadedVersion==owner.activity.latestVersion && apkFile!=null) {
			owner.activity.openDownloadedApk();
		} else {
			apkFile = MediaType.getTempFile(owner.activity, "new.apk");
	        if (apkFile == null) {
	        	Logger.error("MainActivity", "mdownApkRunnable apkFile = null");
	        } else {
	        	// Storing the thread makes later version responses skip the prompt until
	        	// ApkDownloadCallback clears it.
	        	owner.activity.downloadThread = owner.activity.showDownloadDialog(apkUrl,apkFile,new ApkDownloadCallback(this));
	        }
		}
	}

}
