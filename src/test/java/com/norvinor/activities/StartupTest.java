/*
 * Each test gets a fresh AppHarness backed by a stub server. launch() gives a first run, while
 * savedLogin(...).start() gives an auto-login. idle(ms) advances the clock for timed UI such as
 * the splash. waitFor polls for conditions that depend on the stub server's own threads, such as
 * an account appearing in its online map. Connectivity is changed through the shadow
 * ConnectivityManager and announced with a CONNECTIVITY_ACTION broadcast, and the app's flags are
 * read after idling.
 */
package com.norvinor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.chat.fragments.ContactsListFragment;
import com.chat.fragments.LoginFragment;
import com.chat.fragments.MainTabFragment;
import com.norvinor.AppHarness;
import com.norvinor.MainService;
import com.norvinor.R;
import com.norvinor.net.MessageSender;
import com.norvinor.stub.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Issue 6: the app's start (splash, login screen, auto-login to the tabs) and what keeps it
 * connected (MainService, reconnect, connectivity changes), and the menu key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
	}

	@After
	public void tearDown() {
		h.close();
	}

	@Test
	public void firstRunShowsTheSplashForThreeSecondsThenLogin() throws Exception {
		h.launch();
		View splash = h.activity.findViewById(R.id.main_splash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		assertEquals(R.drawable.mindle, shadowOf(((android.widget.ImageView) splash).getDrawable()).getCreatedFromResId());
		// 2900 ms stays under the three-second splash, so no content fragment exists yet. The next
		// 200 ms brings the clock to 3100, past the splash, and LoginFragment appears.
		h.idle(2900);
		assertNull(h.content());
		h.idle(200);
		h.content(LoginFragment.class);
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void savedLoginReachesTheFourTabs() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		// The login is stored before start(), so the app signs in on its own and skips the login
		// screen.
		h.savedLogin("alice01", "secret1").start();
		h.content(MainTabFragment.class);
		// The sign-in reaches the stub server on another thread, so the test polls its online map
		// instead of asserting once.
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		TabHost tabs = (TabHost) h.activity.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(h.activity.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof ContactsListFragment);
		assertNotNull(h.service(MainService.class));
	}

	@Test
	public void aDroppedConnectionIsMadeAgain() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		// The test also waits for a nonzero getLastLogin, so the app has finished handling the
		// first login, not just the server.
		h.waitFor("online", () -> h.server.online.containsKey("alice01") && h.app.getConfigurations().getLastLogin() != 0);
		// The first Connection is kept so the reconnect can be told apart by identity: the account
		// key stays the same, but its value must become a different connection.
		Connection first = h.server.online.get("alice01");
		first.close();
		h.waitFor("online again", () -> h.server.online.containsKey("alice01") && h.server.online.get("alice01") != first);
	}

	@Test
	public void connectivityChangesAreFollowed() throws Exception {
		h.start();
		ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original mobile NetworkInfo is kept so it can be restored later in the test.
		NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// The shadow only changes what the manager reports. The broadcast is what makes the app
		// read it again.
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling lets the receiver run on the main looper before the app's connection flags are
		// checked.
		h.idle();
		assertFalse(h.app.isConnected());
		assertFalse(MessageSender.networkAvailable);
		// Putting the original info back and broadcasting again checks recovery in the other
		// direction.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		h.idle();
		assertTrue(h.app.isConnected());
		assertTrue(MessageSender.networkAvailable);
	}

	@Test
	public void aDeviceWithoutMobileRadioStartsOnItsWifi() throws Exception {
		// Only the application is created here, so its ConnectivityManager can be reshaped before
		// start() brings up the rest.
		h.startApplication();
		ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile NetworkInfo models a device with no mobile radio. The app must still
		// report itself connected through the connected wifi entry.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		h.start();
		h.content(LoginFragment.class);
		assertTrue(h.app.isConnected());
	}

	@Test
	public void theMenuOpensTheBottomMenuWhoseItemLogsOutAndCloses() throws Exception {
		h.server.register("alice01", "secret1", "8613800000001");
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
		h.activity.openOptionsMenu();
		h.idle();
		// The menu is shown as a Dialog, so the test reaches it through ShadowDialog instead of
		// the activity's views.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu != null && menu.isShowing());
		GridView grid = (GridView) menu.findViewById(R.id.menu_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking position 0 fires the only item. After idling, the activity is finishing and the
		// service-stop flag is set. The server drops the account asynchronously, hence the final
		// waitFor.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		h.idle();
		assertTrue(h.activity.isFinishing());
		assertTrue(h.app.getConfigurations().isServiceStop());
		h.waitFor("offline", () -> !h.server.online.containsKey("alice01"));
	}
}
