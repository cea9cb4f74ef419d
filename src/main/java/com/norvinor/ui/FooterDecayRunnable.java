/*
 * Shrinks an OverscrollListView footer toward footerBase by computeStep every 32 ms, stopping once
 * it reaches the base, no child is laid out, or footerSettling is set.
 */
package com.norvinor.ui;

class FooterDecayRunnable implements Runnable {

	final OverscrollListView listView;

	FooterDecayRunnable(OverscrollListView view) {
		this.listView = view;
	}

	@Override
	public void run() {

		if (listView.getChildAt(0) != null
				&& listView.footerHeight > listView.footerBase
				&& !listView.footerSettling) {
			listView.setFooterHeight(OverscrollListView
					.computeStep(listView.footerHeight - listView.footerBase)
					+ listView.footerBase);

			listView.postDelayed(this, 32);
		}

	}

}
