/*
 * Thin wrapper over the static FlurryAgent API. onCreate initialises it, onStart and onStop open
 * and close a session, and the remaining methods turn screen names, events and timing names into
 * Flurry calls.
 */
package com.external.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Flurry
{
   public void onCreate(
      Context context, String appId, boolean logEnabled)
   {
      FlurryAgent.setLogEnabled(logEnabled);
      FlurryAgent.init(context, appId);
   }
   
   public void onStart(
      Context context)
   {
      FlurryAgent.onStartSession(context);
   }
   
   public void onStop(
      Context context)
   {
      FlurryAgent.onEndSession(context);
   }
   
   public void nativeScreenName(
      String name)
   {
      FlurryAgent.logEvent(name);
   }
   
   public void nativeLogEvent(
      String category, String action, String label)
   {
      // Category becomes the event name, and action and label become parameters. For example,
      // (Game, Start, Level1) logs event Game with Action=Start and Label=Level1.
      Map<String,String> values = new HashMap<String,String>();
      values.put("Action", action);
      values.put("Label", label);
      FlurryAgent.logEvent(category, values);
   }
   
   public void nativeLogTiming(
      String name)
   {
      FlurryAgent.endTimedEvent(name);
   }
}
