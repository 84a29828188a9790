// Stand-in for Google Play services' API client: connecting signs the player in to the in-memory games service.
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
   /** Only a test's own call sets this, to have every sign-in refused. */
   public static boolean sRefuseSignIn = false;

   private final ConnectionCallbacks mCallbacks;
   private final OnConnectionFailedListener mFailedListener;
   private boolean mConnected = false;

   public interface ConnectionCallbacks { void onConnected(Bundle connectionHint); }

   public interface OnConnectionFailedListener { void onConnectionFailed(ConnectionResult result); }

   public GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
   {
      mCallbacks = callbacks;
      mFailedListener = failedListener;
   }

   public void connect()
   {
      if (sRefuseSignIn)
      {
         Log.i("Games", "sign-in refused");
         mFailedListener.onConnectionFailed(new ConnectionResult());
         return;
      }
      mConnected = true;
      Log.i("Games", "signed in");
      mCallbacks.onConnected(null);
   }

   public void disconnect()
   {
      mConnected = false;
      Log.i("Games", "disconnected");
   }

   public boolean isConnected() { return mConnected; }
}
