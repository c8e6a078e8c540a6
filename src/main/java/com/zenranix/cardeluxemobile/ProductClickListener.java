/*
 * Passes a tapped product row to LizenzErweiternActivity.produktClicked, which reads the SkuDetail
 * from the row's tag.
 */
package com.zenranix.cardeluxemobile;

import android.view.View;

final class ProductClickListener implements android.view.View.OnClickListener {

	final LizenzErweiternActivity owner;

	ProductClickListener(LizenzErweiternActivity lizenzErweiternActivity) {
		owner = lizenzErweiternActivity;
	}

	public final void onClick(View view) {
		owner.produktClicked(view);
	}

}
