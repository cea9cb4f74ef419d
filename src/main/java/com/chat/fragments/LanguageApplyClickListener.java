/*
 * Apply-button handler for the language screen. If the chosen index differs from the stored one,
 * it saves the new index, finishes the activity and starts a fresh MainActivity with no animation;
 * if the index is unchanged, it just goes back.
 */
package com.chat.fragments;

import android.content.Intent;
import android.view.View;

import com.norvinor.activities.MainActivity;

class LanguageApplyClickListener implements View.OnClickListener
{
	final LanguageFragment fragment;

	LanguageApplyClickListener(LanguageFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {

		if(LanguageFragment.setLanguage(fragment.selectView.getSelectIndex(), fragment.activity, false)) {
			// restart the activity so the new locale is used
			fragment.activity.triggerConfigurationChanged();
			fragment.activity.finish();
			try {
				// A short pause after finish and before the restart; an interrupt is only printed
				// and the restart still goes ahead.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	Intent i = new Intent(fragment.activity, MainActivity.class);
	    	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	try {
	    		// A failure to start the new activity is swallowed.
	    		fragment.activity.startActivity(i);				    		
	    	} catch(Exception f) {
	    		// ignored
	    	}
		}
		else {
			fragment.activity.popBackStack();
		}
	}
}
