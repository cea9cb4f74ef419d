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
		int tab = owner.activity.getConfigurations().getNewVersion();
		File apkFile = MediaType.findTempFile(owner.activity,"new.apk");
		if (tab!=-1 && tab==owner.activity.currentTab && apkFile!=null) {
			owner.activity.openDownloadedApk();
		} else {
			apkFile = MediaType.getTempFile(owner.activity, "new.apk");
	        if (apkFile == null) {
	        	Logger.error("MainActivity", "mdownApkRunnable apkFile = null");
	        } else {
	        	owner.activity.tabFragment = owner.activity.showDownloadDialog(apkUrl,apkFile,new ApkDownloadCallback(this));
	        }
		}
	}

}
