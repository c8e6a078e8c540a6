/*
 * Gives the gallery one new ImageView per entry in the owning ImageSliderActivity's ImageIDs
 * array, each sized to wrap its content. The count follows the array's length.
 */
package com.zenranix.cardeluxemobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class GalleryAdapter extends BaseAdapter {

	final ImageSliderActivity owner;
	private Context 	myContext;

	public GalleryAdapter(ImageSliderActivity imageSliderActivity, Context context) {
		
		owner 			= imageSliderActivity;
		myContext 		= context;
	}

	@Override
	public final int getCount() {
		return owner.ImageIDs.length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView = new ImageView(myContext);
		imageView.setImageResource(owner.ImageIDs[position]);
		imageView.setAdjustViewBounds(true);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

		return imageView;
	}
}
