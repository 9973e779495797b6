// Stand-in for Play Games leaderboards (not available): keeps the best submitted score per
// leaderboard in memory; the player is ranked 1. Its screen is an Intent that opens nothing.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> best = new HashMap<>();

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.STAND_IN_LEADERBOARDS"), null);
    }

    public synchronized void submitScore(String leaderboardId, long score) {
        Long old = best.get(leaderboardId);
        if (old == null || score > old) best.put(leaderboardId, score);
    }

    public synchronized Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        Long score = best.get(leaderboardId);
        return new Task<>(new AnnotatedData<>(score == null ? null : new LeaderboardScore(score, 1)), null);
    }
}
