/*
 * Full-screen image viewer. A Gallery strip backed by GalleryAdapter lists the drawables in
 * ImageIDs, and selecting one shows it in the ImageSwitcher with fade-in and fade-out animations.
 * The switcher builds its two child views through makeView, which is why setFactory is called
 * before any image is set. The gallery and the switcher read the same array, so a gallery position
 * indexes both.
 */
package com.zenranix.cardeluxemobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

public class ImageSliderActivity extends Activity
	implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	
	public static CarOffer selectedVehicle = null;
	private ImageSwitcher imageSwitcher;
	/**
	 * Fixed resource ids; images points to the same array, so the gallery's count and the
	 * switcher's lookups always agree.
	 */
	Integer[] ImageIDs = { R.mipmap.delete, R.mipmap.loeschen, R.mipmap.speichern, };
	private Integer[] images = ImageIDs;
	
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(android.graphics.Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageslider); 
		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// ImageSwitcher needs its factory before images are set, because setImageResource draws on
		// the views the factory creates.
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new GalleryAdapter(this, this));
		gallery.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// The position comes from the gallery, whose count is ImageIDs.length, so it stays within
		// images.
		imageSwitcher.setImageResource(images[position]);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
}
