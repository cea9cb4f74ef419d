/*
 * Checks that an uncaught exception on an app thread is stored, uploaded once to the harness's
 * server with the user name, a device string and the stack trace, and then cleared from the app's
 * configuration. setUp logs a user in and waits until the server lists that user online, so every
 * crash happens in a connected session. The second test cuts mobile connectivity through the
 * shadow ConnectivityManager so the first upload fails. It then restores the network and pauses
 * and resumes the activity, after which the stored crash is sent again.
 */
package com.norvinor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvinor.AppHarness;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Issue 17 job 1: a crash, which ACRA hands to CrashReportSender, is stored and uploaded; a failed
 * upload is sent again on the next resume and then cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	private AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		// Waits on the server's online map, so the session exists on the server before any crash.
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
	}

	@After
	public void tearDown() {
		h.close();
	}

	/** An exception nothing catches, on a thread of the app's, goes to ACRA's handler as on a device. */
	private void crash(String message) throws InterruptedException {
		// The thread installs no handler of its own, so the exception goes to the default
		// uncaught-exception handler. join only waits for the thread to end; the upload comes
		// later, which is why the tests wait for it.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
	}

	@Test
	public void aCrashReachesTheServerOnceWithUserDeviceAndStack() throws Exception {
		crash("crash under test");
		h.waitFor("log upload", () -> h.server.uploadedLogs.size() == 1);
		Map<String, Object> log = h.server.uploadedLogs.get(0);
		assertEquals("alice01", log.get("username"));
		assertTrue((String) log.get("device"), ((String) log.get("device")).startsWith("android-"));
		assertTrue(((String) log.get("uploadfile")).contains("IllegalStateException: crash under test"));
		h.waitFor("stored crash cleared", () -> h.app.getConfigurations().getLastCrash() == null);
		// A second of real time with no second upload shows that the report is not sent again once
		// cleared.
		h.pause(1000);
		assertEquals(1, h.server.uploadedLogs.size());
	}

	@Test
	public void aFailedUploadIsSentAgainOnTheNextResumeAndCleared() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original mobile info is kept so that it can be restored later in the test.
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// Broadcasting the connectivity change lets the app see the disconnected network, and idle
		// delivers the broadcast before the crash.
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		h.idle();

		crash("crash while offline");
		h.waitFor("crash stored", () -> h.app.getConfigurations().getLastCrash() != null);
		// real time, so the upload tried offline has ended before the network is back
		h.pause(2000);
		assertTrue(h.server.uploadedLogs.isEmpty());
		assertNotNull(h.app.getConfigurations().getLastCrash());

		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		h.idle();
		// Pausing and resuming the activity is what triggers the resend of the stored crash.
		h.controller.pause().resume();
		h.waitFor("log upload", () -> h.server.uploadedLogs.size() == 1);
		assertTrue(((String) h.server.uploadedLogs.get(0).get("uploadfile")).contains("crash while offline"));
		h.waitFor("stored crash cleared", () -> h.app.getConfigurations().getLastCrash() == null);
	}
}
