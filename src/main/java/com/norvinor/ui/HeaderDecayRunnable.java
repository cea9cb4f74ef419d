/*
 * Shrinks the header by computeStep every 32 ms while it is open and no touch is active; once it
 * stops, the footer is reset to footerBase.
 */
package com.norvinor.ui;

class HeaderDecayRunnable implements Runnable {

	final OverscrollListView listView;

	HeaderDecayRunnable(OverscrollListView view) {
		this.listView = view;
	}

	@Override
	public void run() {

		if (listView.headerHeight > 0 && !listView.touching) {
			listView.setHeaderHeight(OverscrollListView.computeStep(listView.headerHeight));
			listView.postDelayed(this, 32);
		} else {
			listView.setFooterHeight(listView.footerBase);
        }
	}

}
