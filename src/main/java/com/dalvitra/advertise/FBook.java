/*
 * Wraps one Facebook interstitial in the same shape as the AdMob wrapper. onCreate builds it for
 * the placement and loads it, showInterstitial shows only a loaded ad, and cacheInterstitial loads
 * again. onDestroy releases the ad, after which it must not be used.
 */
package com.dalvitra.advertise;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.InterstitialAd;

public class FBook
{
	private InterstitialAd mInterstitial = null;
	private String         mLogTag;
	
	
	public void onCreate(Activity activity, String placementId, String packageName)
	{
		mLogTag = packageName + " FBook";
		mInterstitial = new InterstitialAd(activity, placementId);
		cacheInterstitial();
	}
	
	
	public boolean isReady() { return mInterstitial.isAdLoaded(); }
	
	
	public void cacheInterstitial()
	{
		Log.i(mLogTag, "cacheInterstitial");
		mInterstitial.loadAd();
	}
	
	
	public void showInterstitial()
	{
		if (mInterstitial.isAdLoaded())
		{
			mInterstitial.show();
		}
		else
		{
			Log.i(mLogTag, "showInterstitial: none loaded");
		}
	}
	
	
	public void onDestroy() { mInterstitial.destroy(); }
}
