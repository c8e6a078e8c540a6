/*
 * Keeps the activity's filter in step with the text field: after every edit the whole current text
 * is parsed and written, e.g. 5, 50, 500 while typing 500.
 */
package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterPriceToWatcher implements TextWatcher {
	   final FilterItemActivity activity;

	    /**
	     * Only the activity is kept; its filter field is looked up on each edit, so a filter
	     * object replaced later receives the subsequent values.
	     */
	    FilterPriceToWatcher(FilterItemActivity filterItemActivity) { this.activity = filterItemActivity; }

	    public void afterTextChanged(Editable s) {
	    	// Wires the text field to filter.maxPrice; empty or non-numeric text goes through
	    	// parseIntOrZero.
	    	activity.filter.maxPrice = FilterItemActivity.parseIntOrZero(s.toString());
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start,int before, int count) {
	    }

}
