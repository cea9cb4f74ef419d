/*
 * Lazily creates one shared manager that loads two emoticon sets, then compiles one regex matching
 * any of their tokens. replaceEmoticons overlays each match with an image span; stripEmoticons
 * deletes matches. Emoticon constructors use context and emoticonMap, so both are set before the
 * sets are created, and the pattern is built after they are added.
 */
package com.norvinor.helpers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {
	private static EmoticonManager instance = null;
	private final ArrayList<Emoticon> emoticons;
	final HashMap<String, Integer> emoticonMap;
	private final Pattern pattern;
	final Context context;

	public static synchronized EmoticonManager getInstance(Context context) {
		// The context from the first call is kept; contexts passed on later calls are ignored.
		if (instance == null)
			instance = new EmoticonManager(context);
		return instance;
	}

	public Emoticon getEmoticon(int index) {
		return emoticons.get(index);
	}

	private EmoticonManager(Context context) {
		this.context = context;
		emoticons = new ArrayList<Emoticon>();
		emoticonMap = new HashMap<String, Integer>();
		addEmoticon(new Emoticon(this, "yf", 55));
		addEmoticon(new Emoticon(this, "bf", 34));
		pattern = buildPattern();
	}

	public void addEmoticon(Emoticon emoticon) {
		emoticons.add(emoticon);
	}

	private Pattern buildPattern() {
		// count all emoticons
		int nrEmoticons = 0;
		for (Emoticon emoticon : emoticons) {
			nrEmoticons += emoticon.getCount();
		}

		StringBuilder patternString = new StringBuilder(nrEmoticons * 9);

		// build an alternation of all emoticon texts
		patternString.append('(');
		for (Emoticon emoticon : emoticons) {
			for (String emoTxt : emoticon.texts) {
				patternString.append(Pattern.quote(emoTxt));
				patternString.append('|');
			}
		}
		// Swaps the last '|' left by the loop for the closing parenthesis, so (a|b| becomes (a|b).
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	public CharSequence replaceEmoticons(CharSequence text) {
		final SpannableStringBuilder sb = new SpannableStringBuilder(text);

		final Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// Each token the pattern can match was put into emoticonMap by an Emoticon
			// constructor, so the lookup finds an id.
			int resId = emoticonMap.get(matcher.group());
			sb.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sb;
	}

	public CharSequence getEmoticonSpan(Emoticon emoticon, int pos) {
		return replaceEmoticons(emoticon.texts[pos]);
	}

	public CharSequence stripEmoticons(CharSequence text) {
		StringBuilder sb = new StringBuilder(text);
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			sb.delete(m.start(), m.end());
			// Deleting shifts the later text, so the matcher is rebuilt on the shortened string
			// and scans again from its start.
			m = pattern.matcher(sb.toString());
		}
		if (sb.length() == 0)
			sb.append("[emotion]");
		return sb;
	}
}
