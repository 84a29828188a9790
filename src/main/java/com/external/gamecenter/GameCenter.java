/*
 * Keeps a game-services connection tied to an activity's visible life. A subclass picks clients
 * with a bit mask before onCreate, which builds the client. Every onStart then connects and every
 * onStop disconnects, and the connection callbacks become the two abstract sign-in hooks. Without
 * the games bit no client exists, so sign-in calls do nothing and isSignedIn stays false.
 */
package com.external.gamecenter;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Activity holding the game-services client. Sign-in starts by itself at onStart, and the client
 * disconnects at onStop; the outcome reaches onSignInSucceeded or onSignInFailed.
 */
public abstract class GameCenter extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Bit in the requested-clients mask; onCreate tests it with a bitwise AND, so other bits are
     * ignored.
     */
    public static final int CLIENT_GAMES = 1;

    private int mRequestedClients = 0;
    private GoogleApiClient mApiClient = null;

    public GameCenter() {
        super();
    }

    /**
     * Must run before onCreate, for example in a subclass constructor, because onCreate reads the
     * mask only there.
     */
    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            mApiClient = new GoogleApiClient(this, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        beginUserInitiatedSignIn();
    }

    @Override
    protected void onStop() {
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
        super.onStop();
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isSignedIn() {
        return mApiClient != null && mApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (mApiClient != null && !mApiClient.isConnected()) {
            mApiClient.connect();
        }
    }

    /**
     * Signs out of the games service before disconnecting; when not connected nothing happens and
     * no callback fires.
     */
    public void signOut() {
        if (isSignedIn()) {
            Games.signOut(mApiClient);
            mApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onSignInFailed();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
