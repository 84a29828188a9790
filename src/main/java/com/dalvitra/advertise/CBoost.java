/*
 * Drives Chartboost's static interstitial API for one fixed location. onCreate starts the SDK and
 * caches an interstitial, and showInterstitial shows it only when one is cached. The activity's
 * lifecycle callbacks are passed straight to the SDK.
 */
package com.dalvitra.advertise;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

public class CBoost
{
	/**
	 * Every cache, check and show uses this one location, so a cached ad is found only under it.
	 */
	private static final String LOCATION = "Default";
	private String              mLogTag;
	
	
	public void onCreate(Activity activity, String appId, String appSignature, String packageName)
	{
		mLogTag = packageName + " CBoost";
		// The SDK is started with the app credentials before its onCreate, and caching comes last.
		Chartboost.startWithAppId(activity, appId, appSignature);
		Chartboost.onCreate(activity);
		Chartboost.cacheInterstitial(LOCATION);
	}
	
	
	public boolean isReady() { return Chartboost.hasInterstitial(LOCATION); }
	
	
	public void showInterstitial()
	{
		if (isReady())
		{
			Chartboost.showInterstitial(LOCATION);
		}
		else
		{
			Log.i(mLogTag, "showInterstitial: none cached");
		}
	}
	
	
	/**
	 * Each of these must be called from the matching activity callback, passing that activity.
	 */
	public void onStart(Activity activity)   { Chartboost.onStart(activity); }
	public void onResume(Activity activity)  { Chartboost.onResume(activity); }
	public void onPause(Activity activity)   { Chartboost.onPause(activity); }
	public void onStop(Activity activity)    { Chartboost.onStop(activity); }
	public void onDestroy(Activity activity) { Chartboost.onDestroy(activity); }
	
	
	/**
	 * True when Chartboost consumed the back press, closing a showing interstitial.
	 */
	public boolean onBackPressed() { return Chartboost.onBackPressed(); }
}
