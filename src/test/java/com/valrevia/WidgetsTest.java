/*
 * Tests the alphabet index parts of the list UI. IndexBuilder's Indexer sorts named items into
 * letter sections and maps rows, sections and bar letters to one another. The AlphabetBar and its
 * list view must follow adapter changes, and AutoScrollListView must bring a requested row into
 * view. names gives each item section index i and id i + 1, so the test can see which values
 * buildIndexer overwrites. titles reads titles back after sorting, and section headers appear
 * there as rows of their own.
 */
package com.valrevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvinor.AppHarness;
import com.norvinor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    private static ArrayList<NamedItem> names(String... titles) {
        ArrayList<NamedItem> items = new ArrayList<NamedItem>();
        for (int i = 0; i < titles.length; i++) {
            NamedItem item = new NamedItem();
            item.setSectionIndex(i);
            item.setId(i + 1);
            item.setName(titles[i]);
            items.add(item);
        }
        return items;
    }

    private static String[] titles(ArrayList<NamedItem> items) {
        String[] result = new String[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = items.get(i).getTitle();
        }
        return result;
    }

    @Test
    public void indexerSortsNamesIntoSectionsAndMapsPositions() {
        ArrayList<NamedItem> items = names("bob", "Zoe", "123", "alice", "Émile", "Anna", "", "Bea");
        // buildIndexer sorts the list in place and inserts a header row before each section. Eight
        // names therefore become thirteen rows. The empty name goes to the # section after 123,
        // and its title reads null.
        Indexer indexer = IndexBuilder.getInstance(RuntimeEnvironment.getApplication()).buildIndexer(items, 0, 0);

        // Case and accents don't split a section; what no letter starts goes last, nameless rows with it.
        assertArrayEquals(new String[] {"A", "alice", "Anna", "B", "Bea", "bob", "E", "Émile", "Z", "Zoe", "#", "123", null},
                titles(items));
        // The section indices set by names are replaced: the header now at row 0 holds -1, and row
        // 1 holds 3.
        assertEquals(-1, items.get(0).getSectionIndex());
        assertEquals(3, items.get(1).getSectionIndex());
        assertEquals(13, indexer.getItemCount());
        assertArrayEquals(new Object[] {"A", "B", "E", "Z", "#"}, indexer.getSections());

        // Section 1 (B) starts at row 3, its header, and section 4 (#) at row 10. A section past
        // the end gives -1.
        assertEquals(3, indexer.getPositionForSection(1));
        assertEquals(10, indexer.getPositionForSection(4));
        assertEquals(-1, indexer.getPositionForSection(5));
        // Rows map back to their section, header rows included: row 3 is B's header and belongs to
        // section 1. Row 13 is past the thirteen rows and gives -1.
        assertEquals(0, indexer.getSectionForPosition(2));
        assertEquals(1, indexer.getSectionForPosition(3));
        assertEquals(2, indexer.getSectionForPosition(7));
        assertEquals(4, indexer.getSectionForPosition(12));
        assertEquals(-1, indexer.getSectionForPosition(13));
        assertEquals("B", indexer.getLabelForPosition(5));
        assertEquals("#", indexer.getLabelForPosition(12));

        // Rows 4..9 show sections B, E and Z (bar indices 1, 4, 25).
        int[] visible = new int[27];
        // The array has 27 bar slots. Bar indices count letters from A at 0, so Z is 25 even
        // though it is section 3.
        assertEquals(3, indexer.fillSectionsInRange(4, 6, visible));
        assertArrayEquals(new int[] {1, 4, 25}, java.util.Arrays.copyOf(visible, 3));

        // A bar letter with its own section leads to it; an empty one (C) to the section before
        // it when coming from above, and to the one after it while dragging up.
        assertEquals(3, indexer.getBarIndexForOffset(1, 0));
        assertEquals(3, indexer.getBarIndexForOffset(2, 0));
        assertEquals(6, indexer.getBarIndexForOffset(2, 12));
        assertEquals(6, indexer.getBarIndexForDirection(2, true));
        assertEquals(3, indexer.getBarIndexForDirection(2, false));
        assertEquals("C", indexer.getBarLabel(2));
    }

    @Test
    public void indexerOfNoNamesHasNoSections() {
        ArrayList<NamedItem> items = names();
        Indexer indexer = IndexBuilder.getInstance(RuntimeEnvironment.getApplication()).buildIndexer(items, 0, 0);
        // With no items, no header rows are added either, so the list stays empty, a bar lookup
        // gives -1 and no slot is filled.
        assertEquals(0, items.size());
        assertEquals(0, indexer.getSections().length);
        assertEquals(-1, indexer.getBarIndexForOffset(0, 0));
        assertEquals(0, indexer.fillSectionsInRange(0, 5, new int[27]));
    }


    /**
     * An adapter that carries its own Indexer, returned through IndexedListAdapter. The indexer is
     * built from its own NamedItem list, separate from the strings the adapter shows.
     */
    static class NamesAdapter extends ArrayAdapter<String> implements IndexedListAdapter {
        final Indexer indexer;

        NamesAdapter(Activity activity, String... names) {
            super(activity, android.R.layout.simple_list_item_1, names);
            indexer = IndexBuilder.getInstance(activity).buildIndexer(names(names), 0, 0);
        }

        @Override
        public Indexer getIndexer() {
            return indexer;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alphabetBarMarksTheShownSectionsAndKeepsUpWithAdapterChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.contact_list);
        SpbListView list = (SpbListView) activity.findViewById(android.R.id.list);
        AlphabetIndexedListView view = (AlphabetIndexedListView) list.getParent();
        AlphabetBar bar = (AlphabetBar) activity.findViewById(R.id.tc_alphabet_bar);
        bar.setBackColorHighlight(Color.RED);
        AppHarness.draw(activity);

        // Sections B and C are shown on a red ground.
        bar.setHighlightedSections(new int[] {1, 2}, 2);
        Bitmap screen = AppHarness.draw(activity);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The slot height is the bar's inner height divided evenly over getSectionCount. Two slot
        // heights down is the top of slot 2, whose left edge must be red.
        float section = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / (float) bar.getSectionCount();
        int y = at[1] + bar.getPaddingTop() + (int) (section * 2);
        assertEquals(Color.RED, screen.getPixel(at[0] + bar.getPaddingLeft(), y));

        // A plain adapter, then another one.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"one"}));
        // Two plain adapters with no indexer are set one after the other before the indexed ones.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"two"}));

        // An indexer with two-letter labels, then one with longer labels.
        NamesAdapter first = new NamesAdapter(activity, "anna", "bert");
        ((IndexBuilder.IndexerImpl) first.indexer).barLabels = new String[] {"AB", "CD"};
        // barLabels on the built indexer was replaced just before this, so the bar uses these
        // labels.
        list.setAdapter(first);
        long now = SystemClock.uptimeMillis();
        // A touch on slot 0 while the first adapter is set, then a move to slot 1 after the second
        // has replaced it. The index box must show the second adapter's label, not one from the
        // first.
        view.onAlphabetBarTouch(bar, 0, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        NamesAdapter second = new NamesAdapter(activity, "carl", "dora");
        ((IndexBuilder.IndexerImpl) second.indexer).barLabels = new String[] {"ABCD", "EFGH"};
        list.setAdapter(second);
        view.onAlphabetBarTouch(bar, 1, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertEquals("EFGH", ((TextView) activity.findViewById(R.id.alphabet_index_box)).getText().toString());
    }

    @Test
    public void autoScrollListBringsTheRequestedItemIntoView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] rows = new String[60];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        AutoScrollListView list = new AutoScrollListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        AppHarness.draw(activity);
        // Row 40 is requested after the first layout. After another draw it must lie within the
        // visible range.
        list.requestPositionToScreen(40, false);
        AppHarness.draw(activity);
        assertTrue(list.getFirstVisiblePosition() <= 40 && 40 <= list.getLastVisiblePosition());
    }
}
