// Stand-in for Play Games' leaderboards: keeps each leaderboard's best score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Long> BEST = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        BEST.merge(leaderboardId, score, Math::max);
    }

    /** An intent for the leaderboard's screen, with its id and best score. */
    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("score", BEST.get(leaderboardId)));
    }
}
