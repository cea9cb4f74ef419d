/*
 * Country calling code picker. It builds one row per entry of CountryCallingCodes.countryCodes,
 * pairing the localized country name with its "+code" text. The tapped row index goes back to the
 * opening screen through a static field.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.util.CountryCallingCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists countries with their calling codes. The tapped position is stored in the static
 * selectedPosition, then the fragment pops itself.
 */
public class CountryCodeListFragment extends ListFragment {

    /**
     * Set in onCreateView and used by onResume and the click handler, both of which run only after
     * the view has been created.
     */
    private MainActivity activity;

    /**
     * Stays -1 until a row is tapped. It is never reset here, so it keeps the last pick across
     * openings.
     */
    public static int selectedPosition = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        // Inflated without a parent; the ListView carries android.R.id.list, which ListFragment
        // needs to route taps to onListItemClick.
        View rootView = inflater.inflate(R.layout.country_code_list, null);
        ListView lv = ((ListView) rootView.findViewById(android.R.id.list));
        List<Map<String, String>> listItems = new ArrayList<>();

        for (int x = 0; x < CountryCallingCodes.countryCodes.size(); x++) {
            Map<String, String> item = new HashMap<>();
            // Keys are string resource ids for the names, and values are shown after a "+", so 44
            // becomes "+44". Rows follow index order, so selectedPosition p matches keyAt(p).
            int resId = CountryCallingCodes.countryCodes.keyAt(x);
            item.put("name", this.getString(resId));
            String countryCode = "+" + CountryCallingCodes.countryCodes.get(resId);
            item.put("code", countryCode);
            listItems.add(item);
        }
        // Each row binds "name" to R.id.test1 and "code" to R.id.test2 inside country_code_item.
        SimpleAdapter adapter = new SimpleAdapter(this.activity, listItems,
                R.layout.country_code_item, new String[]{"name", "code"}, new int[]{R.id.test1,
                R.id.test2});
        lv.setAdapter(adapter);
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Zero clears the header's action icon and button, leaving only the title.
        activity.setActionIcon(0);
        activity.setButtonRes(0);
        activity.setTitleRes(R.string.select_country_code);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is stored before popping back, so the previous screen can read it.
        selectedPosition = position;
        activity.popBackStack();
    }
}
