// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.games.multiplayer.turnbased;

public interface b {
    void a(TurnBasedMatch match);

    void b(String matchId);
}
