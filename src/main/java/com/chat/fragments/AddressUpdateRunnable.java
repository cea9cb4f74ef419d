/*
 * Applies a reverse-geocoded address to a marker on the main thread, after ReverseGeocodeThread
 * posts it through the fragment's handler.
 */
package com.chat.fragments;

class AddressUpdateRunnable implements Runnable {
	final ReverseGeocodeThread thread;
	private final LocationMarker marker;
	private final StringBuilder address;

	AddressUpdateRunnable(ReverseGeocodeThread thread, LocationMarker marker, StringBuilder address) {
		this.thread = thread;
		this.marker = marker;
		this.address = address;
	}

	@Override
	public void run() {
		// Checked again here because the fragment may pause between the post and this run.
		if (thread.owner.resumed) {
			marker.setTitle(address.toString());
			if (thread.owner.popupAddress) {
				thread.owner.mapView.postInvalidate();
			}
		}
	}
}
