// Stand-in for the Flurry analytics SDK: keeps the key and session, logs each event under "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
   private static boolean sLogEnabled;
   private static String sApiKey;
   private static Context sSession;

   public static void setLogEnabled(boolean enabled) { sLogEnabled = enabled; }

   public static void init(Context context, String apiKey)
   {
      sApiKey = apiKey;
      log("init " + apiKey);
   }

   public static void onStartSession(Context context)
   {
      sSession = context;
      log("session started for " + sApiKey);
   }

   public static void onEndSession(Context context)
   {
      sSession = null;
      log("session ended for " + sApiKey);
   }

   public static void logEvent(String name) { log("event " + name); }

   public static void logEvent(String name, Map<String, String> parameters) { log("event " + name + " " + parameters); }

   public static void endTimedEvent(String name) { log("timed event ended " + name); }

   private static void log(String text)
   {
      // With logging off the event goes nowhere, unlike real Flurry, which still records events
      // when its logging is off.
      if (sLogEnabled)
         Log.i("Flurry", text + (sSession == null ? "" : " (in session)"));
   }
}
