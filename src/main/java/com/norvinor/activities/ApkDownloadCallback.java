/*
 * Handles the result of an APK download started from the upgrade prompt.
 */
package com.norvinor.activities;

class ApkDownloadCallback implements DownloadCallback {
    final UpgradeDialogListener owner;
    ApkDownloadCallback(UpgradeDialogListener owner) {
    	this.owner=owner;
    }

	@Override
	public void onResult(boolean result) {
		if (result) {
			// Stored so a later upgrade click can open this file instead of downloading it again.
			owner.owner.activity.getConfigurations().setNewVersion(owner.owner.activity.latestVersion);
         	owner.owner.activity.openDownloadedApk();
		}
		// Cleared on failure too, so a later version response can prompt again.
		owner.owner.activity.downloadThread = null;
	}

}
