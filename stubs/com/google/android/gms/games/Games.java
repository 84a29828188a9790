// Stand-in for Google Play games services: one player, achievements and scores kept in memory.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games
{
   public static final Achievements Achievements = new Achievements();
   public static final Leaderboards Leaderboards = new Leaderboards();

   public static void signOut(GoogleApiClient client) { Log.i("Games", "signed out"); }
}
