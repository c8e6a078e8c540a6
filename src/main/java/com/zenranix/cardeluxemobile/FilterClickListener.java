/*
 * Opens FilterItemActivity to add a search, unless the session already holds maxFilters searches.
 * For example, with a limit of 5 and 5 searches it shows a limit message and opens nothing. The
 * startingActivity flag is set just before the start.
 */
package com.zenranix.cardeluxemobile;

import android.content.Intent;
import android.view.View;

final class FilterClickListener implements android.view.View.OnClickListener {

	final MainActivity owner;

	FilterClickListener(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void onClick(View view) {
		if ((MainActivity.session.filters != null) && (MainActivity.session.filters.size() >= MainActivity.session.maxFilters)){			
			owner.showMessage(owner.getResources().getString(R.string.StringFilterAnzahlErreicht));
		}
		else{
			Intent i = new Intent(owner, FilterItemActivity.class);
			owner.startingActivity = true;
			owner.startActivity(i);		
		}
	}

}
