package com.norvinor.ui;

class RepeatRunnable implements Runnable {

	final RepeatingButton button;
	
	RepeatRunnable(RepeatingButton button) {
		this.button = button;
	}
	
    /**
     * Reports one repeat and schedules the next one.
     */
    @Override
    public void run() {
    	// Reschedules itself until the end of the press removes it.
    	button.dispatchRepeat(false, button.lastDirection);
        button.postDelayed(this, button.repeatInterval);
    }

}
