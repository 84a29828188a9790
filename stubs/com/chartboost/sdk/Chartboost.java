// Stand-in for the Chartboost SDK: takes the activity lifecycle, caches interstitials by location,
// shows a cached one, closes it on back press and then caches the next.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
   private static final Set<String> sCached = new HashSet<String>();
   private static String sShowing = null;

   public static void startWithAppId(Activity activity, String appId, String appSignature) { Log.i("Chartboost", "started " + appId); }

   public static void onCreate(Activity activity) { Log.i("Chartboost", "onCreate " + activity); }
   public static void onStart(Activity activity) { Log.i("Chartboost", "onStart " + activity); }
   public static void onResume(Activity activity) { Log.i("Chartboost", "onResume " + activity); }
   public static void onPause(Activity activity) { Log.i("Chartboost", "onPause " + activity); }
   public static void onStop(Activity activity) { Log.i("Chartboost", "onStop " + activity); }
   public static void onDestroy(Activity activity) { Log.i("Chartboost", "onDestroy " + activity); }

   public static void cacheInterstitial(String location)
   {
      sCached.add(location);
      Log.i("Chartboost", "interstitial loaded at " + location);
   }

   public static boolean hasInterstitial(String location) { return sCached.contains(location); }

   public static void showInterstitial(String location)
   {
      if (sCached.remove(location))
      {
         sShowing = location;
         Log.i("Chartboost", "interstitial shown at " + location);
      }
   }

   /** True when a showing interstitial took the press and closed. */
   public static boolean onBackPressed()
   {
      if (sShowing == null)
         return false;
      Log.i("Chartboost", "interstitial closed at " + sShowing);
      String location = sShowing;
      sShowing = null;
      cacheInterstitial(location);
      return true;
   }
}
