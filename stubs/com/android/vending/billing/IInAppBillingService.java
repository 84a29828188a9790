// Stand-in for Google Play's in-app billing service, version 3, with purchases kept in memory. It
// answers unpaid: nothing is owned and every buy is refused as cancelled by the user. Only a test's
// own call may give it a buy intent to hand out or a purchase to hold.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IInAppBillingService
{
   private static final IInAppBillingService sStore = new IInAppBillingService();

   private PendingIntent mBuyIntent = null;
   /** Purchase token to the purchase's data and signature. */
   private final Map<String, String[]> mPurchases = new LinkedHashMap<String, String[]>();

   public static class Stub
   {
      /** Every binding reaches the one store. */
      public static IInAppBillingService asInterface(IBinder binder) { return sStore; }
   }

   /** A test's own call: the next buy hands out this intent. */
   public static void setBuyIntent(PendingIntent buyIntent) { sStore.mBuyIntent = buyIntent; }

   /** A test's own call: the store holds this purchase, its data in the billing JSON. */
   public static void holdPurchase(String purchaseData, String signature) throws JSONException
   {
      sStore.mPurchases.put(new JSONObject(purchaseData).getString("purchaseToken"), new String[] {purchaseData, signature});
   }

   public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException
   {
      return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
   }

   public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException
   {
      Bundle bundle = new Bundle();
      bundle.putInt("RESPONSE_CODE", mBuyIntent == null ? 1 : 0);
      bundle.putParcelable("BUY_INTENT", mBuyIntent);
      Log.i("Billing", "buy " + sku + (mBuyIntent == null ? " cancelled by the user" : " started"));
      mBuyIntent = null;
      return bundle;
   }

   public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException
   {
      ArrayList<String> data = new ArrayList<String>();
      ArrayList<String> signatures = new ArrayList<String>();
      for (String[] purchase : mPurchases.values())
      {
         data.add(purchase[0]);
         signatures.add(purchase[1]);
      }
      Bundle bundle = new Bundle();
      bundle.putInt("RESPONSE_CODE", 0);
      bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
      bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
      return bundle;
   }

   public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException
   {
      boolean owned = mPurchases.remove(purchaseToken) != null;
      Log.i("Billing", "consume " + purchaseToken + (owned ? " done" : ": not owned"));
      return owned ? 0 : 8;
   }
}
