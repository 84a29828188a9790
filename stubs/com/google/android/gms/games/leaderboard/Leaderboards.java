// Stand-in for Google Play games services' leaderboards: each board's best score of the one player, in memory.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards
{
   private final Map<String, Long> mBest = new HashMap<String, Long>();

   public static class LoadPlayerScoreResult
   {
      private final LeaderboardScore mScore;

      LoadPlayerScoreResult(LeaderboardScore score) { mScore = score; }

      public Status getStatus() { return new Status(GamesStatusCodes.STATUS_OK); }

      public LeaderboardScore getScore() { return mScore; }
   }

   public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
   {
      return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
   }

   public Intent getAllLeaderboardsIntent(GoogleApiClient client) { return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"); }

   public void submitScore(GoogleApiClient client, String leaderboardId, long score)
   {
      // The higher score always wins here, though a Play games board can be set to rank lower
      // scores first.
      mBest.merge(leaderboardId, score, Math::max);
      Log.i("Games", "best scores " + mBest);
   }

   /** The one player ranks first on every board where it has a score. */
   public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
      GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection)
   {
      if (!client.isConnected()) throw new IllegalStateException("not connected");
      // Span and collection are ignored; the one all-time best answers every query.
      Long best = mBest.get(leaderboardId);
      return new PendingResult<LoadPlayerScoreResult>(
         new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best, 1)));
   }
}
