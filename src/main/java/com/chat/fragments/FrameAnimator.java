/*
 * Cycles an ImageView through three frames while the owner's voice player plays, rescheduling
 * itself on the owner's handler every 300 ms. Once the player is idle it shows an end image chosen
 * by the loop flag.
 */
package com.chat.fragments;

import android.widget.ImageView;

import com.norvinor.R;

class FrameAnimator implements Runnable {
	FrameAnimator(MessageListFragment owner, int resourceId0, int resourceId1, int resourceId2, ImageView imageView,
			boolean stopFrame) {

		this.owner = owner;

		this.frame0 = resourceId0;
		this.frame1 = resourceId1;
		this.frame2 = resourceId2;
		this.imageView = imageView;
		this.loop = stopFrame;
		this.frameIndex = -1;
	}

	@Override
	public void run() {
		// With no voice player the animation stops without rescheduling.
		if (owner.voicePlayer != null) {
			// frameIndex starts at -1, so the first run shows frame0, then frame1, frame2 and
			// frame0 again.
			int index = ++frameIndex % 3;
			int resourceId = 0;
			switch (index) {
			case 0:
				resourceId = frame0;
				break;
			case 1:
				resourceId = frame1;
				break;
			case 2:
				resourceId = frame2;
				break;
			}
			imageView.setImageResource(resourceId);

			if (owner.voicePlayer.isIdle()) {
				if (loop)
					imageView.setImageResource(R.drawable.anim_loop_end);
				else
					imageView.setImageResource(R.drawable.anim_end);
			} else {
				owner.handler.postDelayed(this, 300);
			}
		}
	}
	
	final MessageListFragment owner;
	private final int frame0;
	private final int frame1;
	private final int frame2;
	private final ImageView imageView;
	private final boolean loop;
	int frameIndex;
}
