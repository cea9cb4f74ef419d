/*
 * Rebuilds an Indexer from a Parcel by filling a new IndexBuilder.IndexerImpl field by field, and
 * supplies typed arrays for Parcelable. Parcel values carry no names. The read order must
 * therefore match the order they were written in: four ints, then five int arrays, then two string
 * arrays.
 */
package com.valrevia;

import android.os.Parcel;
import android.os.Parcelable;

class IndexerParcelCreator implements Parcelable.Creator<Indexer> {

    @Override
    public Indexer createFromParcel(Parcel source) {
        return readIndexer(source);
    }

    @Override
    public Indexer[] newArray(int size) {
        return createArray(size);
    }

    public Indexer readIndexer(Parcel parcel) {
        IndexBuilder.IndexerImpl indexer = new IndexBuilder.IndexerImpl();
        indexer.state = parcel.readInt();
        indexer.offset = parcel.readInt();
        indexer.totalCount = parcel.readInt();
        indexer.itemCount = parcel.readInt();
        indexer.barPositions = parcel.createIntArray();
        indexer.barFallbackPositions = parcel.createIntArray();
        indexer.sectionPositions = parcel.createIntArray();
        indexer.itemPositions = parcel.createIntArray();
        indexer.sectionIndices = parcel.createIntArray();
        indexer.barLabels = parcel.createStringArray();
        indexer.sectionNames = parcel.createStringArray();
        return indexer;
    }

    public Indexer[] createArray(int size) {
        // The array is typed IndexerImpl, so storing any other Indexer implementation in it throws
        // ArrayStoreException.
        return new IndexBuilder.IndexerImpl[size];
    }

}
