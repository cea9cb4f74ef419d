/*
 * Reverse-geocodes in the background. It runs with three Doubles: the first, truncated to int, is
 * the cache key, and the other two go to LocationFragment.reverseGeocode. The result string is
 * stored in the list's textCache under that key on the UI thread, then the attached view
 * refreshes.
 */
package com.norvinor.social;

import android.os.AsyncTask;

import com.norvinor.activities.MainActivity;
import com.chat.fragments.LocationFragment;

class TextLoadTask extends AsyncTask {
    private int key;
    final MessageCursor messageList;
    private final MainActivity activity;

    TextLoadTask(MessageCursor messageList, MainActivity activity) {
        this.messageList = messageList;
        this.activity = activity;
    }

    protected Object doInBackground(Object[] objects) {
        return loadContent((Double[]) objects);
    }

    protected void onPostExecute(Object result) {
        storeResult((String) result);
    }

    protected String loadContent(Double... params) {
        // intValue truncates, so a key of 12.9 becomes 12. The key is kept in a field so that
        // onPostExecute can use it after the background step.
        key = params[0].intValue();
        return LocationFragment.reverseGeocode(activity, params[1], params[2]);
    }

    protected void storeResult(String result) {
        messageList.textCache.put(key, result);
        if (messageList.listener != null) {
            messageList.listener.refresh();
        }
    }
}
