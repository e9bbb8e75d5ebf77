// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// Achievements.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class g {
    /** Unlocked achievement ids per player id. */
    public static final Map<String, Set<String>> UNLOCKED = new HashMap<>();

    public static void a(GoogleApiClient client, String id) {
        UNLOCKED.computeIfAbsent(client.getPlayer().f_(), player -> new HashSet<>()).add(id);
    }

    public static Intent a(GoogleApiClient client) {
        // Returns a bare action intent, while Play Games returns one that opens its achievements
        // screen.
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }
}
