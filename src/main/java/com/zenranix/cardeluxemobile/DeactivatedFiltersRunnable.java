/*
 * Shows a warning if any search in the shared session's filter list has a result limit of exactly
 * 1. The scan stops at the first match. It then refreshes the owner's filter list whether or not a
 * warning was shown.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;

final class DeactivatedFiltersRunnable implements Runnable {

	final MainActivity owner;

	DeactivatedFiltersRunnable(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		boolean hasdeactivated = false;
		if (MainActivity.session.filters != null){
			for (CarSearch search : MainActivity.session.filters){
				if (search.resultLimit == 1){
					hasdeactivated = true;
					break;
				}
			}
			if (hasdeactivated){
				owner.showMessage(owner.getResources().getString(R.string.StringFilterWurdenDeaktiviert));
			}
		}
		owner.refreshFilterList();
	}

}
