/*
 * Callback interface that receives the ListAdapter once one has been set.
 */
package com.valrevia;

import android.widget.ListAdapter;

interface AdapterCallback {

    void onAdapterSet(ListAdapter adapter);

}
