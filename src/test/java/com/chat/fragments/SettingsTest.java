package com.chat.fragments;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.ui.uiTableView.widget.UITableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	AppHarness h;

	@Before
	public void setUp() throws Exception {
		h = new AppHarness();
		h.server.register("alice01", "secret1", "13800000001");
	}

	@After
	public void tearDown() {
		h.close();
	}

	void openSettingsTab() {
		MainTabFragment tabs = h.content(MainTabFragment.class);
		h.waitFor("tabs", () -> tabs.tabHost != null);
		tabs.tabHost.getTabWidget().getChildAt(3).performClick();
		h.waitFor("settings tab", () -> h.activity.findViewById(R.id.uiTableView) != null);
	}

	void tapRow(int table, int row) {
		View item = ((UITableView) h.activity.findViewById(table)).getItemView(row);
		assertTrue(item.performClick());
		h.idle();
	}

	void loggedIn() throws Exception {
		h.savedLogin("alice01", "secret1").start();
		h.waitFor("online", () -> h.server.online.containsKey("alice01") && h.app.getSessionUser() != null);
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		loggedIn();
		Object[][] rows = {
				{ R.id.uiTableView, 0, MyProfileFragment.class },
				{ R.id.uiTableView, 1, LoginPromptFragment.class },
				{ R.id.uiTableView1, 0, LanguageFragment.class },
				{ R.id.uiTableView1, 1, SettingsFragment.class },
				{ R.id.uiTableView1, 2, WallpaperFragment.class },
				{ R.id.uiTableView2, 1, WebViewFragment.class },
				{ R.id.uiTableView2, 2, MessageComposeFragment.class },
				{ R.id.uiTableView2, 3, AboutFragment.class } };
		for (Object[] row : rows) {
			openSettingsTab();
			tapRow((Integer) row[0], (Integer) row[1]);
			@SuppressWarnings("unchecked")
			Fragment shown = h.content((Class<Fragment>) row[2]);
			System.out.println("SHOWN " + shown);
			h.activity.popBackStack2();
			h.idle();
		}
	}
}
