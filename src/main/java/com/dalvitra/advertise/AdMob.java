/*
 * Wraps one AdMob interstitial. onCreate builds it and starts a load, and isReady and
 * showInterstitial ask whether that load finished. Showing never reloads, so cacheInterstitial
 * must be called again. onCreate must come first, because every other method uses the ad it sets.
 */
package com.dalvitra.advertise;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

public class AdMob
{
	private InterstitialAd mInterstitial = null;
	private String         mLogTag;
	
	
	public void onCreate(Activity activity, String adUnitId, String packageName)
	{
		mLogTag = packageName + " AdMob";
		mInterstitial = new InterstitialAd(activity);
		mInterstitial.setAdUnitId(adUnitId);
		cacheInterstitial();
	}
	
	
	public boolean isReady() { return mInterstitial.isLoaded(); }
	
	
	public void cacheInterstitial()
	{
		Log.i(mLogTag, "cacheInterstitial");
		mInterstitial.loadAd();
	}
	
	
	public void showInterstitial()
	{
		if (mInterstitial.isLoaded())
		{
			mInterstitial.show();
		}
		else
		{
			Log.i(mLogTag, "showInterstitial: none loaded");
		}
	}
}
