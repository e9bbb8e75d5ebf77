// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// LoadMatchesResult.
package com.google.android.gms.games.multiplayer.turnbased;

public class j {
    private final a matches;

    public j(a matches) {
        this.matches = matches;
    }

    public a c() {
        return matches;
    }
}
