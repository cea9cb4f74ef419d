/*
 * Exercises the app's custom views under Robolectric with native graphics. It covers the table
 * views and their click and check callbacks, the pull-to-refresh list's touch handling and header
 * animation, the overscroll list's footer, and the repeating button's reports. Each test builds
 * views on an activity that is freshly set up for each test instance. show sets the content view
 * only when the view has no parent, then draws it. Gestures are synthetic MotionEvents from touch
 * at x 100. Animations advance by idling the main looper for fixed times, so the asserted end
 * states rely on those times being long enough.
 */
package com.norvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.ui.uiTableView.widget.UITableCheckView;
import com.norvinor.ui.uiTableView.widget.UITableSelectView;
import com.norvinor.ui.uiTableView.widget.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Shows the view as the screen, lays it out and draws it. */
    private void show(View view) {
        // A view that is already shown, such as page shown a second time, is only laid out and
        // drawn again, not set as content again.
        if (view.getParent() == null) {
            activity.setContentView(view);
        }
        AppHarness.draw(activity);
    }

    @Test
    public void tablesShowTheirRowsAndReportClicksAndChecks() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);

        final ArrayList<String> events = new ArrayList<String>();
        UITableView table = new UITableView(activity);
        table.setNarrow(true);
        table.addBasicItem("Profile", "Name and picture");
        table.addImageItem(activity.getResources().getDrawable(R.drawable.default_contact), "Photo", null);
        table.addStaticItem("Version", "1.0", false);
        table.setClickListener(index -> events.add("click " + index));
        table.commit();
        page.addView(table);

        UITableCheckView checks = new UITableCheckView(activity);
        checks.addCheckItem("Sound");
        checks.addCheckItem("Vibrate");
        checks.setOnCheckedListener((index, checked) -> events.add("check " + index + " " + checked));
        checks.commit();
        // Set before any click, so the second check row starts checked and its click below reports
        // false.
        checks.setItemChecked(1, true);
        page.addView(checks);

        UITableSelectView select = new UITableSelectView(activity);
        select.addItem("English");
        select.addItem("Deutsch");
        select.setClickListener(index -> events.add("select " + index));
        select.commit();
        // Row 0 starts selected, so selecting row 1 must move the marker. Row 0 then ends
        // INVISIBLE, not GONE.
        select.setSingleSelect(0);
        page.addView(select);

        show(page);
        assertEquals(3, table.getChildCount());
        assertEquals("Name and picture", ((TextView) table.getItemView(0).findViewById(R.id.subtitle)).getText());
        assertEquals(View.VISIBLE, table.getItemView(1).findViewById(R.id.image).getVisibility());
        // The static row, added with false, shows no chevron but still has height. Its click below
        // adds no event.
        assertEquals(View.GONE, table.getItemView(2).findViewById(R.id.chevron).getVisibility());
        assertTrue(table.getItemView(2).getHeight() > 0);

        // Row 2 is clicked first, yet events start with click 1, because the static row reports
        // nothing.
        table.getItemView(2).performClick();
        table.getItemView(1).performClick();
        checks.getItemView(0).performClick();
        checks.getItemView(1).performClick();
        select.getItemView(1).performClick();
        // Events follow the click order: check 0 goes from false to true, and check 1 goes from
        // its preset true to false.
        assertEquals("[click 1, check 0 true, check 1 false, select 1]", events.toString());
        assertTrue(((CheckBox) checks.getItemView(0).findViewById(R.id.check)).isChecked());
        assertFalse(((CheckBox) checks.getItemView(1).findViewById(R.id.check)).isChecked());
        assertEquals(1, select.getSelectIndex());
        assertEquals(View.VISIBLE, select.getItemView(1).findViewById(R.id.imageSel).getVisibility());
        assertEquals(View.INVISIBLE, select.getItemView(0).findViewById(R.id.imageSel).getVisibility());

        // A round of clear and adds rebuilds the rows, as the country search does.
        table.clear();
        // Only one row remains after clear, so the old three rows must be gone from the view, not
        // only from the data.
        table.addBasicItem("Austria", "+43");
        table.commit();
        // Drawn again so that the rebuilt rows are laid out before they are counted.
        show(page);
        assertEquals(1, table.getChildCount());
        table.getCell(0).setTitle("Österreich");
        // updateItemView refreshes the existing row view from the changed cell, without another
        // commit.
        table.updateItemView(table.getItemView(0), table.getCell(0), 0);
        assertEquals("Österreich", ((TextView) table.getItemView(0).findViewById(R.id.title)).getText());
    }

    private MotionEvent touch(int action, float y) {
        // A single-pointer event at x 100 and the given y. Down time and event time are both now,
        // and meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
    }

    @Test
    public void pullRefreshListRefreshesWhenPulledPastTheLimit() {
        PullRefreshOverscrollListView list = new PullRefreshOverscrollListView(activity);
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        final int[] refreshes = new int[1];
        list.setOnRefreshListener(source -> refreshes[0]++);
        show(list);
        assertTrue(list.getChildCount() > 2);

        // Down at y 50, then 14 moves from 60 to 450 in 30 px steps. This 400 px pull must pass
        // the header limit for the status to show the release text.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50));
        for (int y = 60; y <= 450; y += 30) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
        }
        TextView status = (TextView) list.findViewById(R.id.pullhead_text);
        assertEquals(activity.getString(R.string.pullhead_text_action), status.getText());
        // Lifting past the limit calls the listener once. The status switches to the wait text
        // before any looper time passes.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450));
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        assertEquals(activity.getString(R.string.pullhead_text_wait), status.getText());

        // The header settles at the limit while refreshing, and closes after finishRefresh.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // headerLimit and headerHeight are read directly. While refreshing, the header rests at
        // the limit and does not fall back to 0.
        assertEquals(list.headerLimit, list.headerHeight);
        // finishRefresh starts the header closing; the second idle lets that animation end.
        list.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, list.headerHeight);
        assertFalse(list.isRefreshing());
        show(list);
    }

    /**
     * The same 30-row list as the first pull test, shown and with the listener set, so each test
     * starts from the top of a laid-out list.
     */
    private PullRefreshOverscrollListView pullList(OnPullRefreshListener listener) {
        PullRefreshOverscrollListView list = new PullRefreshOverscrollListView(activity);
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnRefreshListener(listener);
        show(list);
        return list;
    }

    /** Touches down at from and moves in steps of 30 px to to, without lifting. */
    private void drag(View view, int from, int to) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from));
        // The step's sign follows the direction, and the loop bound flips with it. drag(list, 300,
        // 200) sends moves at 270, 240 and 210 and stops, because 180 would pass 200. drag(list,
        // 50, 450) ends its moves at 440, and the caller's ACTION_UP at 450 completes the pull.
        int step = from < to ? 30 : -30;
        for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
        }
    }

    @Test
    public void pullRefreshRunsOnceAtATimeAndAnImmediateFinishClosesTheHeader() {
        final int[] refreshes = new int[1];
        PullRefreshOverscrollListView list = pullList(source -> refreshes[0]++);
        drag(list, 50, 450);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, refreshes[0]);

        // A second pull while the first refresh runs starts no other one.
        drag(list, 50, 450);
        // The first listener never calls finishRefresh, so that refresh is still running. The
        // second pull starts nothing: the count stays 1 and the header stays at the limit.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, refreshes[0]);
        assertEquals(list.headerLimit, list.headerHeight);

        // Pushing up past the touch-down point closes the open header.
        drag(list, 300, 200);
        // Moving up from 300 to 210 goes above the touch-down point, and the header is fully
        // closed while the finger is still down.
        assertEquals(0, list.headerHeight);
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200));

        // A listener with nothing to load finishes at once.
        PullRefreshOverscrollListView empty = pullList(source -> source.finishRefresh());
        // This listener calls finishRefresh inside its own refresh callback. Refreshing must then
        // be over and the header fully closed once the animation time has passed.
        drag(empty, 50, 450);
        empty.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(empty.isRefreshing());
        assertEquals(0, empty.headerHeight);
    }

    @Test
    public void overscrollFooterFillsTheListBelowOtherViews() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // A 100 px view sits above the list, and the list takes the remaining height through
        // weight 1. Three rows leave it taller than its content.
        page.addView(new View(activity), new LinearLayout.LayoutParams(320, 100));
        OverscrollListView list = new OverscrollListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"one", "two", "three"}));
        page.addView(list, new LinearLayout.LayoutParams(320, 0, 1));
        show(page);
        show(page);
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The last child is taken as the footer. Its top plus footerBase must equal the list's
        // height, so the footer reaches exactly to the list's bottom edge.
        assertEquals(list.getHeight(), footer.getTop() + list.footerBase);
    }

    @Test
    public void repeatingButtonStopsWhenThePressEnds() {
        RepeatingButton button = new RepeatingButton(activity);
        final ArrayList<String> reports = new ArrayList<String>();
        // Each report is stored as count/direction, so the whole sequence can be compared as one
        // string.
        button.setRepeatListener((v, duration, count, direction) -> reports.add(count + "/" + direction), 100);
        show(button);
        long now = SystemClock.uptimeMillis();
        // A swipe to the right on an earlier press.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The swipe adds no report, since the list asserted below holds only the long press's
        // reports.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 10, 0));

        // A long press that a scrolling parent takes over ends with a final report.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The long click starts the reports at count 0, and 250 ms of looper time adds counts 1
        // and 2. The cancel then ends them with -1. Idling another second shows that no report
        // follows the end.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("[0/0, 1/0, 2/0, -1/0]", reports.toString());

        // A long press by the centre key ends when the key is released.
        reports.clear();
        // 150 ms of looper time gives one report after the first. Releasing DPAD_CENTER ends the
        // press with the same -1 report as a cancel.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        button.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("[0/0, 1/0, -1/0]", reports.toString());
    }
}
