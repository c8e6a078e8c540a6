package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterFieldWatcherN implements TextWatcher {
	   final FilterItemActivity activity;

	    FilterFieldWatcherN(FilterItemActivity adapter) { this.activity = adapter; }

	    public void afterTextChanged(Editable s) {
	    	// Wires the text field to filter.minPower; empty or non-numeric text goes through
	    	// parseIntOrZero.
	    	activity.filter.minPower = FilterItemActivity.parseIntOrZero(s.toString());
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start,int before, int count) {
	    }

}
