/*
 * Hosts one ad slot that shows either a Google AdView or a custom image ad, both taken from a
 * layout inflated into this LinearLayout. updateAdsView hides the image and sets up a Google ad,
 * whose load and failure callbacks switch visibility and report to the shared AdsViewModel through
 * a main-looper Handler. updateCustomAdsView and setCustomAdsImageBitmap instead destroy and hide
 * the AdView and show the image. Clicking the image opens the URL held by AdsViewModel.
 */
package com.elrenex.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ftigroups.elrenex.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elrenex.model.AdsViewModel;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

/**
 *This class is for advertisement view by which image can be shown
 */

public class CustomAdsView extends LinearLayout {

	private ImageView imageView;
	private AdView googleAdsView;
	
	private OnClickListener imageListner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The model is fetched on every click rather than cached, and a null model makes the
			// click do nothing; its URL is parsed and sent as an ACTION_VIEW intent to whichever
			// activity handles it.
			AdsViewModel adsViewModel = AdsViewModel.getInstance(getContext());
			if (adsViewModel != null) {
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(adsViewModel.getAdsImageUrl()));  
				getContext().startActivity(intent);
			}
		}
	};

	public CustomAdsView(Context context) {
		super(context);
		initView();
	}

	public CustomAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		LayoutInflater inflate = LayoutInflater.from(getContext());
		// With attachToRoot true the layout's views become children of this LinearLayout, so the
		// lookups below search this container.
		View view = inflate.inflate(R.layout.custom_add_view_layout, this, true);
		imageView = (ImageView) view.findViewById(R.id.customAdImageView);
		imageView.setOnClickListener(imageListner);
		googleAdsView =  (AdView) view.findViewById(R.id.adView);
	}

	public AdView getGoogleAdsView() {
		return googleAdsView;
	}

	public void setGoogleAdsView(AdView googleAdsView) {
		this.googleAdsView = googleAdsView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Only the stored reference changes; the click listener set in initView is not applied to the
	 * new view.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Does nothing when imageView is null; otherwise the Google ad is destroyed and hidden before
	 * the bitmap is shown.
	 */
	public void setCustomAdsImageBitmap(Bitmap bitmap) {
		if (imageView != null) {
			hideGoogleAds();
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public void hideGoogleAds() {
		if (googleAdsView != null) {
			// The AdView is destroyed but kept in the layout as GONE, and showGoogleAdsView later
			// reconfigures this same instance.
			googleAdsView.destroy();
			googleAdsView.setVisibility(View.GONE);
		}
	}
	
	private void showGoogleAdsView() {
		int availableStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
		// Nothing is shown unless Play Services reports SUCCESS; the view is then made visible
		// before any ad has loaded.
		if (googleAdsView != null && availableStatus == ConnectionResult.SUCCESS) {
			googleAdsView.setVisibility(View.VISIBLE);
			Utility.setupAdView(getContext(), googleAdsView);
			final AdsViewModel adsViewModel = AdsViewModel.getInstance(getContext());
			// Built on the main looper and handed to the model in both ad callbacks, each of which
			// acts only when the model is non-null.
			final Handler handler = new Handler(getContext().getMainLooper());
			googleAdsView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (adsViewModel != null) {
						adsViewModel.showAdsView(handler);
						imageView.setVisibility(View.GONE);
						googleAdsView.setVisibility(View.VISIBLE);
						// bringToFront moves the AdView to the top of this container's child order
						// so it draws over the image.
						googleAdsView.bringToFront();
					}
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					if (adsViewModel != null) {
						imageView.setVisibility(View.GONE);
						googleAdsView.setVisibility(View.GONE);
						adsViewModel.hideAdsView(handler);
					}
				}
			});
		}
	}
	
	public void hideCustomAdsView() {
		if (googleAdsView != null)
			googleAdsView.destroy();
		if (imageView != null)
			imageView.setVisibility(View.GONE);
	}
	
	public void hideCustomAdsView(Handler handler) {
		// Does the same as the no-argument version, but on the handler's thread, so a caller off
		// that thread can post the view changes to it.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (googleAdsView != null)
					googleAdsView.destroy();
				if (imageView != null)
					imageView.setVisibility(View.GONE);
			}
		});
	}
	
	private void showCustomAdsView() {
		if (googleAdsView != null)
			googleAdsView.destroy();
		// Visibility changes only when the image is GONE, so an INVISIBLE image is left as it is.
		if (imageView.getVisibility() == View.GONE)  {
			imageView.setVisibility(View.VISIBLE);
			LogUtility.printInfoMessage(" imageview is visible");
		}
	}
	
	public void updateAdsView() {
		// The image is hidden and the old ad destroyed first; it stays hidden until
		// setCustomAdsImageBitmap or updateCustomAdsView runs.
		hideCustomAdsView();
		showGoogleAdsView();
	}
	
	public void updateCustomAdsView() {
		// The image reappears with whatever bitmap it already holds.
		hideGoogleAds();
		showCustomAdsView();
	}
}
