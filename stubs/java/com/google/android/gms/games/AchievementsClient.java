// Stand-in for Play Games achievements (not available): unlocked, revealed and incremented ids
// kept in memory, loaded in id order. Its screen is an Intent that opens nothing.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AchievementsClient {
    private static final Map<String, int[]> states = new TreeMap<>();

    AchievementsClient() {
    }

    /**
     * Any id starts revealed here; Play Games knows only the console's achievements.
     */
    private static int[] of(String id) {
        return states.computeIfAbsent(id, k -> new int[]{Achievement.STATE_REVEALED, 0});
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.STAND_IN_ACHIEVEMENTS"), null);
    }

    public synchronized void unlock(String id) {
        of(id)[0] = Achievement.STATE_UNLOCKED;
    }

    public synchronized void increment(String id, int steps) {
        // Never unlocks here; Play Games unlocks once the steps reach the total.
        of(id)[1] += steps;
    }

    public synchronized void reveal(String id) {
        of(id);
    }

    public synchronized Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, int[]> e : states.entrySet()) list.add(new Achievement(e.getKey(), e.getValue()[0], e.getValue()[1]));
        return new Task<>(new AnnotatedData<>(new AchievementBuffer(list)), null);
    }
}
