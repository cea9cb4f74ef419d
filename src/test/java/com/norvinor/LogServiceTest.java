/*
 * Checks the log-collection service in an app that has signed in with a saved account on the stub
 * server. Each test first waits until Log.log in the app's files/log directory is nonempty, so the
 * service's first pass has finished. The first test then reads the next alarm from Robolectric's
 * shadow AlarmManager. The second test creates dated files and calls handleLog directly, then
 * compares what is left.
 */
package com.norvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Issue 17 job 2: LogService starts with MainService, runs a collection pass at once and every
 * ten minutes checks the file, and keeps only the newest dated log files beside its own Log.log.
 * This host has no logcat, so a pass ends at its first step and records why in Log.log.
 */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
	private AppHarness h;
	private File logDir;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		// Built after start(), so it points into the running app's files directory, where the
		// service writes.
		logDir = new File(h.app.getFilesDir(), "log");
	}

	@After
	public void tearDown() {
		h.close();
	}

	@Test
	public void startsWithMainServiceAndRecordsItsCollectionPass() {
		assertNotNull(h.service(LogService.class));
		h.waitFor("the pass recorded", () -> new File(logDir, "Log.log").length() > 0);
		ShadowAlarmManager.ScheduledAlarm check = shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// 10 * 60 * 1000 = 600000 ms, the ten-minute repeat of the check alarm.
		assertEquals(10 * 60 * 1000L, check.getIntervalMs());
		assertEquals(LogService.ACTION_CHECK_LOG, shadowOf(check.operation).getSavedIntent().getAction());
	}

	@Test
	public void keepsTheNewestSevenDatedFilesAndItsOwnLog() throws Exception {
		LogService service = h.service(LogService.class);
		h.waitFor("the pass recorded", () -> new File(logDir, "Log.log").length() > 0);
		// Days 10 to 19 give ten files. Every day has two digits, so the names sort by date, and
		// keeping seven leaves days 13 to 19.
		for (int day = 10; day <= 19; day++) {
			new File(logDir, "2014-03-" + day + " 120000.log").createNewFile();
		}
		service.handleLog();
		String[] left = logDir.list();
		// File.list() gives no fixed order, so the names are sorted before being compared.
		Arrays.sort(left);
		assertArrayEquals(new String[] {"2014-03-13 120000.log", "2014-03-14 120000.log", "2014-03-15 120000.log",
				"2014-03-16 120000.log", "2014-03-17 120000.log", "2014-03-18 120000.log", "2014-03-19 120000.log",
				"Log.log"}, left);
	}
}
