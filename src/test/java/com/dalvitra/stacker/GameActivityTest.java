/*
 * Robolectric tests for the phone game activity, plus the helpers that GameActivityTVTest imports.
 * logged searches captured log lines by tag, idle runs pending main-looper tasks, and IMMERSIVE is
 * the full-screen flag set both activities must keep. The tests check the startup wiring of
 * analytics and the three ad networks, and lifecycle forwarding on stop and destroy. They also
 * cover how each ad wrapper shows and caches again, and that analytics calls reach their logs.
 */
package com.dalvitra.stacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
   /**
    * Sticky immersive mode with hidden navigation and status bars and a stable full-screen layout;
    * tests compare the decor view's flags to exactly this combination.
    */
   static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

   private final ActivityController<GameActivity> mController = Robolectric.buildActivity(GameActivity.class).setup();
   private final GameActivity mActivity = mController.get();

   static boolean logged(String tag, String text)
   {
      // Substring match on any line logged under the exact tag, so a test can check part of a
      // message.
      return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
   }

   static void idle()
   {
      // Runs every task already posted to the main looper, needed where the activity posts work
      // instead of doing it during the call.
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void startSetsUpAnalyticsAdsAndFullScreen()
   {
      assertTrue(logged("Flurry", "session started for YOUR_FLURRY_API_KEY"));
      assertTrue(logged("GoogleAnalytics", "screen=Flawless Hit {type=event, category=Startup"));
      assertTrue(logged("Chartboost", "onResume"));
      assertTrue(GameActivity.nativeAdMobIsReady() && GameActivity.nativeFBookIsReady() && GameActivity.nativeCBoostIsReady());
      GameActivity.nativeShowAchievements();
      assertTrue(shadowOf(mActivity).getNextStartedActivity() != null);
      final View decor = mActivity.getWindow().getDecorView();
      assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
      // The flags are cleared, then regaining window focus must restore them.
      decor.setSystemUiVisibility(0);
      mActivity.onWindowFocusChanged(true);
      assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
   }

   @Test
   public void stopAndDestroyReachFlurryAndAds()
   {
      mController.pause().stop().destroy();
      assertTrue(logged("Flurry", "session ended"));
      assertTrue(logged("Chartboost", "onDestroy"));
      assertTrue(logged("FacebookAds", "interstitial destroyed"));
   }

   @Test
   public void chartboostTakesBackPressWhileShowing()
   {
      // Showing takes the cached ad, so none is ready. The first back press is consumed to close
      // it, so the activity stays and an ad is cached again. Only the second back press finishes
      // the activity.
      GameActivity.nativeCBoostShowInterstitial();
      idle();
      assertFalse(GameActivity.nativeCBoostIsReady());
      mActivity.onBackPressed();
      assertFalse(mActivity.isFinishing());
      assertTrue(GameActivity.nativeCBoostIsReady());
      mActivity.onBackPressed();
      assertTrue(mActivity.isFinishing());
   }

   @Test
   public void facebookShowsOnceThenPollCaches()
   {
      GameActivity.nativeFBookShowInterstitial();
      idle();
      assertTrue(logged("FacebookAds", "interstitial shown"));
      // Right after showing, the ad is no longer loaded; one more looper pass makes it ready
      // again.
      assertFalse(GameActivity.nativeFBookIsReady());
      idle();
      assertTrue(GameActivity.nativeFBookIsReady());
   }

   @Test
   public void adMobShowsOnlyLoadedThenPollCaches()
   {
      // Two shows in a row, and at least one must find nothing loaded. The log tag is the package
      // name the activity passes, plus " AdMob".
      GameActivity.nativeAdMobShowInterstitial();
      GameActivity.nativeAdMobShowInterstitial();
      idle();
      assertTrue(logged("Flawless Hit AdMob", "none loaded"));
      assertFalse(GameActivity.nativeAdMobIsReady());
      idle();
      assertTrue(GameActivity.nativeAdMobIsReady());
   }

   @Test
   public void flurryCallsReachFlurry()
   {
      GameActivity.nativeLogEvent("Level", "Won", "3");
      GameActivity.nativeLogTiming("Level");
      assertTrue(logged("Flurry", "event Level {Action=Won, Label=3}"));
      assertTrue(logged("Flurry", "timed event ended Level"));
   }

   @Test
   public void googleCallsReachGoogle()
   {
      GameActivity.nativeGoogleScreenName("Menu");
      GameActivity.nativeGoogleLogTiming("Level", "Play", 42);
      // The timing call is logged as an event whose value is the time given, 42.
      assertTrue(logged("GoogleAnalytics", "screen=Menu {type=event, category=Level, action=Play, value=42}"));
   }
}
