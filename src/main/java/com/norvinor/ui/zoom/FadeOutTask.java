/*
 * Waits in the background for the indicator's fadeOutTime, then starts a fade-out animation on the
 * CircleFlowIndicator on the UI thread. Each loop pass sleeps at least 1 ms and bumps count; reset
 * sets count to 0 so the wait starts over.
 */
package com.norvinor.ui.zoom;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

import java.util.concurrent.atomic.AtomicInteger;

class FadeOutTask extends AsyncTask<Void, Void, Void> {
    final CircleFlowIndicator indicator;
    private final AtomicInteger count = new AtomicInteger();
    /**
     * Clearing running from outside ends the loop early; onPostExecute still starts the fade.
     */
    volatile boolean running = true;
    
    FadeOutTask(CircleFlowIndicator indicator) {
      this.indicator = indicator;
    }
    
    public void reset() {
      count.set(0);
    }
    
    @Override
    protected Void doInBackground(Void... p) {
      // Count milliseconds until the fade-out time is reached
      while (running) {
        try {
          Thread.sleep(1);
          if (count.incrementAndGet() == indicator.fadeOutTime) {
            running = false;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      return null;
    }
    
    @Override
    protected void onPostExecute(Void p) {
        indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
        indicator.animation.setAnimationListener(indicator.animationListener);
        indicator.startAnimation(indicator.animation);
    }
  }
