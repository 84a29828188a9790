/*
 * Binds to Google Play's billing service, then offers three calls on it: reading owned purchases,
 * starting a buy screen and consuming a token. startSetup must finish with an OK result before the
 * others, because only then is the service reference set. launchPurchaseFlow keeps the request
 * code, SKU and listener until handleActivityResult takes them for the matching result. Purchase
 * data from both queryOwned and handleActivityResult passes verify before any token is returned.
 * dispose unbinds and forgets the service and any pending listener.
 */
package com.external.inapp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Speaks Google Play's in-app billing, version 3. Every purchase's signature is checked against
 * the app's public key (SHA1withRSA, an X.509 key in Base64); one that does not verify is refused.
 */
public class IabHelper {
    /**
     * Codes the billing service itself returns; getResponseDesc uses these values directly as
     * RESPONSE_DESC indexes.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Helper codes count down from this base, so base minus code gives the HELPER_DESC index, e.g.
     * -1000 - (-1003) = 3.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1006;

    /**
     * Descriptions by position: index n describes service code n, so the order must match those
     * codes.
     */
    private static final String[] RESPONSE_DESC = ("OK/User canceled/Network unavailable/Billing unavailable/"
            + "Item unavailable/Developer error/Error/Item already owned/Item not owned").split("/");
    /**
     * Index n describes helper code IABHELPER_ERROR_BASE - n, so a new code needs its description
     * appended at the matching position.
     */
    private static final String[] HELPER_DESC = ("OK/Remote exception/Bad response/Signature not verified/"
            + "Intent not sent/User cancelled/Billing not set up").split("/");

    /**
     * Version and item type sent with every service call below.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, String sku, String purchaseToken);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService = null;
    private ServiceConnection mConnection = null;
    private int mRequestCode;
    private String mPurchaseSku;
    /**
     * The listener doubles as the in-progress marker: handleActivityResult accepts a result only
     * while it is set.
     */
    private OnPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Example: 8 gives "8:Item not owned" and -1006 gives "-1006:Billing not set up" (index 6),
     * while 9 or -1007 fall through to Unknown.
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) return code + ":" + RESPONSE_DESC[code];
        if (code <= IABHELPER_ERROR_BASE && IABHELPER_ERROR_BASE - code < HELPER_DESC.length) {
            return code + ":" + HELPER_DESC[IABHELPER_ERROR_BASE - code];
        }
        return code + ":Unknown";
    }

    /** Binds to the billing service and tells the listener whether in-app billing is supported. */
    public void startSetup(final OnSetupFinishedListener listener) {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect launchPurchaseFlow reports not-set-up until the service
                // connects again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A RemoteException here becomes the helper's remote-exception code, so the
                    // listener still hears back once connected.
                    response = billing.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The service is kept only when it supports in-app items; any other code still
                // reaches the listener, but later calls see no service.
                if (response == BILLING_RESPONSE_RESULT_OK) mService = billing;
                listener.onIabSetupFinished(new IabResult(response, "Setting up in-app billing"));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // If binding is refused no connection callback will come. The listener is told billing is
        // unavailable here, and the connection is cleared so dispose does not unbind it.
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
        }
    }

    /** The owned purchases whose signatures verify: SKU to purchase token. */
    public Map<String, String> queryOwned() {
        // LinkedHashMap keeps the service's order; a later purchase with the same productId
        // replaces an earlier one.
        Map<String, String> owned = new LinkedHashMap<String, String>();
        try {
            Bundle bundle = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            // A non-OK response code yields an empty map rather than an error.
            if (bundle.getInt("RESPONSE_CODE") != BILLING_RESPONSE_RESULT_OK) return owned;
            ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < data.size(); i++) {
                // Data and signature lists pair by index; a purchase whose signature fails is
                // skipped without a log line.
                if (verify(data.get(i), signatures.get(i))) {
                    JSONObject purchase = new JSONObject(data.get(i));
                    owned.put(purchase.getString("productId"), purchase.getString("purchaseToken"));
                }
            }
        } catch (RemoteException | JSONException e) {
            // A remote or JSON failure is logged, and the purchases verified up to that point are
            // still returned.
            Log.w("IabHelper", "Owned purchases not read: " + e);
        }
        return owned;
    }

    /** Starts the store's buy screen; its outcome reaches the listener through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) {
        // Starts as not-set-up, so a missing service falls through to the failure report at the
        // end.
        int response = IABHELPER_NOT_SET_UP;
        try {
            if (mService != null) {
                Bundle bundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                response = bundle.getInt("RESPONSE_CODE");
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    // Stored before the screen starts, so the result that comes back can be
                    // matched.
                    mRequestCode = requestCode;
                    mPurchaseSku = sku;
                    mPurchaseListener = listener;
                    PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // Success returns without calling the listener; the outcome arrives later
                    // through handleActivityResult.
                    return;
                }
            }
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        } catch (IntentSender.SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        }
        // Every path that did not start the screen reports here with a null token: not set up, a
        // non-OK store code, or one of the two exceptions.
        listener.onIabPurchaseFinished(new IabResult(response, "Buying " + sku), sku, null);
    }

    /** True when the result belongs to the purchase in progress, which then reaches its listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Foreign request codes, and any result after the pending one was handled or disposed,
        // return false so the caller can pass them on.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener runs, so a repeated result for the same code is refused.
        mPurchaseListener = null;
        // A missing RESPONSE_CODE extra counts as OK, and a missing intent counts as a bad
        // response.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String token = null;
        // The checks run in order. A result other than RESULT_OK is a cancel whatever the code,
        // then an OK code needs a verified signature, then a readable token. The second and third
        // branches need an OK code, so a null intent never reaches the getStringExtra call.
        if (resultCode != Activity.RESULT_OK) {
            response = IABHELPER_USER_CANCELLED;
        } else if (response == BILLING_RESPONSE_RESULT_OK && !verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            response = IABHELPER_VERIFICATION_FAILED;
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                token = new JSONObject(purchaseData).getString("purchaseToken");
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        // Non-OK store codes pass through unchanged with a null token.
        listener.onIabPurchaseFinished(new IabResult(response, "Buying " + mPurchaseSku), mPurchaseSku, token);
        return true;
    }

    /**
     * Wraps the service's consume code in a result; a RemoteException becomes the remote-exception
     * code.
     */
    public IabResult consume(String purchaseToken) {
        try {
            return new IabResult(mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchaseToken), null);
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, null);
        }
    }

    public void dispose() {
        // Unbinds only a connection that startSetup actually bound; clearing the listener makes a
        // late purchase result return false.
        if (mConnection != null) mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    private boolean verify(String signedData, String signature) {
        // Missing data or a missing signature fails verification without touching the key.
        if (signedData == null || signature == null) return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The public key is decoded and parsed on every call; a malformed key or signature
            // raises an exception that is reported as a failed check.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The data is hashed as the string's bytes in the platform's default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
