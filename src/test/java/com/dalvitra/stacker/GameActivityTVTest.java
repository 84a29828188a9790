/*
 * Robolectric tests for the TV game activity, driven through its static native-facing methods the
 * way the game calls them. Each test builds a fresh resumed activity and calls a method. Where the
 * activity posts its work, idle runs it. The test then checks log lines, started intents, the
 * vibrator shadow or the returned value. The helpers and the immersive flag set come from
 * GameActivityTest. Coverage spans sign-in, leaderboards and achievements, URLs, email and
 * sharing, analytics, vibration and purchases, including what must not happen while signed out or
 * after destroy.
 */
package com.dalvitra.stacker;

import static com.dalvitra.stacker.GameActivityTest.IMMERSIVE;
import static com.dalvitra.stacker.GameActivityTest.idle;
import static com.dalvitra.stacker.GameActivityTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTVTest
{
   /**
    * setup() runs create, start, resume and visible, so sign-in and startup analytics have already
    * run when a test begins.
    */
   private final ActivityController<GameActivityTV> mController = Robolectric.buildActivity(GameActivityTV.class).setup();
   private final GameActivityTV mActivity = mController.get();

   private Intent started()
   {
      // Pops the next intent the activity started, or null when none is left, so successive calls
      // check successive intents.
      return shadowOf(mActivity).getNextStartedActivity();
   }

   @Test
   public void startUsesResourcesSignsInAndHidesSystemUi()
   {
      assertTrue(logged("Flurry", "event Flawless Hit"));
      assertTrue(logged("GoogleAnalytics", "screen=Flawless Hit {type=event, category=Startup"));
      assertTrue(logged("Game", "nativeSignInResult true"));
      assertTrue(GameActivityTV.nativeIsSigned());
      View decor = mActivity.getWindow().getDecorView();
      // Clearing the flags first shows that pause and resume put the immersive flags back.
      decor.setSystemUiVisibility(0);
      mController.pause().resume();
      assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
   }

   @Test
   public void refusedSignInReachesGame()
   {
      // The flag is static and shared by every activity, so the finally block resets it for the
      // tests that follow.
      GoogleApiClient.sRefuseSignIn = true;
      try
      {
         Robolectric.buildActivity(GameActivityTV.class).setup();
         assertTrue(logged("Game", "nativeSignInResult false"));
         assertFalse(GameActivityTV.nativeIsSigned());
      }
      finally
      {
         GoogleApiClient.sRefuseSignIn = false;
      }
   }

   @Test
   public void signOutAndSignInAgain()
   {
      GameActivityTV.nativeSignOut();
      idle();
      assertFalse(GameActivityTV.nativeIsSigned());
      // Clearing the log makes the later check see only this sign-in's result, not the one logged
      // during setup.
      ShadowLog.clear();
      GameActivityTV.nativeSignIn();
      idle();
      assertTrue(GameActivityTV.nativeIsSigned());
      assertTrue(logged("Game", "nativeSignInResult true"));
   }

   @Test
   public void showScreensOnlyWhenSignedIn()
   {
      GameActivityTV.nativeShowLeaderboard("board");
      assertEquals("board", started().getStringExtra("leaderboardId"));
      GameActivityTV.nativeShowLeaderboards();
      assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", started().getAction());
      // While signed out, a request for achievements starts nothing; the last check expects the
      // player to be signed in again afterwards.
      GameActivityTV.nativeSignOut();
      idle();
      GameActivityTV.nativeShowAchievements();
      idle();
      assertNull(started());
      assertTrue(GameActivityTV.nativeIsSigned());
   }

   @Test
   public void scoresAndAchievementsDroppedWhenSignedOut()
   {
      GameActivityTV.nativeUnlockAchievement("first");
      GameActivityTV.nativeIncrementAchievement("steps", 2);
      assertTrue(logged("Games", "unlocked [first]"));
      assertTrue(logged("Games", "steps=2"));
      GameActivityTV.nativeSignOut();
      GameActivityTV.nativeGetLeaderboardData("dropped");
      idle();
      GameActivityTV.nativeSubmitScore("dropped", 5);
      // No Games log line may mention the board named dropped, so neither the leaderboard request
      // nor the score reached the service.
      assertFalse(logged("Games", "dropped"));
   }

   @Test
   public void leaderboardDataReachesGameOnlyWithScore()
   {
      // Two submissions to one board: the result logged for it must carry 120, the first and
      // larger, while a board with no score sends nothing to the game.
      GameActivityTV.nativeSubmitScore("best", 120);
      GameActivityTV.nativeSubmitScore("best", 80);
      GameActivityTV.nativeGetLeaderboardData("best");
      GameActivityTV.nativeGetLeaderboardData("empty");
      idle();
      assertTrue(logged("Game", "nativeLeadeboardDataResult best 120 1"));
      assertFalse(logged("Game", "nativeLeadeboardDataResult empty"));
   }

   @Test
   public void openUrlStartsViewOrFails()
   {
      assertTrue(GameActivityTV.nativeOpenUrl("https://example.org"));
      assertEquals("https://example.org", started().getDataString());
      // A null URL makes the call return false instead of starting a view.
      assertFalse(GameActivityTV.nativeOpenUrl(null));
   }

   @Test
   public void composeEmailOffersChooserOverSend()
   {
      GameActivityTV.nativeComposeEmail("a@example.org", "Hi", "Body");
      // The started intent is a chooser, so the send intent and its extras are read from its
      // EXTRA_INTENT.
      Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
      assertArrayEquals(new String[] {"a@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
      assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
      assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
   }

   @Test
   public void sharePlainOffersChooserOverSend()
   {
      GameActivityTV.nativeSharePlain("Score", "120");
      Intent chooser = started();
      assertEquals("Score", chooser.getStringExtra(Intent.EXTRA_TITLE));
      assertEquals("120", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
   }

   @Test
   public void analyticsCallsReachFlurryAndGoogle()
   {
      GameActivityTV.nativeLogEvent("Level", "Won", "3");
      GameActivityTV.nativeGoogleScreenName("Menu");
      GameActivityTV.nativeGoogleLogEvent("Level", "Won", "3");
      assertTrue(logged("Flurry", "event Level {Action=Won, Label=3}"));
      assertTrue(logged("GoogleAnalytics", "screen=Menu {type=event, category=Level, action=Won, label=3}"));
   }

   @Test
   public void vibrateReachesVibrator()
   {
      ShadowVibrator vibrator = shadowOf(mActivity.getSystemService(Vibrator.class));
      GameActivityTV.nativeVibrate(200);
      assertEquals(200, vibrator.getMilliseconds());
      // Pattern and repeat index must reach the vibrator unchanged.
      GameActivityTV.nativeVibrate(new long[] {0, 100, 50}, 1);
      assertArrayEquals(new long[] {0, 100, 50}, vibrator.getPattern());
      assertEquals(1, vibrator.getRepeat());
      GameActivityTV.nativeVibrateCancel();
      assertTrue(vibrator.isCancelled());
   }

   private void startPurchases() throws Exception
   {
      // Holds one owned coins purchase in the billing service before setup; the check below shows
      // setup still does not report coins as owned.
      IInAppBillingService.holdPurchase("{\"productId\":\"coins\",\"purchaseToken\":\"t1\"}", "c2ln");
      // The SKU is added before start so that an owned coins purchase would be matched when setup
      // finishes.
      GameActivityTV.nativePurchaseAddSku("coins");
      GameActivityTV.nativePurchaseStart();
      idle();
      assertFalse(logged("Game", "nativePurchaseResult coins true"));
   }

   @Test
   public void unpaidStoreRefusesPurchase() throws Exception
   {
      startPurchases();
      // With no buy intent set, the buy is refused at once and the game hears false.
      GameActivityTV.nativePurchaseBuySku("coins", "p1");
      assertTrue(logged("Game", "nativePurchaseResult coins false"));
   }

   @Test
   public void unverifiedPurchaseResultIsRefused() throws Exception
   {
      startPurchases();
      IInAppBillingService.setBuyIntent(PendingIntent.getActivity(mActivity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
      GameActivityTV.nativePurchaseBuySku("coins", "p1");
      // Setting a buy intent lets the buy screen start, so no result reaches the game until the
      // activity result arrives.
      assertFalse(logged("Game", "nativePurchaseResult"));
      Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2ln")
         .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins\",\"purchaseToken\":\"t2\"}");
      // 10001 matches the purchase request code in InApp, so the helper takes this result; it is
      // refused and the game hears false.
      mActivity.onActivityResult(10001, Activity.RESULT_OK, data);
      assertTrue(logged("Game", "nativePurchaseResult coins false"));
   }

   @Test
   public void consumingUnownedSkuFails() throws Exception
   {
      startPurchases();
      // Nothing is owned after startPurchases, so there is no token and the consume reports false.
      GameActivityTV.nativePurchaseConusmeSku("coins");
      assertTrue(logged("Game", "nativeConsumeResult coins false"));
   }

   @Test
   public void purchaseCallsDoNothingAfterDestroy()
   {
      // After destroy, none of the purchase calls may report to the game, neither at once nor
      // after idle.
      mController.pause().stop().destroy();
      GameActivityTV.nativePurchaseAddSku("coins");
      GameActivityTV.nativePurchaseStart();
      GameActivityTV.nativePurchaseBuySku("coins", "p1");
      GameActivityTV.nativePurchaseConusmeSku("coins");
      idle();
      assertFalse(logged("Game", "nativePurchase"));
      assertFalse(logged("Game", "nativeConsume"));
   }
}
