/*
 * Static lookup from country-name string resource IDs to international calling codes, given as
 * digits with no plus sign and filled once when the class loads.
 */
package com.norvinor.util;

import android.util.SparseArray;

import com.norvinor.R;

/**
 * 国家国际冠字码列表
 * 
 */
public class CountryCallingCodes {
	/**
	 * Keyed by R.string IDs; values need not be unique, since two keys map to 7, and get returns
	 * null for an ID not put here.
	 */
	public static final SparseArray<String> countryCodes;

	static {
		// SparseArray keeps keys sorted itself, so insertion order does not matter; the
		// all-countries entry added last maps to an empty code instead of digits.
		countryCodes = new SparseArray<String>();
		countryCodes.put(R.string.country_code349, "86");
		countryCodes.put(R.string.country_code352, "91");
		countryCodes.put(R.string.country_code350, "33");
		countryCodes.put(R.string.country_code360, "60");
		countryCodes.put(R.string.country_code364, "7");
		countryCodes.put(R.string.country_code356, "7");
		countryCodes.put(R.string.country_code348, "880");
		countryCodes.put(R.string.country_code369, "90");
		countryCodes.put(R.string.country_code362, "92");
		countryCodes.put(R.string.country_code345, "93");
		countryCodes.put(R.string.country_code366, "94");
		countryCodes.put(R.string.country_code359, "961");
		countryCodes.put(R.string.country_code355, "962");
		countryCodes.put(R.string.country_code367, "963");
		countryCodes.put(R.string.country_code354, "964");
		countryCodes.put(R.string.country_code357, "965");
		countryCodes.put(R.string.country_code365, "966");
		countryCodes.put(R.string.country_code373, "967");
		countryCodes.put(R.string.country_code361, "968");
		countryCodes.put(R.string.country_code371, "971");
		countryCodes.put(R.string.country_code347, "973");
		countryCodes.put(R.string.country_code363, "974");
		countryCodes.put(R.string.country_code353, "98");
		countryCodes.put(R.string.country_code368, "992");
		countryCodes.put(R.string.country_code370, "993");
		countryCodes.put(R.string.country_code346, "994");
		countryCodes.put(R.string.country_code351, "995");
		countryCodes.put(R.string.country_code358, "996");
		countryCodes.put(R.string.country_code372, "997");

		// 全球
		countryCodes.put(R.string.country_all, "");
	}

}
