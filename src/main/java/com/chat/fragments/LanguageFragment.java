/*
 * Language picker, together with static helpers that apply a language choice to the app. The
 * stored setting is an index into languageCodes, where 0 means follow the system language that
 * updateLocale captures in defaultLanguage. setLanguage saves the index and pushes a new Locale
 * into the base context's resources. applyCurrentLanguage reapplies the stored choice, and
 * LanguageApplyClickListener restarts the activity so that screens pick up the change.
 */
package com.chat.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvinor.R;
import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;
import com.norvinor.ui.uiTableView.widget.UITableSelectView;

import java.util.Locale;

public class LanguageFragment extends Fragment {

	MainActivity activity;
	UITableSelectView selectView;
	/**
	 * Language code of the system locale, filled by updateLocale and used when index 0 is chosen.
	 */
	private static String defaultLanguage;
	/**
	 * The order must match the rows added in onCreateView, because the selected row index is
	 * stored as the language setting.
	 */
	public static final String[] languageCodes = new String[]{"auto", "en", "ar", "fa"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		activity = (MainActivity)getActivity();
		View view = inflater.inflate(R.layout.p_language, null);
		selectView = (UITableSelectView)view.findViewById(R.id.language);

		selectView.addItem(getResources().getString(R.string.System_default));
		selectView.addItem(getResources().getString(R.string.English));
		selectView.addItem(getResources().getString(R.string.Arabic));
		selectView.addItem(getResources().getString(R.string.Persian));

		selectView.commit();

		int currentLanguage = activity.getConfigurations().getLanguage();
		// The stored index doubles as the row to select.
		selectView.setSingleSelect(currentLanguage);
		
		return view;
	}	
	
	public void updateLocale(Configuration c)
	{
		// With no configuration, the JVM default is captured only once, so a later call cannot
		// overwrite it with a locale that setLanguage installed through Locale.setDefault.
		if(c == null) {
			if(defaultLanguage == null)
				defaultLanguage = Locale.getDefault().getLanguage();
		}
		else {
			defaultLanguage = c.locale.getLanguage();
		}
	}

	public static String applySavedLanguage(MainActivity activity)
	{
		// Only computes a code and applies nothing. For index 0 it returns the system language if
		// that language is in languageCodes and English otherwise; for example, system "de" gives
		// "en" and system "fa" gives "fa".
		int currentLanguage = activity.getConfigurations().getLanguage();
		String language = languageCodes[currentLanguage];
		if(currentLanguage == 0) {
			language = defaultLanguage;
			boolean found = false;
			for(String l : languageCodes) {
				if(l.equalsIgnoreCase(defaultLanguage)) {
					found = true;
					break;
				}
			}
			if(!found)
				language = languageCodes[1];
		}
		return language;
	}
	
	public static void applyCurrentLanguage(BaseActivity activity)
	{
		setLanguage(activity.getConfigurations().getLanguage(), activity, true);
	}
	
	public static boolean setLanguage(int languageIndex, BaseActivity activity, boolean force)
	{
		int currentLanguage = activity.getConfigurations().getLanguage();
		// Unless forced, an unchanged choice does nothing and returns false, which the apply
		// button treats as "just go back".
		if(currentLanguage == languageIndex && !force)
			return false;
		else if(languageIndex < 0 || languageIndex >= languageCodes.length)
			languageIndex = currentLanguage;

		activity.getConfigurations().setLanguage(languageIndex);

		// Index 0 relies on defaultLanguage, so updateLocale should have run beforehand.
		String language = languageIndex == 0 ? defaultLanguage : languageCodes[languageIndex];
		Configuration config = activity.getBaseContext().getResources().getConfiguration();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		config.locale = locale;
		// The locale applies to resources loaded after this call; views already built keep their
		// text until the activity is recreated.
		activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		activity.setActionIcon(0);
		activity.setTitleRes(R.string.Choose_language);
		activity.setButtonRes(R.string.Apply);
		activity.setActionListener(new LanguageApplyClickListener(this));
	}
}
