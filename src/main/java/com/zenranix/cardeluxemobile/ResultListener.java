/*
 * Receives list choices, keyed by listKey: one pick as value plus text, several as a list.
 */
package com.zenranix.cardeluxemobile;

import java.util.List;

public interface ResultListener {

	void onSingleChoiceSelected(int listKey, int valueSelected, final String textSelected);	
	void onMultiChoiceSelected(int listKey, List valuesSelected);	

}
