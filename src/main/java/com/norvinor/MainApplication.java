/*
 * Holds process-wide app state: it lazily builds and caches the database helpers and
 * Configurations, records session and network status, and reports changes to a single
 * ConnectionCallback. onCreate starts the HTTP pool, loads the server list, optionally auto-logs
 * in, installs ACRA crash reporting with a custom sender and registers one AppMessageHandler on
 * ServerMessageBus for eight message types. onTerminate removes those same registrations and saves
 * the server list, while shutdown marks the service stopped and resets the messaging layer.
 */
package com.norvinor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvinor.database.DatabaseManager;
import com.norvinor.database.AddressbookUploader;
import com.norvinor.database.DatabaseImporter;
import com.norvinor.database.MediaLoader;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.MessageSender;
import com.norvinor.net.ServerManager;
import com.norvinor.protocol.NetworkConnectedMessage;
import com.norvinor.protocol.NetworkDisconnectedMessage;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.response.ProfileResponse;
import com.norvinor.d.response.UploadLogResponse;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.UserPublicMobileResponse;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.d.tcp.AuthPacket;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.social.AliasedContact;
import com.norvinor.util.CommonUtils;
import com.norvinor.util.CrashReportSender;
import com.norvinor.util.Logger;

import java.util.Date;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Reports are collected silently with the listed fields, the last 500 logcat lines in time format
 * at verbose level for every tag, and shared preferences whose keys match the lastcrash_ entries
 * left out.
 */
@ReportsCrashes(
	formKey="",
	resDialogText = R.string.crash_dialog_text,
	resDialogIcon = android.R.drawable.ic_dialog_info,
	resDialogTitle = R.string.crash_dialog_title,
	resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
	mode = ReportingInteractionMode.SILENT,
	resDialogOkToast = R.string.crash_dialog_ok_toast,
	resToastText = R.string.crash_toast_text,
	logcatArguments = { "-t", "500", "-v", "time", "*:V" },
	includeDropBoxSystemTags = true,
	excludeMatchingSharedPreferencesKeys = {"lastcrash_user", "lastcrash_pass", "lastcrash_ver", "lastcrash_code", "lastcrash_dev", "lastcrash_body", "lastcrash_file"},
	customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.PHONE_MODEL,
			ReportField.ANDROID_VERSION, ReportField.BRAND, ReportField.PRODUCT, ReportField.TOTAL_MEM_SIZE,
			ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.DISPLAY,
			ReportField.USER_COMMENT, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE,
			ReportField.DUMPSYS_MEMINFO, ReportField.DROPBOX, ReportField.LOGCAT,
			ReportField.DEVICE_ID, ReportField.ENVIRONMENT, ReportField.SETTINGS_SYSTEM,
			ReportField.SETTINGS_SECURE, ReportField.SETTINGS_GLOBAL, ReportField.SHARED_PREFERENCES,    
			ReportField.APPLICATION_LOG, ReportField.THREAD_DETAILS, ReportField.USER_IP}
	)

public class MainApplication extends Application {
    // currentSessionId starts one above the invalid marker, i.e. 0, and isSessionValid compares
    // lastSessionId against it.
    public static long invalidSessionId = -1L;
	public static long currentSessionId = invalidSessionId + 1L;
	private Date startDate;

	private DatabaseManager databaseManager = null;
	private DatabaseImporter databaseImporter = null;
	private AddressbookUploader addressbookUploader = null;
	private MediaLoader mediaLoader = null;

	// Before any updateProgress call, loading counts as complete but not yet loaded.
	private boolean complete = true;
	private boolean loaded = false;

	protected AliasedContact session = null;
	private Configurations configurations = null;
	private AppMessageHandler eventListener;

	private boolean hasSession = false;
	private boolean connected = true;
	// lastSessionId keeps every id passed to updateSession, latestSessionId only positive ones,
	// and lastCheckedId what checkSessionUnchanged last saw; its -1 start differs from
	// latestSessionId's 0, so the first check reports a change.
	private long lastSessionId = 0L;
	private long lastCheckedId = -1L;
	private long latestSessionId = 0L;
	// Only one callback is kept; setListener replaces any earlier one, and null stops
	// notifications.
	ConnectionCallback listener = null;
	
	private boolean stopped = false;

    // Null until setDeviceToken is called; nothing in this class sets it otherwise.
    private String deviceToken = null;

	// Each helper is built on first request with this application as its context and then reused
	// for the rest of the process.
	public DatabaseManager getDatabaseManager() {
		if (databaseManager == null) {
			databaseManager = new DatabaseManager(this);
		}
		return databaseManager;
	}

	public DatabaseImporter getDatabaseImporter() {
		if (databaseImporter == null) {
			databaseImporter = new DatabaseImporter(this);
		}
		return databaseImporter;
	}

	public AddressbookUploader getAddressbookUploader() {
		if (addressbookUploader == null) {
			addressbookUploader = new AddressbookUploader(this);
		}
		return addressbookUploader;
	}

	public MediaLoader getMediaLoader() {
		if (mediaLoader == null) {
			mediaLoader = new MediaLoader(this);
		}
		return mediaLoader;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void updateProgress(int position, int count) {
		loaded = true;
		// Done once position reaches count: 3 of 10 leaves complete false, while 10 of 10, or any
		// position with count 0, sets it true.
		complete = position >= count;
	}

	public void initSession(String username, String md5) {
		Logger.info("MainApplication", "initMyself() " + username);

		// Replaces any earlier session object; getSessionUser and getSessionToken return null
		// until this has run.
		session = new AliasedContact(username, md5);
		(getDatabaseManager()).loadFriendInfoAsync(session, null);
	}

	public AliasedContact getSession() {
		return this.session;
	}

	public String getSessionUser() {
		return session == null ? null : session.getLabel();
	}

	public String getSessionToken() {
		return session == null ? null : session.getAlias();
	}

	public Configurations getConfigurations() {
		if(configurations == null) {
			configurations = new Configurations(this);
		}
		return configurations;
	}

	public boolean isSessionValid() {
		// Needs at least one updateSession call and the last id equal to currentSessionId, so a
		// later call with a different id makes the session invalid again.
		return hasSession && lastSessionId == currentSessionId;
	}

	public boolean isConnected() {
		return connected;
	}
	
	// true when no new session id has arrived since the previous call
	public boolean checkSessionUnchanged() {
		// Trace: latestSessionId 0 and lastCheckedId -1 give false and sync them, a repeat call
		// gives true, and after updateSession(5) the next call gives false again.
		if (lastCheckedId != latestSessionId) {
			lastCheckedId = latestSessionId;
			return false;
		} else {
			return true;
		}
	}

	public long getLastSessionId() {
		return lastSessionId;
	}

	public void updateSession(long sessionid) {
		// Any id counts as having a session, including 0 or negative ones; the listener gets the
		// current network flag together with the id just given.
		hasSession = true;
		this.lastSessionId = sessionid;
		if (sessionid > 0L) {
			latestSessionId = sessionid;
		}
		if (listener != null) {
			listener.onConnectionChanged(connected, sessionid);
		}
	}

	public void setListener(ConnectionCallback listener) {
		this.listener = listener;
	}

	public void setConnected(boolean network) {
		this.connected = network;
		// These static flags switch sending on or off for MessageSender and HttpRequestSender
		// across the whole process, not just for this object.
		MessageSender.networkAvailable = network;
		HttpRequestSender.enabled = network;
		if (listener != null) {
			listener.onConnectionChanged(connected, lastSessionId);
		}
	}

	public boolean isStopped() {
		return stopped;
	}
	
	public void markStopped() {
		// One-way: nothing here clears the flag again.
		stopped = true;
	}

	@Override
	public void onCreate() {
        Logger.info("MainApplication", "onCreate() autologin=" + getConfigurations().isAutoLogin()
                + " serviceStop=" + getConfigurations().isServiceStop());

        // The thread count comes from Configurations, which the first getConfigurations call just
        // above created.
        HttpRequestSender.startPool(getConfigurations().getHttpThreads());
        ServerManager.getInstance().loadServers(this);

        eventListener = new AppMessageHandler(this);
        startDate = new Date();

		// Auto-login runs only when it is enabled, shutdown has not set serviceStop, and both
		// username and password are stored; the password is MD5-hashed before it is used for the
		// session and the AuthPacket.
		if (getConfigurations().isAutoLogin() && !getConfigurations().isServiceStop() && !TextUtils.isEmpty(getConfigurations().getUsername()) && !TextUtils.isEmpty(getConfigurations().getPassword())) {
			String user = getConfigurations().getUsername();
			String pass = CommonUtils.md5Hex(getConfigurations().getPassword());

			try {
				// Package info is read first because the AuthPacket carries the app's versionCode;
				// if the lookup throws NameNotFoundException, no session is created, no service
				// started and nothing is sent.
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				initSession(user, pass);
				Intent service = new Intent(this, MainService.class);
				startService(service);
				com.norvinor.net.MessageSender.send(new AuthPacket(user, pass, pi.versionCode));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		ACRA.init(this);
		CrashReportSender sender = new CrashReportSender(this);
		// The custom CrashReportSender is installed right after ACRA.init, replacing the
		// reporter's sender.
		ACRA.getErrorReporter().setReportSender(sender);

        // One handler instance receives all eight message types, and onTerminate removes each of
        // them with that same instance.
        ServerMessageBus.getInstance().addListener(UploadLogResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(NetworkConnectedMessage.class, eventListener);
		ServerMessageBus.getInstance().addListener(NetworkDisconnectedMessage.class, eventListener);
		ServerMessageBus.getInstance().addListener(ProfileResponse.class, eventListener);
        ServerMessageBus.getInstance().addListener(UserPublicMobileResponse.class, eventListener);
        ServerMessageBus.getInstance().addListener(VersionResponse.class, eventListener);
		ServerMessageBus.getInstance().addListener(KickoffPacket.class, eventListener);
		ServerMessageBus.getInstance().addListener(SessionInfoResponse.class, eventListener);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void shutdown() {
		// Setting serviceStop makes the next onCreate skip auto-login even when auto-login is
		// enabled.
		getConfigurations().setServiceStop(true);
		Intent service = new Intent(this, MainService.class);
		stopService(service);
		
		ServerMessage.bumpGeneration();
		MessageSender.reset();
        HttpRequestSender.startPool(getConfigurations().getHttpThreads());
	}

	@Override
	public void onTerminate() {
		Logger.info("MainApplication", "onTerminate()");
        ServerMessageBus.getInstance().removeListener(UploadLogResponse.class, eventListener);
        ServerMessageBus.getInstance().removeListener(NetworkConnectedMessage.class, eventListener);
		ServerMessageBus.getInstance().removeListener(NetworkDisconnectedMessage.class, eventListener);
        ServerMessageBus.getInstance().removeListener(ProfileResponse.class, eventListener);
        ServerMessageBus.getInstance().removeListener(UserPublicMobileResponse.class, eventListener);
        ServerMessageBus.getInstance().removeListener(VersionResponse.class, eventListener);
		ServerMessageBus.getInstance().removeListener(KickoffPacket.class, eventListener);
		ServerMessageBus.getInstance().removeListener(SessionInfoResponse.class, eventListener);
		// Writes back the server list that onCreate loaded through ServerManager.
		ServerManager.getInstance().saveServers(this);
	}

	@Override
	public void onLowMemory() {
		Logger.info("MainApplication", "onLowMemory()");
	}

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
