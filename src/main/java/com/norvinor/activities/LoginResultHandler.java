/*
 * Reacts to server messages during and after login on behalf of MainActivity. Auth and
 * session-info responses are acted on only while activity.loginActive is set, and each one that
 * ends the attempt clears the flag, so at most one outcome applies per attempt. Failures
 * invalidate the session and then either return to the login screen or, while the splash is
 * showing, post message 0 to MainHandler so the login fragment replaces the splash after 3
 * seconds. Version responses may open an upgrade prompt whose listeners reach back through this
 * handler.
 */
package com.norvinor.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.norvinor.MainApplication;
import com.norvinor.MainService;
import com.norvinor.MainThreadMessageHandler;
import com.norvinor.R;
import com.norvinor.database.MediaType;
import com.chat.fragments.LanguageFragment;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.protocol.NetworkErrorMessage;
import com.norvinor.protocol.ServerErrorCode;
import com.norvinor.protocol.ServerMessage;
import com.norvinor.d.request.UpgradeRequest;
import com.norvinor.d.response.SessionInfoResponse;
import com.norvinor.d.response.VersionResponse;
import com.norvinor.d.tcp.AuthResponse;
import com.norvinor.d.tcp.KickoffPacket;
import com.norvinor.util.Logger;

import java.io.File;

class LoginResultHandler extends MainThreadMessageHandler {
	final MainActivity activity;
	LoginResultHandler(MainActivity activity) {
		this.activity=activity;
	}

	 @Override
	 protected void handleMessage(ServerMessage serverMessage) {
	    	// A finishing activity ignores every message, including late server replies.
	    	if (activity.isFinishing())
	    		return;
	    	if (serverMessage instanceof AuthResponse) {
	    		final AuthResponse authResponse = (AuthResponse) serverMessage;
	    		// A response that arrives after the attempt has ended is dropped.
	    		if (!activity.loginActive)
	    			return;
	    		activity.loginActive = false;
	    		activity.hideProgress();
	    		if (authResponse.isSuccess()) {
	    			// Only a remembered login rebuilds the UI here. The fragment in the content
	    			// area is removed, then any fragment already tagged with the main tab's class
	    			// name, and then the main tab is added under that tag.
	    			if (activity.rememberLogin) {
	    				activity.startService(new Intent(activity,MainService.class));
	    				activity.getMainTabFragment().reset();
	    				FragmentManager fragManager = activity.getSupportFragmentManager();
	    				// Pending transactions are flushed before each lookup, so findFragmentById
	    				// and findFragmentByTag see only committed fragments. If the content
	    				// fragment was itself the main tab, the tag lookup then no longer finds
	    				// it.
	    				fragManager.executePendingTransactions();
	    				Fragment loginFragment = fragManager.findFragmentById(R.id.content);
	    				if (loginFragment!=null) {
		    				FragmentTransaction ft = fragManager.beginTransaction();
		    				ft.remove(loginFragment);
		    				ft.commit();
		    				fragManager.executePendingTransactions();
	    				}
	    				loginFragment = fragManager.findFragmentByTag(activity.getMainTabFragment().getClass().getSimpleName());
	    				if (loginFragment!=null) {
		    				FragmentTransaction ft = fragManager.beginTransaction();
		    				ft.remove(loginFragment);
		    				ft.commit();
		    				fragManager.executePendingTransactions();
	    				}
			    		FragmentTransaction ft = fragManager.beginTransaction();
	    				ft.add(R.id.content,activity.getMainTabFragment(),activity.getMainTabFragment().getClass().getSimpleName());
		    			ft.commit();
	    				fragManager.executePendingTransactions();
	    			}
	    			// The upgrade check is sent only while the application is not yet loaded; its
	    			// VersionResponse is handled further down.
	    			if (!activity.app.isLoaded())
	    			    HttpRequestSender.send(new UpgradeRequest(activity.getSessionUser(),activity.getSessionToken(),LanguageFragment.applySavedLanguage(activity)));
	    			// The splash is hidden before its bitmap is recycled.
	    			if (activity.splashImage.getVisibility() == View.VISIBLE) {
	    				activity.splashImage.setVisibility(View.GONE);
	    				BitmapDrawable bmpDrawable = (BitmapDrawable) activity.splashImage.getDrawable();
	    				if (bmpDrawable != null && (bmpDrawable.getBitmap() != null) && (!bmpDrawable.getBitmap().isRecycled()))
	    					bmpDrawable.getBitmap().recycle();
	    			}
	    			// Auto login is switched on after every successful authentication, remembered
	    			// or not.
	    			activity.getConfigurations().setAutoLogin(true);
	    			Logger.info("MainActivity","Login Successful!");	    			
	    		}
	    		else {
	    			// Every failure invalidates the stored session first, whatever the reason.
	    			activity.app.updateSession(MainApplication.invalidSessionId);
	    			if (activity.rememberLogin && !TextUtils.isEmpty(authResponse.getReason())) {
	    				// Credential failures log out, switch auto login off and return to the
	    				// login screen.
	    				if (authResponse.getReason().equals("no_user") || authResponse.getReason().equals("invalid_password")) {
		    				activity.showToast(R.string.failed_login);
		    				activity.logout();
		    				activity.getConfigurations().setAutoLogin(false);
		    				activity.requestResetToLogin();
	    				} else if (activity.rememberLogin && !TextUtils.isEmpty(authResponse.getReason()) && authResponse.getReason().equals("need_upgrade")) {
	    					activity.showToast(R.string.need_upgrade);
		    				activity.logout();
		    				activity.getConfigurations().setAutoLogin(false);
		    				activity.requestResetToLogin();
		    				HttpRequestSender.send(new UpgradeRequest(activity.getSessionUser(),activity.getSessionToken(),LanguageFragment.applySavedLanguage(activity)));
	    				} else {
	    					// For other reasons: while the splash is still up, message 0 is posted
	    					// after 3000 ms so MainHandler swaps in the login fragment; otherwise
	    					// a generic failure toast is shown.
	    					if (activity.splashImage.getVisibility() == View.VISIBLE) 
				   				 activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0), 3000);
	    					else {
	    	    				activity.showToast(R.string.new_login_auth_failed_user);
	    					}
	    				}
	    			} else {
	    				// The same fallback applies when the login was not remembered or no reason
	    				// was given.
	    				if (activity.splashImage.getVisibility() == View.VISIBLE) 
			   				 activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0), 3000);
	    				else {
	    					activity.showToast(R.string.new_login_auth_failed_user);
	    				}
				    }
	    		}
	    	}
			else if (serverMessage instanceof SessionInfoResponse) {
				final SessionInfoResponse sessionInfoResponse = (SessionInfoResponse) serverMessage;
				if (!activity.loginActive)
	    			return;
				// A successful session response leaves loginActive set and changes nothing here.
				if (!sessionInfoResponse.isSuccess()) {
	    			activity.loginActive = false;
	    			activity.hideProgress();
					activity.app.updateSession(MainApplication.invalidSessionId);
					// Only AUTH_ERROR under a remembered login resets to the login screen; every
					// other code takes the splash-or-toast fallback.
					if (activity.rememberLogin && sessionInfoResponse.getCode().equals(ServerErrorCode.AUTH_ERROR)) {
	    				activity.showToast(R.string.failed_login);
	   					activity.logout();
	    				activity.getConfigurations().setAutoLogin(false);
	    				activity.requestResetToLogin();

					}
					else {
						if (activity.splashImage.getVisibility() == View.VISIBLE) 
			   				 activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0), 3000);
		    			else {
		    				activity.showToast(R.string.new_login_auth_failed_user);				
		    			}
					}			
				}
	    	} else if (serverMessage instanceof NetworkErrorMessage) {
    			final NetworkErrorMessage receivedMessage = (NetworkErrorMessage) serverMessage;
    			// an error of an earlier login, held back while MainService stopped (its onDestroy
    			// cancels the bus dispatch), must not end the login now under way
    			if (receivedMessage.isStale())
    				return;
    			Logger.error("MainActivity",   
    					new StringBuilder("ServerNetworkError ").    	        			 
    					append(receivedMessage.getCause()==null ? "null" : receivedMessage.getCause().getClass().getSimpleName())
    					.append(" why=").append(receivedMessage.getErrorCode())
    					.append(" subwhy=").append(receivedMessage.getSubCode())
    					.toString());
    			activity.hideProgress();
    			if (activity.isSessionValid()) {
    				// The detailed message is shown unless a login is in progress and the cause is
    				// persistent; for example, error code 3 with subcode 7 puts "[3,7]" into the
    				// string's placeholder.
    				if (!activity.loginActive || receivedMessage.getCause()==null || !receivedMessage.getCause().isPersistent()) {
    					final String message = String.format(
        	                    activity.getText(R.string.something_error).toString(),
        	                    "[" + receivedMessage.getErrorCode()+ "," + receivedMessage.getSubCode()+ "]");
    					activity.showToastText(message);
    				}
    				else 
    					activity.showToast(R.string.something_error_connection);
        	         				
    	    	}
    	         else {
    	        	 // Without a valid session the socket error text is shown, whatever the cause.
    	        	 final String message = activity.getText(R.string.activity_error_socket).toString();
    	        	 activity.showToastText(message);
    	    	 }
    			// A persistent cause ends the login attempt; a transient one leaves it active.
    			if (activity.loginActive) {
    				if (receivedMessage.getCause()!=null && receivedMessage.getCause().isPersistent()) {
	    				activity.loginActive = false;
    					activity.app.updateSession(MainApplication.invalidSessionId);
	    	    		if (activity.splashImage.getVisibility() == View.VISIBLE) 
		   				 activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0), 3000);
    				}
    	        }
    		}
	    	else
	    		if (serverMessage instanceof KickoffPacket) {
	    			// A kickoff always returns to the login screen; only the "replaced" reason
	    			// also explains why in a dialog.
	    			activity.hideProgress();
	    			KickoffPacket kickoffPacket = (KickoffPacket) serverMessage;
	    			if (kickoffPacket.getReason().equals("replaced")) {
	    				(new AlertDialog.Builder(activity))
	    				.setTitle(R.string.kicked_off)
	    				.setMessage(R.string.kicked_off_reason)
	    				.setPositiveButton(R.string.ok, null)
	    				.show();  				
	    			}

	    			activity.requestResetToLogin();
	    		}
	    		else if (serverMessage instanceof VersionResponse) {
	    			final VersionResponse versionResponse = (VersionResponse) serverMessage;
	    			// Kept on the activity so the upgrade listeners can compare it with the stored
	    			// downloaded version.
	    			activity.latestVersion = versionResponse.getVersion();
				    		   							
	    			try {
				        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
				        // Prompts only when notifications are enabled and the server version is
				        // higher, for example latest 42 against installed versionCode 40.
				        if (activity.getConfigurations().isNewUpdateNotification() && activity.latestVersion>packageInfo.versionCode) {
				        	File sdcard = MediaType.getStorageDir(activity);
							// No prompt is shown without a storage directory or while a download
							// is still running.
							if (sdcard!=null && activity.downloadThread == null) {
								
								final String apkUrl = versionResponse.getUrl();
					        	final String message = versionResponse.getDesc();
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle(R.string.invite);
							    	builder.setMessage(message);
							    	// The positive button gets this handler and the URL, and
							    	// reaches the activity through the owner field.
							    	builder.setPositiveButton(R.string.upgrade, new UpgradeDialogListener(this,apkUrl));
									builder.setNegativeButton(R.string.no, new DismissClickListener(this)); 				
							    	builder.create().show();
					        }
				        }
					} catch (PackageManager.NameNotFoundException e) {
				        		// If the app's own package lookup fails, the trace is printed and
				        		// no prompt is shown.
				        		e.printStackTrace();
				    }
	    		}
	 }
}
