package com.norvinor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.norvinor.d.request.SetGeoRequest;
import com.norvinor.helpers.RingNotifier;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.ServerManager;
import com.norvinor.protocol.HeartbeatManager;
import com.norvinor.util.Logger;
import com.google.android.gms.maps.model.LatLng;

/**
 * Long-running service that owns the heartbeat, the notifier and the periodic location upload.
 */
public class MainService extends Service implements LocationListener {

	private HeartbeatManager heartbeat = null;

	private RingNotifier notifier = null;
	private MainApplication application;

	private String locationProvider = null;

	private LocationManager locationManager;

	public MainService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("MainService", "onCreate()");
		application = (MainApplication) getApplication();

		application.getDatabaseManager().markPendingMessagesAsync(null);


		notifier = new RingNotifier(this);
		heartbeat = new HeartbeatManager(application);

		application.getDatabaseImporter().register(notifier);
		application.getAddressbookUploader().start();


		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		startService(new Intent(this, LogService.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("MainService", "onDestroy()");
		application.getDatabaseImporter().unregister();
		application.getAddressbookUploader().stop();
		notifier.cancelNotification();

		heartbeat.stop();

		application.getDatabaseManager().resetExecutor();
		ServerMessageBus.getInstance().cancelDispatch();

		locationManager.removeUpdates(this);
		ServerManager.getInstance().saveServers(application);
		stopService(new Intent(this, LogService.class));

		// restart itself unless the stop was requested
		if (!application.getConfigurations().isServiceStop()) {
			Intent intent = new Intent();
			intent.setClass(this, MainService.class);
			startService(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returning 1 (START_STICKY) lets the system recreate the service after a kill, which
		// redelivers a null intent, so every branch below allows for null.
		super.onStartCommand(intent, 1, startId);
		boolean loudToUser = false;

		if (intent != null) {
			if ((!TextUtils.isEmpty(intent.getStringExtra("title")))
					|| (!TextUtils.isEmpty(intent.getStringExtra("message")))) {
				loudToUser = true;
				String notificationTitle;
				// A present but empty extra is still used, so title "" with message "Hi" shows an
				// empty title; the default text is only used when the extra is absent.
				if (intent.hasExtra("title")) {
					notificationTitle = intent.getStringExtra("title");
				} else {
					notificationTitle = getText(R.string.notification_default_title).toString();
				}
				String notificationMessage;
				if (intent.hasExtra("message")) {
					notificationMessage = intent.getStringExtra("message");
				} else {
					notificationMessage = getText(R.string.notification_default_message).toString();
				}
				notifier.showNotification(notificationTitle,
						notificationMessage, null);
			}
			if (intent.hasExtra("location")) {
				loudToUser = true;

			}
			if (intent.hasExtra("heartbeat")) {
				loudToUser = true;

			}
			// The presence of this extra alone marks the start as loud; the sync runs only when it
			// is true.
			if (intent.hasExtra("addressbooksync")) {
				if (intent.getBooleanExtra("addressbooksync", false)) {
					application.getAddressbookUploader().syncAddressBook();
				}
				loudToUser = true;
			}
			if (!loudToUser) {
				Logger.debug("MainService", "mainservice started in slience");
			}
		} else {
			Logger.debug("MainService", "mainservice started intent = null");
		}

		// Only an explicit heartbeat=false stops it; a null intent or a missing extra restarts it
		// if it is not running.
		if (intent != null && intent.hasExtra("heartbeat")
				&& !intent.getBooleanExtra("heartbeat", true)) {
			heartbeat.stop();
		} else {
			if (!this.heartbeat.isRunning()) {
				heartbeat.start();
			}
		}
		boolean haveGelocationPermission = application.getConfigurations().isLBSEnabled();
		// Location is active only when enabled and the "location" extra is absent or true; false
		// removes updates and clears the provider.
		if (haveGelocationPermission
				&& (intent == null || !intent.hasExtra("location") || intent
						.getBooleanExtra("location", false))) {
			// The provider is chosen once per enable, so repeated starts do not register duplicate
			// listeners.
			if (locationProvider == null) {
				Criteria locationCriteria = new Criteria();
				locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
				locationCriteria.setAltitudeRequired(false);
				locationCriteria.setBearingRequired(false);
				locationCriteria.setCostAllowed(true);
				locationCriteria.setPowerRequirement(Criteria.POWER_LOW);

				locationProvider = locationManager.getBestProvider(
						locationCriteria, true);
				Logger.error("MainService", "provider is " + locationProvider);
				if (locationProvider != null) {
					// Updates come at most every 300000 ms (5 minutes) or 1000 m of movement.
					locationManager.requestLocationUpdates(locationProvider,
							300000L, 1000.0F, this);
				}
			}

			// Sends the last known fix at once instead of waiting up to 5 minutes; it may be null.
			if (locationProvider != null)
				sendLocation(locationManager
						.getLastKnownLocation(locationProvider));


		} else {
			locationManager.removeUpdates(this);
			locationProvider = null;
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected final MainServiceMessageHandler monitor = new MainServiceMessageHandler(
			this);

	/**
	 * Sends only when the fix, the provider, the session user and the gender are all present;
	 * otherwise it only logs.
	 */
	private void sendLocation(Location location) {
		if (location == null) {
			Logger.error("MainService", "sendLocation(), location is null");

		} else if (locationProvider == null) {
			Logger.error("MainService",
					"sendLocation(), locationProvider is null");
		} else if (TextUtils.isEmpty(application.getSessionUser())) {
			Logger.error("MainService", "sendLocation(), loginName is null");
		} else if (TextUtils
				.isEmpty(application.getSession().getProfile().getGender())) {
			Logger.error("MainService", "sendLocation(), gender is unknown");
		} else {
			Logger.info("MainService", "send location "
					+ location.getLatitude() + " " + location.getLongitude());

			SetGeoRequest setGeoRequestMessage = new SetGeoRequest(

					application
							.getSessionUser(),
					application.getSessionToken(),

					new LatLng(location.getLatitude(), location.getLongitude()),
					application.getSession().getProfile()
							.getGender());

			HttpRequestSender.send(setGeoRequestMessage);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		sendLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
