// Stand-in for Play Games' achievements: unlocks and steps per achievement id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    private static final Set<String> UNLOCKED = new HashSet<>();
    private static final Map<String, Integer> STEPS = new HashMap<>();

    public void unlock(String id) {
        UNLOCKED.add(id);
    }

    public void increment(String id, int numSteps) {
        STEPS.merge(id, numSteps, Integer::sum);
    }

    /** An intent for the achievements screen, with the state of each achievement touched so far. */
    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        for (String id : STEPS.keySet()) {
            intent.putExtra(id, STEPS.get(id) + " steps");
        }
        for (String id : UNLOCKED) {
            intent.putExtra(id, "unlocked");
        }
        return Tasks.forResult(intent);
    }
}
