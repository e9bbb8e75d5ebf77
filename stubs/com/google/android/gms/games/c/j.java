// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// Invitations.
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.f;

import java.util.HashMap;
import java.util.Map;

public class j {
    /** Registered invitation listener per client. */
    public static final Map<GoogleApiClient, f> INVITATION_LISTENERS = new HashMap<>();

    public static void a(GoogleApiClient client, f listener) {
        INVITATION_LISTENERS.put(client, listener);
    }
}
