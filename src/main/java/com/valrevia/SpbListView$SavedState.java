package com.valrevia;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * View state that carries one section index on top of the base View state.
 */
final class SpbListView$SavedState extends View.BaseSavedState {
    final int sectionIndex;

    private SpbListView$SavedState(Parcelable superState, int sectionIndex) {
        super(superState);
        this.sectionIndex = sectionIndex;
    }

    SpbListView$SavedState(Parcel in) {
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

    public static final Parcelable.Creator<SpbListView$SavedState> CREATOR
            = new SavedStateCreator();
}
