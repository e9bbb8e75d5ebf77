// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// Leaderboards.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class i {
    /** Best score per leaderboard id, per player id. */
    public static final Map<String, Map<String, Long>> BEST_SCORES = new HashMap<>();

    public static void a(GoogleApiClient client, String boardId, long score) {
        BEST_SCORES.computeIfAbsent(client.getPlayer().f_(), player -> new HashMap<>())
                .merge(boardId, score, Math::max);
    }

    public static Intent a(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }
}
