/*
 * Routes static entry points to one game-services activity. Each static method casts the shared
 * mContext to GameCenterActivity and works on that instance, so setContext must first be given the
 * activity itself; otherwise the cast or the call on the result throws. The show methods open a
 * Games screen when the player is signed in and start sign-in instead when not. Submit, unlock and
 * increment do nothing while signed out. Sign-in outcomes and loaded leaderboard scores go back
 * out through the two native methods.
 */
package com.external.gamecenter;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

public abstract class GameCenterActivity extends GameCenter {
    /**
     * The same request code is passed to every startActivityForResult call below, so results from
     * the three screens cannot be told apart by their code.
     */
    private final static int RC_UNUSED = 5001;
    /**
     * Static so that the static entry points can reach the instance. It holds whichever context
     * was set last and is null until setContext runs.
     */
    protected static Context mContext = null;
    protected String mPackageName;
    
    /**
     * The requested clients are handed to the base class before any sign-in can start.
     */
    protected GameCenterActivity(int requestedClients) {
        super();
        setRequestedClients(requestedClients);
    }
    
    protected void setContext(Context context) 
    {
        mContext = context;
    }
    
    protected void setPackageName(String packageName) 
    {
        mPackageName = packageName;
    }
    
    public static boolean nativeIsSigned() 
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        return app.isSignedIn();
    }
    
    public static void nativeSignIn() 
    {
        final GameCenterActivity app = (GameCenterActivity)mContext;
        
        // Posted with runOnUiThread, so this returns before sign-in begins. The outcome arrives
        // later through onSignInSucceeded or onSignInFailed.
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                app.beginUserInitiatedSignIn();
            }
        });
    }
    
    public static void nativeSignOut() 
    {
        final GameCenterActivity app = (GameCenterActivity)mContext;
        
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                app.signOut();
            }
        });
    }
    
    public static void nativeShowAchievements() 
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        // When signed out the screen is not opened; the caller has to ask again once sign-in has
        // finished.
        if (app.isSignedIn()) {
            app.startActivityForResult(Games.Achievements.getAchievementsIntent(app.getApiClient()), RC_UNUSED);
        } else {
            nativeSignIn();
        }
    }
    
    public static void nativeShowLeaderboard(String leaderboardId)
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        if (app.isSignedIn()) {
            app.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(app.getApiClient(), leaderboardId), RC_UNUSED);
        } else {
            nativeSignIn();
        }
    }
    
    public static void nativeShowLeaderboards() 
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        if (app.isSignedIn()) {
            app.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(app.getApiClient()), RC_UNUSED);
        } else {
            nativeSignIn();
        }
    }
    
    public static void nativeSubmitScore(String leaderboardId, int score)
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        if (app.isSignedIn()) {
            // No callback is attached, so the outcome of the submit is not reported back. When
            // signed out the score is dropped rather than kept for later.
            Games.Leaderboards.submitScore(app.getApiClient(), leaderboardId, score);
        } 
    }
    
    public static void nativeUnlockAchievement(String achievementId) 
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        if (app.isSignedIn()) {
            Games.Achievements.unlock(app.getApiClient(), achievementId);
        } 
    }
    
    public static void nativeIncrementAchievement(String achievementId, int steps) 
    {
        GameCenterActivity app = (GameCenterActivity)mContext;
        if (app.isSignedIn()) {
            Games.Achievements.increment(app.getApiClient(), achievementId, steps);
        }
    }
    
    public static void nativeGetLeaderboardData(final String leaderboardId)
    {
        final GameCenterActivity app = (GameCenterActivity)mContext;
        // The load is started on the UI thread, and any score reaches nativeLeadeboardDataResult
        // asynchronously. Nothing is sent if the player is not signed in.
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                app.nativeGetLeaderboardDataInternal(leaderboardId);
            }
        });
    }
    
    private void nativeGetLeaderboardDataInternal(final String leaderboardId)
    {
        if (!isSignedIn()) {
            return;
        }
        // All-time span, public collection
        PendingResult<Leaderboards.LoadPlayerScoreResult> result = 
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                getApiClient(),
                leaderboardId,
                2, 
                0);
        
        result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            @Override
            public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                // A callback is made only for a non-null result whose status is STATUS_OK and
                // whose score is non-null. Every other outcome is dropped silently, so the caller
                // gets no reply at all.
                if (loadPlayerScoreResult != null) {
                    if (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                        LeaderboardScore leaderboardScore = loadPlayerScoreResult.getScore();
                        if (leaderboardScore != null) {
                            long score = leaderboardScore.getRawScore();
                            long rank = leaderboardScore.getRank();
                            nativeLeadeboardDataResult(leaderboardId, score, rank);
                        }
                    }
                }
            }
        });
    }
    
    private native void nativeSignInResult(boolean signedIn);
    private native void nativeLeadeboardDataResult(String leaderboardId, long score, long rank);

    /**
     * Both base-class sign-in callbacks feed the one native method, which tells them apart by its
     * boolean.
     */
    @Override
    public void onSignInFailed() {
        nativeSignInResult(false);
    }

    @Override
    public void onSignInSucceeded() {
        nativeSignInResult(true);
    }
}
