/*
 * Runs a native game library inside an Android activity and gives that native code static entry
 * points for interstitial ads and analytics events. onCreate stores the instance in a static field
 * and builds the Flurry, Google, Chartboost, AdMob and Facebook helpers. Every static method
 * reaches those helpers through that field, so none may be called before onCreate has run. Ad work
 * is posted to the UI thread, lifecycle callbacks are forwarded to the helpers, and full-screen
 * mode is reapplied whenever the system bars could reappear.
 */
package com.dalvitra.stacker;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dalvitra.advertise.AdMob;
import com.dalvitra.advertise.CBoost;
import com.dalvitra.advertise.FBook;
import com.external.analytics.Flurry;
import com.external.analytics.Google;
import com.external.gamecenter.GameCenterActivity;

public class GameActivity extends GameCenterActivity
{
	/**
	 * Static handle to the most recently created activity; the static native entry points have no
	 * instance of their own and use this one.
	 */
	private static GameActivity mActivity = null;
	private final String        mPackageName = "Flawless Hit";
	
	private Flurry mFlurry = null;
	private Google mGoogle = null;
	private AdMob  mAdMob  = null;
	private CBoost mCBoost = null;
	private FBook  mFBook  = null;
	
	
	public GameActivity()
	{
		super(CLIENT_GAMES);
	}
	
	
	// Game Center
	
	@Override public void onSignInFailed()    { }
	@Override public void onSignInSucceeded() { }
	
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		mActivity = this;
		setContext(this);
		
		mFlurry = new Flurry();
		mFlurry.onCreate(this, "YOUR_FLURRY_API_KEY", true);
		mFlurry.nativeScreenName(mPackageName);
		
		mGoogle = new Google();
		mGoogle.onCreate(this, "YOUR_GOOGLE_TRACKING_ID");
		mGoogle.nativeScreenName(mPackageName);
		mGoogle.nativeLogEvent("Startup", "", "");
		
		mCBoost = new CBoost();
		mCBoost.onCreate(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE", mPackageName);
		
		mAdMob = new AdMob();
		mAdMob.onCreate(this, "YOUR_ADMOB_AD_UNIT_ID", mPackageName);
		
		mFBook = new FBook();
		mFBook.onCreate(this, "YOUR_FACEBOOK_PLACEMENT_ID", mPackageName);
		
		// The visibility-change listener API starts at Honeycomb, so older devices skip these
		// listeners and only get the onResume and onWindowFocusChanged calls to hideSystemUI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
			{
				@Override
				public void onSystemUiVisibilityChange(int visibility) { hideSystemUI(); }
			});
			decorView.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) { hideSystemUI(); }
			});
		}
	}
	
	
	// CBoost
	
	public static boolean nativeCBoostIsReady()
	{		
		// Unlike the Facebook and AdMob checks, this only reports readiness and never starts
		// loading an ad.
		return mActivity.mCBoost.isReady();
	}
	
	
	public static void nativeCBoostShowInterstitial()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Reads mActivity when the runnable runs, so it uses whichever activity was set
				// last.
				mActivity.mCBoost.showInterstitial();
			}
		});
	}
	
	
	// Facebook
	
	public static boolean nativeFBookIsReady()
	{
		boolean retVal = mActivity.mFBook.isReady();
		// When no ad is loaded, caching is queued on the UI thread, but this call still returns
		// false, so the caller must poll again later.
		if (!retVal)
		{
			// Captured in a final local so the runnable acts on the activity current at call time
			// rather than re-reading the static field.
			final GameActivity app = mActivity;
			
			app.runOnUiThread(new Runnable()
			{
				public void run()
				{
					app.mFBook.cacheInterstitial();
				}
			});
		}
		
		return retVal;
	}
	
	
	public static void nativeFBookShowInterstitial()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mActivity.mFBook.showInterstitial();
			}
		});
	}
	
	
	// AdMob
	
	public static boolean nativeAdMobIsReady()
	{
		boolean retVal = mActivity.mAdMob.isReady();
		if (!retVal)
		{
			final GameActivity app = mActivity;
			
			app.runOnUiThread(new Runnable()
			{
				public void run()
				{
					app.mAdMob.cacheInterstitial();
				}
			});
		}
		
		return retVal;
	}
	
	
	public static void nativeAdMobShowInterstitial()
	{
		// Same capture as the readiness checks: the posted show call targets this activity even if
		// the static field changes before it runs.
		final GameActivity app = mActivity;
		
		app.runOnUiThread(new Runnable()
		{
			public void run()
			{
				app.mAdMob.showInterstitial();
			}
		});
	}
	
	
	// Flurry
	
	public static void nativeScreenName(String name) { mActivity.mFlurry.nativeScreenName(name); }
	public static void nativeLogEvent(String category, String action, String label) { mActivity.mFlurry.nativeLogEvent(category, action, label); }
	public static void nativeLogTiming(String category) { mActivity.mFlurry.nativeLogTiming(category); }
	
	
	// Google
	
	public static void nativeGoogleScreenName(String name) { mActivity.mGoogle.nativeScreenName(name); }
	public static void nativeGoogleLogEvent(String category, String action, String label) { mActivity.mGoogle.nativeLogEvent(category, action, label); }
	public static void nativeGoogleLogTiming(String category, String action, int duration) { mActivity.mGoogle.nativeLogTiming(category, action, duration); }
	
	
	// Boilerplate
	
	@Override
	public void onResume()
	{
		super.onResume();
		mCBoost.onResume(this);
		hideSystemUI();
	}

	
	private void hideSystemUI()
	{
		int     SDK_INT = Build.VERSION.SDK_INT;
		View    view    = getWindow().getDecorView();
		
		// API 14 to 18 only dims the navigation bar and hides the status bar, so a touch brings
		// the bars back and the listeners hide them again. API 19 and up hides both bars with
		// sticky immersive mode, and the layout flags keep content sized as if the bars were
		// absent.
		if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		else if (SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
									   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |               View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Reapplied only on gaining focus, for example after a dialog or ad closes.
		if (hasFocus)
		{
			hideSystemUI();
		}
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		mFlurry.onStart(this);
		mCBoost.onStart(this);
	}
	
	
	@Override
	public void onStop()
	{
		// The helpers stop before super.onStop, the reverse of onStart, where super runs first.
		mFlurry.onStop(this);
		mCBoost.onStop(this);
		super.onStop();
	}
	
	
	@Override
	public void onPause()
	{
		mCBoost.onPause(this);
		super.onPause();
	}


	@Override
	public void onDestroy()
	{
		mCBoost.onDestroy(this);
		mFBook.onDestroy();
		super.onDestroy();
	}

	
	@Override
	public void onBackPressed()
	{
		// Chartboost gets the back press first; when it reports the press as handled, the default
		// back action, which would finish the activity, is skipped.
		if (!mCBoost.onBackPressed())
		{
			super.onBackPressed();
		}
	}
	
	
	static
	{
		// Loads the native library "Game" when the class is initialized, before any instance or
		// onCreate runs.
		System.loadLibrary("Game");
	}
}
