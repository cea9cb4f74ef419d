/*
 * Carries out a confirmed logout. It sends the logout packet before the activity ends its session,
 * turns auto-login off, and then asks the activity to reset to the login screen.
 */
package com.chat.fragments;

import android.content.DialogInterface;

import com.norvinor.net.MessageSender;
import com.norvinor.d.tcp.LogoutPacket;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutClickListener logout;
    LogoutConfirmListener(LogoutClickListener logout) {
        this.logout = logout;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        MessageSender.send(new LogoutPacket());
        logout.settings.activity.logout();
        logout.settings.activity.getConfigurations().setAutoLogin(false);
        logout.settings.activity.requestResetToLogin();
    }
}
