/*
 * On every edit, the full text of the field is parsed with parseIntOrZero and written into the
 * activity's filter, so intermediate values such as 2 and 20 are stored while typing.
 */
package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterRegistrationFromWatcher implements TextWatcher {
	final FilterItemActivity activity;

	/**
	 * activity.filter is dereferenced at each edit, so whichever filter object the activity holds
	 * then is the one updated; beforeTextChanged and onTextChanged do nothing.
	 */
	FilterRegistrationFromWatcher(FilterItemActivity filterItemActivity) { this.activity = filterItemActivity; }

	public void afterTextChanged(Editable s) {
		// Wires the text field to filter.minRegistration; empty or non-numeric text goes through parseIntOrZero.
		activity.filter.minRegistration = FilterItemActivity.parseIntOrZero(s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start,int before, int count) {
	}

}
