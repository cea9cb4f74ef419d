/*
 * Any item click, whatever its position or id, logs out and then finishes MainActivity.
 */
package com.norvinor.activities;

import android.view.View;
import android.widget.AdapterView;

import com.norvinor.util.Logger;

class MainItemClickListener implements AdapterView.OnItemClickListener{
	final MainActivity activity;
	MainItemClickListener(MainActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.info("MainActivity","exit pressed finish");
		activity.logout();
		activity.finish();
	}

}
