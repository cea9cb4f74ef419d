/*
 * Reacts to server and connection messages on the main thread, because the base class posts each
 * batch to the main looper and calls handleMessage once per message. An instanceof chain picks one
 * branch per message type. Each branch writes persisted settings through Configurations, updates
 * the application's current session, or drives application actions such as update progress and
 * shutdown. Several branches apply a response only when it succeeded and its request value equals
 * the current session label, so replies meant for an earlier session leave the new one untouched.
 */
package com.norvinor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvinor.net.MessageSender;
import com.norvinor.protocol.NetworkConnectedMessage;
import com.norvinor.protocol.NetworkDisconnectedMessage;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.UploadLogResponse;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.d.tcp.PingPacket;
import com.norvinor.util.Logger;

import java.util.Date;

class AppMessageHandler extends MainThreadMessageHandler
{

    AppMessageHandler(MainApplication mainapplication)
    {
        super();
        application = mainapplication;
    }

    @Override
    protected void handleMessage(ServerMessage servermessage)
    {
        if(servermessage instanceof UploadLogResponse)
        {
            // A failed upload keeps the stored crash record, so getLastCrash still returns it.
            if(((UploadLogResponse)servermessage).isOk())
            {
                // Any pending crash report is dropped once its log upload succeeds.
                application.getConfigurations().clearLastCrash();
            }
        } else
        if(servermessage instanceof NetworkConnectedMessage)
        {
            NetworkConnectedMessage networkconnectedmessage = (NetworkConnectedMessage)servermessage;
            Logger.error("MainApplication", (new StringBuilder()).append("ServerNetworkConnected startTime=").append(networkconnectedmessage.getStartTime()).toString());
            // A start time of zero is not written, so the previously stored login time is kept.
            if(networkconnectedmessage.getStartTime() != 0L)
            {
                application.getConfigurations().setLastLogin(networkconnectedmessage.getStartTime());
            }
            // The session is refreshed with MainApplication.currentSessionId on every connect,
            // whether or not a start time arrived.
            application.updateSession(MainApplication.currentSessionId);
        } else
        if(servermessage instanceof NetworkDisconnectedMessage)
        {
            NetworkDisconnectedMessage networkdisconnectedmessage = (NetworkDisconnectedMessage)servermessage;
            Logger.error("MainApplication", (new StringBuilder()).append("ServerNetworkDisconnected autherror=").append(networkdisconnectedmessage.isAuthError()).append(" dur=").append(networkdisconnectedmessage.getDuration()).toString());
            // Auth errors and zero-length connections are left out of the average and send no
            // ping.
            if(!networkdisconnectedmessage.isAuthError() && networkdisconnectedmessage.getDuration() != 0L)
            {
                // running average of the connection lifetime
                int j = application.getConfigurations().getLoginTimes();
                // Example: j=3 earlier connections averaging 100 and a new duration of 200 give
                // (100*3+200)/4 = 125; integer division drops any remainder, and with j=0 the new
                // duration is stored as is.
                long l = (application.getConfigurations().getTcpLifeTime() * (long)j + networkdisconnectedmessage.getDuration()) / (long)(j + 1);
                application.getConfigurations().setTcpLifeTime(l);
                application.getConfigurations().setLoginTimes(j + 1);
                if(application.getConfigurations().isAutoLogin() && !application.getConfigurations().isServiceStop() && !TextUtils.isEmpty(application.getConfigurations().getUsername()) && !TextUtils.isEmpty(application.getConfigurations().getPassword()))
                {
                    // The ping goes out only when auto-login is on, the service is not marked
                    // stopped and both stored credentials are non-empty.
                    MessageSender.send(new PingPacket(false));
                }
            }
            // Unlike the connect branch, the session is updated with the current wall-clock time
            // in milliseconds, and this happens for every disconnect including auth errors.
            application.updateSession((new Date()).getTime());
            application.getDatabaseManager().markPendingMessagesAsync(null);
        } else
        if(servermessage instanceof ProfileResponse)
        {
            ProfileResponse profileresponse = (ProfileResponse)servermessage;
            if(profileresponse.isSuccess() && application.session != null && profileresponse.getRequestValue().equals(application.session.getLabel()))
            {
                application.session.setProfile(profileresponse.toProfile());
            }
        } else
        if(servermessage instanceof UserPublicMobileResponse)
        {
            UserPublicMobileResponse userpublicmobileresponse = (UserPublicMobileResponse)servermessage;
            if(userpublicmobileresponse.isSuccess() && application.session != null && userpublicmobileresponse.getRequestValue().equals(application.session.getLabel()))
            {
                application.session.setPublicMobile(userpublicmobileresponse.getPublicMobile());
            }
        } else
        if(servermessage instanceof VersionResponse)
        {
            VersionResponse versionresponse = (VersionResponse)servermessage;
            try
            {
                // Flags 0 request no extra package details; only the installed app's versionCode
                // is read and passed along with the server's version.
                PackageInfo packageinfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                application.updateProgress(packageinfo.versionCode, versionresponse.getVersion());
            }
            catch(PackageManager.NameNotFoundException namenotfoundexception)
            {
                // If the lookup of the app's own package fails, updateProgress is not called and
                // the message has no other effect.
                namenotfoundexception.printStackTrace();
            }
        } else
        if(servermessage instanceof KickoffPacket)
        {
            application.shutdown();
            // Clearing auto-login makes the disconnect branch above skip its ping from then on.
            application.getConfigurations().setAutoLogin(false);
        } 
        
        else if(servermessage instanceof SessionInfoResponse)
        {
            SessionInfoResponse sessioninforesponse = (SessionInfoResponse)servermessage;
            // On success both the profile and the public mobile are set from this one response.
            if(sessioninforesponse.isSuccess() && application.session != null && sessioninforesponse.getRequestValue().equals(application.session.getLabel()))
            {
                application.session.setProfile(sessioninforesponse.toProfile());
                application.session.setPublicMobile(sessioninforesponse.getPublicMobile());
            }
        } 
    }

    final MainApplication application;
}
