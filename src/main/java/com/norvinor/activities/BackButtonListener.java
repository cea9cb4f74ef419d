/*
 * Click handler for the header back label that logs the click and pops the back stack of the
 * BaseActivity it was built with.
 */
package com.norvinor.activities;

import android.view.View;

import com.norvinor.util.Logger;

class BackButtonListener implements View.OnClickListener  {
    final BaseActivity activity;
    
    BackButtonListener(BaseActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        Logger.info("BaseActivity", "backbutton onClick()");
        activity.popBackStack();
    }
}
