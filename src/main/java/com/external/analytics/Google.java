/*
 * Wraps one Google Analytics tracker created in onCreate. Every other method sends through that
 * tracker, so calling any of them before onCreate throws a NullPointerException.
 */
package com.external.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Google
{
   private Tracker mTracker;
   
   public void onCreate(
      Context context, String trackingId)
   {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);     
      mTracker = analytics.newTracker(trackingId);
   }
   
   public void nativeScreenName(
      String name)
   {
      // The screen name stays set on the tracker, so later hits sent through it are attributed to
      // this screen too.
      mTracker.setScreenName(name);
      mTracker.send(new HitBuilders.ScreenViewBuilder().build());
   }
   
   public void nativeLogEvent(
      String category, String action, String label)
   {
      mTracker.send(new HitBuilders.EventBuilder()
         .setCategory(category).setAction(action)
         .setLabel(label).build());
   }
   
   /**
    * Timing is reported as an event. For (Level, Duration, 42), the hit has category Level, action
    * Duration and event value 42, with no label set.
    */
   public void nativeLogTiming(
      String category, String name, int value)
   {
      mTracker.send(new HitBuilders.EventBuilder()
         .setCategory(category)
         .setAction(name)
         .setValue(value)
         .build());
   }
}
