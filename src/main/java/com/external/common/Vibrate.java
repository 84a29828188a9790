/*
 * Wraps the Android Vibrator service for one-shot, patterned and cancelled vibration. onCreate
 * must run first to store the context and build the log tag. Each call then looks up the service
 * afresh and swallows any exception after logging it.
 */
package com.external.common;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

public class Vibrate
{
   private Context mContext;
   private String mLogTag;
   
   public void onCreate(
      Context context, String packageName)
   {
      mContext = context;
      // With package tag Stacker, the log tag becomes "Stacker Vibrate".
      mLogTag = packageName + " Vibrate";
   }
   
   public void vibrate(
      long milliseconds)
   {
      try
      {
         // A missing VIBRATE permission, or a call before onCreate, ends up in the catch below
         // instead of reaching the caller.
         final Vibrator v = ((Vibrator)mContext.
            getSystemService(Context.VIBRATOR_SERVICE));
         v.vibrate(milliseconds);
      }
      catch (Exception e)
      {
         Log.i(mLogTag, "nativeVibrate");
         e.printStackTrace();
      }
   }
   
   public void vibratePattern(
      long[] pattern, int repeat)
   {
      try
      {
         final Vibrator v = ((Vibrator)mContext.
            getSystemService(Context.VIBRATOR_SERVICE));
         // In the Android Vibrator API, pattern alternates off and on durations in milliseconds,
         // and repeat is the index to loop from, or -1 to play once.
         v.vibrate(pattern, repeat);
      }
      catch (Exception e)
      {
         // All three methods log the same message, so the printed stack trace is what tells them
         // apart.
         Log.i(mLogTag, "nativeVibrate");
         e.printStackTrace();
      }
   }
   
   public void vibrateCancel()
   {
      try
      {
         final Vibrator v = ((Vibrator)mContext.
            getSystemService(Context.VIBRATOR_SERVICE));
         v.cancel();
      }
      catch (Exception e)
      {
         Log.i(mLogTag, "nativeVibrate");
         e.printStackTrace();
      }
   }
}
