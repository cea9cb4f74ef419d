package com.norvinor.activities;

import static org.junit.Assert.*;

import com.chat.fragments.LoginFragment;
import com.norvinor.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	AppHarness h;
	@Before public void setUp() throws Exception { h = new AppHarness(); }
	@After public void tearDown() { h.close(); }

	@Test public void firstRun() throws Exception {
		h.server.register("alice01", "secret1", "13800000001");
		h.start();
		System.out.println("FIRST " + h.content());
		assertEquals("[\"" + h.server.getHttpHost() + "\"]", h.app.getTileMath().getServerList("glxapis"));
		h.content(LoginFragment.class);
		h.login("alice01", "secret1");
		System.out.println("LOGGED IN " + h.content());
	}

	@Test public void autoLogin() throws Exception {
		h.server.register("alice01", "secret1", "13800000001");
		h.savedLogin("alice01", "secret1");
		h.start();
		System.out.println("AUTO FIRST " + h.content());
		h.waitFor("online", () -> h.server.online.containsKey("alice01"));
	}
}
