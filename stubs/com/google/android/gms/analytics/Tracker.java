// Stand-in for a Google Analytics tracker: keeps its id and screen name, logs each hit under "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
   private final String mTrackingId;
   private String mScreenName;

   Tracker(String trackingId) { mTrackingId = trackingId; }

   public void setScreenName(String screenName) { mScreenName = screenName; }

   public void send(Map<String, String> hit)
   {
      Log.i("GoogleAnalytics", mTrackingId + " screen=" + mScreenName + " " + hit);
   }
}
