// Stand-in for the Google Mobile Ads interstitial: loads when asked and shows once for each load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
   private String mAdUnitId;
   private boolean mLoaded = false;

   public InterstitialAd(Context context) { }

   public void setAdUnitId(String adUnitId) { mAdUnitId = adUnitId; }

   public void loadAd()
   {
      mLoaded = true;
      Log.i("AdMob", "interstitial loaded for " + mAdUnitId);
   }

   public boolean isLoaded() { return mLoaded; }

   public void show()
   {
      if (mLoaded)
      {
         mLoaded = false;
         Log.i("AdMob", "interstitial shown for " + mAdUnitId);
      }
   }
}
