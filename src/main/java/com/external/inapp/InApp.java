/*
 * Ties the game's native purchase code to the billing helper. start builds and sets up a helper,
 * and buySku and handleActivityResult run a purchase through it. Every purchase outcome lands in
 * onIabPurchaseFinished, which records the token in the owned map and calls the native purchase
 * callback. consumeSku spends that token and reports through the native consume callback. destroy,
 * also run at the top of start, releases the helper; afterwards buys and consumes report failure
 * and activity results return false.
 */
package com.external.inapp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.external.inapp.util.IabHelper;
import com.external.inapp.util.IabResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-app purchases of the SKUs the game adds. Each outcome reaches the game through the native
 * callbacks below.
 */
public class InApp implements IabHelper.OnPurchaseFinishedListener
{
   /**
    * Request code handed to the buy screen; the helper matches incoming activity results against
    * it.
    */
   private static final int RC_PURCHASE = 10001;

   private final Activity mActivity;
   private final String mLogTag;
   private final Set<String> mSkus = new HashSet<String>();
   /** Owned SKU to its purchase token. */
   private final Map<String, String> mOwned = new HashMap<String, String>();
   private IabHelper mHelper = null;

   public InApp(
      Activity activity, String packageName)
   {
      mActivity = activity;
      mLogTag = packageName + " InApp";
   }

   public void addSku(
      String sku)
   {
      mSkus.add(sku);
   }

   /**
    * Sets billing up with the key, then tells the game of each added SKU that is owned.
    */
   public void start(
      String base64PublicKey)
   {
      destroy();
      // The listener below keeps this local helper rather than reading mHelper, so it queries the
      // helper it was set up with.
      final IabHelper helper = new IabHelper(mActivity, base64PublicKey);
      mHelper = helper;
      helper.startSetup(new IabHelper.OnSetupFinishedListener()
      {
         @Override
         public void onIabSetupFinished(IabResult result)
         {
            Log.i(mLogTag, "start: " + result);
            if (result.isSuccess())
            {
               // Only SKUs added before setup finishes are matched. Each owned one goes through
               // the purchase callback with an OK result, so its token is stored and the game
               // hears true as if it had just been bought.
               for (Map.Entry<String, String> owned : helper.queryOwned().entrySet())
               {
                  if (mSkus.contains(owned.getKey()))
                     onIabPurchaseFinished(new IabResult(0, null), owned.getKey(), owned.getValue());
               }
            }
         }
      });
   }

   public void buySku(
      String sku, String payload)
   {
      // Before start, or after destroy, the buy fails at once with the not-set-up code instead of
      // reaching the store.
      if (mHelper == null)
         onIabPurchaseFinished(new IabResult(IabHelper.IABHELPER_NOT_SET_UP, null), sku, null);
      else
         mHelper.launchPurchaseFlow(mActivity, sku, RC_PURCHASE, this, payload);
   }

   public void consumeSku(
      String sku)
   {
      final String token = mOwned.get(sku);
      // Without a stored token, or without a helper, the result is item-not-owned. A second
      // consume of the same SKU therefore fails, because success removes the token below.
      final IabResult result = (token == null || mHelper == null)
         ? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, sku)
         : mHelper.consume(token);
      if (result.isSuccess())
         mOwned.remove(sku);
      Log.i(mLogTag, "consumeSku " + sku + ": " + result);
      nativeConsumeResult(sku, result.isSuccess());
   }

   public boolean handleActivityResult(
      int requestCode, int resultCode, Intent data)
   {
      return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
   }

   public void destroy()
   {
      if (mHelper != null)
      {
         mHelper.dispose();
         mHelper = null;
      }
   }

   @Override
   public void onIabPurchaseFinished(
      IabResult result, String sku, String purchaseToken)
   {
      if (result.isSuccess())
         mOwned.put(sku, purchaseToken);
      Log.i(mLogTag, "purchase " + sku + ": " + result);
      nativePurchaseResult(sku, result.isSuccess());
   }

   private native void nativePurchaseResult(String sku, boolean success);
   private native void nativeConsumeResult(String sku, boolean success);
}
