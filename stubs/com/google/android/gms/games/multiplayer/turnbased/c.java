// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// A match buffer.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.Iterator;
import java.util.List;

public class c implements Iterable<TurnBasedMatch> {
    private final List<TurnBasedMatch> matches;

    public c(List<TurnBasedMatch> matches) {
        this.matches = List.copyOf(matches);
    }

    @Override
    public Iterator<TurnBasedMatch> iterator() {
        return matches.iterator();
    }

    /**
     * This releases nothing here, unlike a Play Games data buffer.
     */
    public void c() {
    }
}
