/*
 * Shows a banner ad inside a fragment. It tries a Facebook Audience Network banner first and, if
 * that fails, replaces it with a Google Mobile Ads smart banner that uses the given ad unit id.
 * The id comes from the fragment arguments on first creation and from saved state after
 * recreation. onSaveInstanceState writes the id back so it survives recreation. When the id is
 * null, the inflated layout is returned with no banner.
 */
package com.selmevel.relaxingnaturesounds.ui.ads;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.selmevel.relaxingnaturesounds.R;

public class AdFragment extends Fragment {

	private static final String TAG = "AdFragment";
	/**
	 * The same key is used for the arguments bundle and the saved-state bundle.
	 */
	public static final String AD_UNIT_ID = "AD_UNIT_ID";
	AdView fbAdView;
	String adUnitId;

	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater,
	 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_ad, container, false);

		if(savedInstanceState!=null) {
			adUnitId = savedInstanceState.getString(AD_UNIT_ID);
		}
		else {
			// On first creation, getArguments() is dereferenced directly, so the fragment must be
			// given arguments.
			adUnitId = getArguments().getString(AD_UNIT_ID);
		}

		if(adUnitId!=null) {
			final FrameLayout frameLayout_ad_container = v.findViewById(R.id.frameLayout_ad_container);

			// The Facebook banner has a fixed height of 50 dp. adUnitId is used only by the Google
			// fallback.
			fbAdView = new AdView(v.getContext() , "YOUR_FACEBOOK_PLACEMENT_ID" , AdSize.BANNER_HEIGHT_50);
			fbAdView.setId(R.id.fb_banner_ad);
			fbAdView.setAdListener(new AdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
					Log.e(TAG , "Banner ad failed to load: "+ adError.getErrorMessage());

					// Fall back to a Google banner when the Facebook banner fails
					com.google.android.gms.ads.AdView googleAdView = new com.google.android.gms.ads.AdView(v.getContext());
					googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
					googleAdView.setAdUnitId(adUnitId);
					AdRequest adRequest = new AdRequest.Builder().build();

					// The failed banner is removed before the Google one is added, so the
					// container shows a single banner.
					frameLayout_ad_container.removeView(fbAdView);
					frameLayout_ad_container.addView(googleAdView);
					googleAdView.loadAd(adRequest);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					Log.d(TAG, "Banner ad is loaded and ready to be displayed!");
				}

				@Override
				public void onAdClicked(Ad ad) {
					Log.d(TAG, "Banner ad clicked!");
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Log.d(TAG, "Banner ad impression logged!");
				}
			});

			frameLayout_ad_container.addView(fbAdView);
			fbAdView.loadAd();
		}


		return v;
	}

	@Override
	public void onSaveInstanceState( @NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The id is saved even when null. A null id makes the next onCreateView skip the ad
		// entirely.
		outState.putString(AD_UNIT_ID , adUnitId);
	}
}
