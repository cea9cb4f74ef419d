/*
 * A list view that installs itself as the base class's only scroll listener and passes each scroll
 * callback on to a list of listeners, so setting a listener adds to that list instead of replacing
 * it. setAdapter tells an optional callback about each adapter once the base class holds it. On
 * save, it looks up the section of the first visible data row from the adapter's indexer,
 * unwrapping a header wrapper first. On restore, it turns that section back into a row and selects
 * it. Section handling needs an adapter with a usable indexer at restore time; without one, the
 * list keeps whatever position the base restore gave.
 */
package com.valrevia;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * List of AlphabetIndexedListView: any number of scroll listeners, a callback told of each adapter
 * set, and the first visible section kept across a saved instance state.
 */
public class SpbListView extends AutoScrollListView implements AbsListView.OnScrollListener {
    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice; nothing in this class removes one.
     */
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private AdapterCallback adapterCallback;

    public SpbListView(Context context) {
        super(context);
        // This calls super to skip the override below: that override would only append this view
        // to its own list and leave the base class with no listener, so no callback would ever
        // arrive.
        super.setOnScrollListener(this);
    }

    public SpbListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public SpbListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * A listener set here is one more scroll listener, beside those added.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // An earlier listener is not dropped and keeps getting callbacks alongside the new one.
        addOnScrollListener(listener);
    }

    void setOnAdapterChangedListener(AdapterCallback callback) {
        adapterCallback = callback;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // This runs after super.setAdapter, so getAdapter() already returns the new adapter inside
        // the callback; with no callback set, nothing else happens.
        if (adapterCallback != null) {
            adapterCallback.onAdapterSet(adapter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < scrollListeners.size(); i++) {
            scrollListeners.get(i).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Returns null unless the adapter, after one HeaderViewListAdapter layer is unwrapped, is an
     * IndexedListAdapter whose indexer is non-null and has getState() 0; on null, save and restore
     * skip section handling.
     */
    private Indexer getIndexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof IndexedListAdapter) {
            Indexer indexer = ((IndexedListAdapter) adapter).getIndexer();
            if (indexer != null && indexer.getState() == 0) {
                return indexer;
            }
        }
        return null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Indexer indexer = getIndexer();
        // -1 means "no section" and is written as is; restore ignores any negative value.
        int sectionIndex = -1;
        if (indexer != null) {
            // Header rows come before the data rows, so they are subtracted: with 1 header and
            // first visible position 5, the indexer is asked about data row 4.
            sectionIndex = indexer.getSectionForPosition(getFirstVisiblePosition() - getHeaderViewsCount());
        }
        return new SavedState(superState, sectionIndex);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // throws ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Indexer indexer = getIndexer();
        if (indexer != null && savedState.sectionIndex >= 0) {
            int position = indexer.getPositionForSection(savedState.sectionIndex);
            if (position >= 0) {
                // The header count is added back to get a list position: a section starting at
                // data row 12 with 1 header selects position 13.
                setSelection(position + getHeaderViewsCount());
            }
        }
    }

    /**
     * View state that carries one section index on top of the base View state.
     */
    static final class SavedState extends View.BaseSavedState {
        final int sectionIndex;

        private SavedState(Parcelable superState, int sectionIndex) {
            super(superState);
            this.sectionIndex = sectionIndex;
        }

        /**
         * Reads the base state, then the section index, in the same order writeToParcel writes
         * them.
         */
        SavedState(Parcel in) {
            super(in);
            this.sectionIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The super state comes first and sectionIndex last, matching the read order in the Parcel
            // constructor.
            super.writeToParcel(dest, flags);
            dest.writeInt(sectionIndex);
        }

        @Override
        public String toString() {
            return "SpbListView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " mSectionIndex="
                    + sectionIndex + "}";
        }

        /**
         * Android rebuilds a Parcelable through its public static CREATOR field, so this field
         * must keep that name and modifiers.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new SavedStateCreator();
    }
}
