// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// UpdateMatchResult.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;

public class k {
    private final Status status;
    private final TurnBasedMatch match;

    public k(Status status, TurnBasedMatch match) {
        this.status = status;
        this.match = match;
    }

    public Status b() {
        return status;
    }

    public TurnBasedMatch c() {
        return match;
    }
}
