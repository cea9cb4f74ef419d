/*
 * Checks the app's custom list and table widgets on real screens: the settings tables, the
 * contacts list's alphabet bar and section header, and the contacts picker's selection limit.
 * loginWithFriends registers the users on the stub server and logs in through the login screen.
 * tab() waits for a tab's fragment to be resumed with a view before a test reads it. NATIVE
 * graphics mode lets views be measured and drawn, so row heights are real and screenshots are
 * saved as PNG files under target.
 */
package com.chat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;
import com.norvinor.stub.Account;
import com.norvinor.ui.uiTableView.widget.UITableView;
import com.valrevia.AlphabetBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    /**
     * New for each test and closed in tearDown, so each test starts with a fresh server and app.
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = new AppHarness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /** Registers alice with these friends and logs her in; the contacts tab shows first. */
    private ContactsListFragment loginWithFriends(String... friends) throws Exception {
        // alice01 is registered first so every friend's roster can name her.
        Account alice = h.server.register("alice01", "secret1", "13800000001");
        for (int i = 0; i < friends.length; i++) {
            // Each friend gets a distinct number from its index: index 0 gives 13900000010, index
            // 19 gives 13900000029.
            Account friend = h.server.register(friends[i], "secret1", "139000000" + (10 + i));
            // The friendship is written into both rosters before h.start(), so it is in place when
            // the app loads contacts.
            alice.roster.put(friend.username, new Account.RosterEntry("F"));
            friend.roster.put(alice.username, new Account.RosterEntry("F"));
        }
        h.start();
        h.login("alice01", "secret1");
        ContactsListFragment contacts = (ContactsListFragment) tab("ContactsListFragment");
        // The cursor loads asynchronously; at least as many rows as friends is taken to mean every
        // friend has arrived.
        h.waitFor("contacts", () -> contacts.adapter.getCursor() != null && contacts.adapter.getCursor().getCount() >= friends.length);
        return contacts;
    }

    private Fragment tab(String tag) {
        h.waitFor(tag, () -> {
            // Looked up by tag each time and only accepted once resumed with a view, so callers
            // can read its views at once.
            Fragment f = h.activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return h.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String label(View row) {
        TextView label = (TextView) row.findViewById(R.id.label);
        // null for rows without an R.id.label view.
        return label == null ? null : label.getText().toString();
    }

    @Test
    public void settingsTablesShowTheirRowsAndOpenTheClickedOne() throws Exception {
        loginWithFriends();
        ((TabHost) h.activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3).performClick();
        // The click above selects the tab at index 3; this waits until the fragment tagged
        // SettingsMainFragment is resumed.
        SettingsMainFragment settings = (SettingsMainFragment) tab("SettingsMainFragment");
        // A further 100 ms lets the tables lay out their rows before heights are read.
        h.idle(100);

        UITableView menu = (UITableView) settings.getView().findViewById(R.id.uiTableView);
        UITableView help = (UITableView) settings.getView().findViewById(R.id.uiTableView2);
        // The first table must hold four rows; item 1 of each table is then checked by its title
        // text.
        assertEquals(4, menu.getChildCount());
        assertEquals(h.activity.getString(R.string.settings_privacy),
                ((TextView) menu.getItemView(1).findViewById(R.id.title)).getText().toString());
        assertEquals(h.activity.getString(R.string.settings_faq),
                ((TextView) help.getItemView(1).findViewById(R.id.title)).getText().toString());
        // A positive height shows the last row was laid out, not just added.
        assertTrue(menu.getItemView(3).getHeight() > 0);
        h.screenshot(new File("target/widgets-settings.png"));

        // Tapping the privacy row must replace the content with LoginPromptFragment.
        menu.getItemView(1).performClick();
        h.content(LoginPromptFragment.class);
    }

    @Test
    public void alphabetBarJumpsToTheTouchedSection() throws Exception {
        String[] friends = new String[20];
        for (int i = 0; i < friends.length; i++) {
            // i / 2 gives two friends per letter: i 0 and 1 start with a, 18 and 19 with j, ten
            // letters in all.
            friends[i] = (char) ('a' + i / 2) + "friend" + i;
        }
        ContactsListFragment contacts = loginWithFriends(friends);
        h.idle(100);
        ListView list = contacts.getListView();
        AlphabetBar bar = (AlphabetBar) contacts.getView().findViewById(R.id.tc_alphabet_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Row 0 is the new friends row, then a header row before each letter's two friends.
        assertEquals(1 + 10 * 3, list.getCount());
        h.screenshot(new File("target/widgets-contacts.png"));

        // F is the sixth of the bar's 27 entries.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 5.5f / 27;
        // The y above is 5.5 of 27 of the bar's inner height, the middle of its sixth entry: with
        // 270 pixels inside the padding it is paddingTop + 55. DOWN and UP share this time and
        // point, making one tap.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        h.idle(100);
        assertEquals("F", label(list.getChildAt(0)));
        // Row 0 is new friends and each letter takes three rows, so headers sit at 1, 4, 7, 10, 13
        // and F's at 16.
        assertEquals(16, list.getFirstVisiblePosition());
        h.screenshot(new File("target/widgets-contacts-f.png"));

        // One row on, the header over the list names the top row's section.
        list.setSelection(17);
        h.idle(100);
        // Position 17 is F's first friend, so after the selection above the top row is no longer a
        // header and the overlay header must name F.
        TextView header = (TextView) contacts.getView().findViewById(R.id.alphabet_list_header_text);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("F", header.getText().toString());
    }

    @Test
    public void pickerKeepsToItsSelectionLimit() throws Exception {
        loginWithFriends("anna", "bert", "carl");
        // As a new conversation opens it, with a limit of two.
        h.activity.putFragment(h.activity.getGroupPickerFragment("", 2, h.activity.getMainTabFragment(), 1, false));
        ContactsPickerFragment picker = h.content(ContactsPickerFragment.class);
        // Six children means the header and friend rows of all three friends are laid out, so
        // getChildAt can reach positions 1, 3 and 5.
        h.waitFor("picker rows", () -> picker.adapter.getCursor() != null && picker.getListView().getChildCount() == 6);
        ListView list = picker.getListView();
        // The done button belongs to the activity, not the fragment, so the same view is checked
        // again for the second picker.
        Button done = (Button) h.activity.findViewById(R.id.action_button);

        // Rows: A, anna, B, bert, C, carl.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Positions 1 and 3 are anna and bert, filling the limit of two.
        list.performItemClick(list.getChildAt(3), 3, 0);
        h.idle();
        // The button label carries the count of selected contacts.
        assertEquals("OK (2)", done.getText().toString());
        list.performItemClick(list.getChildAt(5), 5, 0);
        h.idle();
        // A third pick over the limit is refused with a toast and leaves the selection unchanged.
        assertEquals(h.activity.getString(R.string.error_max_recipients), ShadowToast.getTextOfLatestToast());
        assertEquals("[anna, bert]", picker.adapter.getSelectedKeys().toString());
        assertTrue(((CheckedTextView) list.getChildAt(3).findViewById(R.id.contact_number)).isChecked());

        // Taking one back frees a place.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Unchecking anna above freed a place, so carl at position 5 is now accepted.
        list.performItemClick(list.getChildAt(5), 5, 0);
        h.idle();
        assertEquals("[bert, carl]", picker.adapter.getSelectedKeys().toString());
        assertTrue(((CheckedTextView) list.getChildAt(5).findViewById(R.id.contact_number)).isChecked());
        assertEquals(false, ((CheckedTextView) list.getChildAt(1).findViewById(R.id.contact_number)).isChecked());
        h.screenshot(new File("target/widgets-picker.png"));

        // Forwarding picks one recipient: a second tap replaces the first.
        h.activity.popBackStack();
        h.activity.putFragment(h.activity.getGroupPickerFragment("", 1, h.activity.getMainTabFragment(), 5, true));
        ContactsPickerFragment single = h.content(ContactsPickerFragment.class);
        h.waitFor("picker rows", () -> single.adapter.getCursor() != null && single.getListView().getChildCount() == 6);
        list = single.getListView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        list.performItemClick(list.getChildAt(5), 5, 0);
        h.idle();
        // Only the last tap remains, and with a limit of one the button shows no count.
        assertEquals("[carl]", single.adapter.getSelectedKeys().toString());
        assertEquals("OK", done.getText().toString());
    }
}
