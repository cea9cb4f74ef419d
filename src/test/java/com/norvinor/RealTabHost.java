/*
 * Empty shadows: they declare no @Implementation methods, so every call on TabHost and on its
 * nested TabSpec runs the framework's real code.
 */
package com.norvinor;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list, puts each indicator beside the
 * TabWidget and finds the TabWidget only through an attached activity, so MainTabFragment's tab
 * bar has no tabs (getTabWidget() is null in onCreateView); with this one, which implements
 * nothing, the real TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
