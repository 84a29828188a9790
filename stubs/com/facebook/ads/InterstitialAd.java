// Stand-in for the Facebook Audience Network interstitial: loads when asked and shows once for each load.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
   private final String mPlacementId;
   private boolean mLoaded = false;

   public InterstitialAd(Context context, String placementId) { mPlacementId = placementId; }

   public void loadAd()
   {
      mLoaded = true;
      Log.i("FacebookAds", "interstitial loaded for " + mPlacementId);
   }

   public boolean isAdLoaded() { return mLoaded; }

   public void show()
   {
      if (mLoaded)
      {
         mLoaded = false;
         Log.i("FacebookAds", "interstitial shown for " + mPlacementId);
      }
   }

   public void destroy()
   {
      mLoaded = false;
      Log.i("FacebookAds", "interstitial destroyed for " + mPlacementId);
   }
}
