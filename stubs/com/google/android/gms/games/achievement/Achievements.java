// Stand-in for Google Play games services' achievements, kept in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Achievements
{
   private final Set<String> mUnlocked = new HashSet<String>();
   private final Map<String, Integer> mSteps = new HashMap<String, Integer>();

   public Intent getAchievementsIntent(GoogleApiClient client) { return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"); }

   public void unlock(GoogleApiClient client, String id)
   {
      mUnlocked.add(id);
      Log.i("Games", "unlocked " + mUnlocked);
   }

   public void increment(GoogleApiClient client, String id, int numSteps)
   {
      // Steps add up without cap and never unlock, unlike Play games, which unlocks at the step
      // total.
      mSteps.merge(id, numSteps, Integer::sum);
      Log.i("Games", "steps " + mSteps);
   }
}
