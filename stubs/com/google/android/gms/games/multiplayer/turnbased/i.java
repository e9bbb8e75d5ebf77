// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// InitiateMatchResult.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Status;

public class i {
    private final Status status;
    private final TurnBasedMatch match;

    public i(Status status, TurnBasedMatch match) {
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
