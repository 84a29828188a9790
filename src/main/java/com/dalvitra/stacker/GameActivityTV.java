/*
 * Hosts the game as an Android activity and exposes static entry points that forward to
 * per-activity helpers for Flurry and Google analytics, sharing, vibration and in-app purchases.
 * onCreate builds those helpers after passing itself to setContext. Every static method reaches
 * the helpers by casting the inherited mContext to GameActivityTV, so they should only be called
 * once onCreate has finished. Lifecycle overrides keep the system bars hidden, bracket the Flurry
 * session between onStart and onStop, and release the purchase helper in onDestroy. Activity
 * results go to the purchase helper first and reach the superclass only if it declines them.
 */
package com.dalvitra.stacker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.external.analytics.Flurry;
import com.external.analytics.Google;
import com.external.common.Vibrate;
import com.external.gamecenter.GameCenterActivity;
import com.external.inapp.InApp;
import com.external.social.Share;

public class GameActivityTV extends GameCenterActivity
{
   /**
    * The helper fields stay null until onCreate runs. Of these, only mInApp is null-checked by the
    * static methods, and onDestroy sets it back to null.
    */
   private Flurry mFlurry = null;
   private Google mGoogle = null;
   private Share mShare = null;
   private Vibrate mVibrate = null;
   private InApp mInApp = null;

   public GameActivityTV()
   {
      super(CLIENT_GAMES);
   }

   @Override
   public void onCreate(
      Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The static methods cast the inherited mContext to this class, so the context is set here
      // before any helper is built.
      setContext(this);
      setPackageName( 
         getResources().getString(R.string.PackageTag) );

      // Flurry is created with logging enabled. Both trackers record the package tag as the first
      // screen, and Google also gets a Startup event with empty action and label.
      mFlurry = new Flurry();
      mFlurry.onCreate(this, 
         getResources().getString(R.string.FlurryAppId), true);
      mFlurry.nativeScreenName(mPackageName);
      mGoogle = new Google();
      mGoogle.onCreate(this, getResources().
         getString(R.string.GAnalyticsAppId));
      mGoogle.nativeScreenName(mPackageName);
      mGoogle.nativeLogEvent("Startup", "", "");
      mShare = new Share();
      mShare.onCreate(this, mPackageName);
      mVibrate = new Vibrate();
      mVibrate.onCreate( getApplicationContext(), mPackageName);
      // Nothing in the purchase helper is started until nativePurchaseStart is called.
      mInApp = new InApp(this, mPackageName);
      
      // Hide the system UI again whenever its visibility or the 
      // decor view's focus changes.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
      {
         // These listeners are attached only on API 11 and later. Below that, hideSystemUI sets no
         // flags anyway, since it acts only from API 14.
         final View decorView = getWindow().getDecorView();
         decorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() 
            {

               @Override
               public void onSystemUiVisibilityChange(int visibility) 
               {
                  hideSystemUI();
               }

            });
         decorView.setOnFocusChangeListener(
            new View.OnFocusChangeListener() 
            {

               @Override
               public void onFocusChange( View v, boolean hasFocus) 
               {
                  hideSystemUI();
               }

            });
      }

   }

   /**
    * Opens url with whatever activity handles ACTION_VIEW and returns true only if startActivity
    * did not throw. Any exception, such as no handler being installed, is logged and gives false.
    */
   public static boolean nativeOpenUrl(
      String url)
   {
      boolean success = false;
      try 
      {
         final Intent intent = new Intent( Intent.ACTION_VIEW ,
            Uri.parse(url));
         mContext.startActivity(intent);
         success = true;
      } 
      catch (Exception e) 
      {
         Log.e("----------------", "Url can't be opened: " + url);
      }

      return success;
   }

   /**
    * Builds a plain-text ACTION_SEND intent with one recipient and shows it through a chooser
    * titled Send email. Failures are only logged, so the caller gets no result.
    */
   public static void nativeComposeEmail(
      String addr, String subject, String body)
   {
      try 
      {
         final Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("text/plain");
         intent.putExtra(Intent.EXTRA_EMAIL, new String[] {addr});
         intent.putExtra(Intent.EXTRA_SUBJECT, subject);
         intent.putExtra(Intent.EXTRA_TEXT, body);
         mContext.startActivity(Intent.createChooser(intent, "Send email"));
      } 
      catch (Exception e) 
      {
         Log.e("----------------", "Can't compose email: " + addr);
      }
   }

   /**
    * This static entry point reports only to Flurry, where a screen name is logged as a plain
    * event. The nativeGoogle methods below are the ones that reach the Google tracker.
    */
   public static void nativeScreenName(
      String name)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mFlurry.nativeScreenName(name);
   }
   
   public static void nativeLogEvent(
      String category, String action, String label)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mFlurry.nativeLogEvent(category, action, label);
   }
   
   /**
    * Ends the Flurry timed event with this name rather than starting one.
    */
   public static void nativeLogTiming(
      String name)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mFlurry.nativeLogTiming(name);
   }
   
   public static void nativeGoogleScreenName(
      String name)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mGoogle.nativeScreenName(name);
   }

   public static void nativeGoogleLogEvent(
      String category, String action, String label)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mGoogle.nativeLogEvent(category, action, label);
   }

   /**
    * Sent as a Google event, not a timing hit: category and action carry over, and value becomes
    * the event value.
    */
   public static void nativeGoogleLogTiming(
      String category, String action, int value)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mGoogle.nativeLogTiming(category, action, value);
   }
   
   public static void nativeSharePlain(
      String title, String text)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mShare.sharePlain(title, text);
   }
   
   public static void nativeHeyZapCreate()
   {
   }
   
   public static void nativeHeyZapShowBanner(
      boolean show)
   {
   }
   
   public static boolean nativeHeyZapInterstitialIsReady()
   {
      return false;
   }
   
   public static void nativeHeyZapShowInterstitial()
   {
   }
   
   public static boolean nativeHeyZapVideoIsReady()
   {
      return false;
   }
   
   public static void nativeHeyZapShowVideo()
   {
   }
   
   public static void nativeHeyZapNativeLoad()
   {
   }
   
   public static void nativeHeyZapNativeDoClick()
   {
   }
   
   /**
    * Vibration calls go through the Vibrate helper, which catches and logs any failure, so callers
    * get no exception from the device.
    */
   public static void nativeVibrate(
      long milliseconds)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mVibrate.vibrate(milliseconds);
   }
   
   public static void nativeVibrate(
      long[] pattern, int repeat)
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mVibrate.vibratePattern(pattern, repeat);
   }
   
   public static void nativeVibrateCancel()
   {
      final GameActivityTV app =
         (GameActivityTV)mContext;
      app.mVibrate.vibrateCancel();
   }
   
   /**
    * Purchase calls do nothing once onDestroy has cleared mInApp.
    */
   public static void nativePurchaseAddSku(
      String sku)
   {
      final GameActivityTV app = (GameActivityTV)mContext;
      if (app.mInApp != null)
         app.mInApp.addSku(sku);
   }
   
   public static void nativePurchaseStart()
   {
      final GameActivityTV app = (GameActivityTV)mContext;
      if (app.mInApp != null)
      {
         // The key is joined from the pieces in StaticConstants each time start is called.
         String key = StaticConstants.getPublicKey();
         app.mInApp.start(key);
      }
   }
   
   public static void nativePurchaseBuySku(
      String sku, String payload)
   {
      final GameActivityTV app = (GameActivityTV)mContext;
      if (app.mInApp != null)
      {
         // runOnUiThread runs at once when already on the UI thread, otherwise posts. mInApp is
         // checked again inside, when the task runs.
         app.runOnUiThread(new Runnable() 
         { 
            @Override
            public void run() 
            { 
               // onDestroy runs on the UI thread and may have cleared mInApp between the post and
               // this run.
               if (app.mInApp != null)
                  app.mInApp.buySku(sku, payload); 
            } 
         });
      }
   }
   
   /**
    * Uses the same UI-thread hand-off and second null check as nativePurchaseBuySku.
    */
   public static void nativePurchaseConusmeSku(
      String sku)
   {
      final GameActivityTV app = (GameActivityTV)mContext;
      if (app.mInApp != null)
      {
         app.runOnUiThread(new Runnable() 
         { 
            @Override
            public void run() 
            { 
               if (app.mInApp != null)
                  app.mInApp.consumeSku(sku); 
            } 
         });
      }
   }
   
   /**
    * Chooses flags by API level. API 14 to 18 get low-profile fullscreen, and 19 and later get
    * immersive sticky mode with a stable layout drawn behind the bars. Below 14 nothing is set.
    * The listeners in onCreate call this again whenever the system changes visibility.
    */
   private void hideSystemUI() 
   {
      final int SDK_INT = Build.VERSION.SDK_INT;
      if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && SDK_INT < Build.VERSION_CODES.KITKAT)
      {
         getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }                   
      else if (SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         getWindow().getDecorView().setSystemUiVisibility(
            0
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
         );
      }
      
   }

   /**
    * Flags are reapplied on resume, since leaving and returning to the activity can bring the bars
    * back.
    */
   @Override
   public void onResume()
   {
      super.onResume();
      hideSystemUI();
   }

   @Override
   public void onWindowFocusChanged(
      boolean hasFocus) 
   {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus)
         hideSystemUI();
   }

   /**
    * The Flurry session starts after super.onStart and ends before super.onStop, so it covers only
    * the span between them.
    */
   @Override
   public void onStart() 
   {
      super.onStart(); 
      mFlurry.onStart(this); 
   }
   
   @Override
   public void onStop() 
   {
      mFlurry.onStop(this);
      super.onStop();
   }

   /**
    * Releases the purchase helper before the superclass teardown. The field is nulled so that
    * later static calls and queued UI tasks skip it.
    */
   @Override
   public void onDestroy()
   {
      if (mInApp != null)
      {
         mInApp.destroy();
         mInApp = null;
      }
      super.onDestroy();
   }

   /**
    * If mInApp is null, or handleActivityResult returns false, the result goes to the superclass.
    * If it returns true, the superclass never sees it.
    */
   @Override
   protected void onActivityResult(
      int requestCode, int resultCode, Intent data) 
   {
      // Pass on the activity result to the helper for handling
      if (mInApp == null || 
          (mInApp != null && !mInApp.handleActivityResult(
          requestCode, resultCode, data)))
      {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * Loads the native library named Game when the class is initialized, before any instance
    * exists. If the library is missing, class loading fails.
    */
   static
   {
      System.loadLibrary("Game");
   }
}
