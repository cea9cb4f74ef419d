/*
 * Parcelable creator for SpbListView.SavedState. Reading is handed to the SavedState constructor
 * that takes a Parcel, and arrays are created at the requested size.
 */
package com.valrevia;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator<SpbListView.SavedState> {

    @Override
    public SpbListView.SavedState createFromParcel(Parcel source) {
        return readState(source);
    }

    @Override
    public SpbListView.SavedState[] newArray(int size) {
        return createStateArray(size);
    }

    public SpbListView.SavedState readState(Parcel parcel) {
        return new SpbListView.SavedState(parcel);
    }

    public SpbListView.SavedState[] createStateArray(int size) {
        return new SpbListView.SavedState[size];
    }

}
