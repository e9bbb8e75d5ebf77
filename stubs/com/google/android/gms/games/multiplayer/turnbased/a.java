// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// The loaded matches.
package com.google.android.gms.games.multiplayer.turnbased;

public class a {
    private final c theirTurn;
    private final c completed;

    public a(c theirTurn, c completed) {
        this.theirTurn = theirTurn;
        this.completed = completed;
    }

    public c a() {
        return theirTurn;
    }

    public c b() {
        return completed;
    }

    /**
     * This releases nothing here, while Play Games frees the match buffers.
     */
    public void c() {
    }
}
