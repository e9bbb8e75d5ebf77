// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// Players.
package com.google.android.gms.games.c;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class n {
    public static Player a(GoogleApiClient client) {
        return client.getPlayer();
    }
}
