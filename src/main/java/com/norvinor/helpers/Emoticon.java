/*
 * Builds one emoticon set by deriving, for each index below count, a drawable name and a
 * backslash-wrapped text token, then registering each token with its resource id in the manager's
 * shared map.
 */
package com.norvinor.helpers;

public class Emoticon {
	final EmoticonManager manager;
	private final int[] resourceIds;
	String prefix;
	int count;
	final String[] texts;

	public Emoticon(EmoticonManager manager, String prefix, int count) {
		this.manager = manager;
		// With prefix "yf", index 3 gives the drawable name emo_yf_3 and the token \emo_yf_3\.
		this.prefix = prefix + "_";
		this.count = count;
		texts = new String[count];
		resourceIds = new int[count];

		// find all the resource id
		for (int i = 0; i < count; i++) {
			String resStr = "emo_" + this.prefix + i;
			int resId = manager.context.getResources().getIdentifier(resStr, "drawable", manager.context.getPackageName());
			resourceIds[i] = resId;
			texts[i] = "\\emo_" + this.prefix + i + "\\";
			manager.emoticonMap.put(texts[i], resId);
		}
	}

	public int[] getResourceIds() {
		return resourceIds;
	}

	public int getCount() {
		return count;
	}
}
