// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

public class d {
    public static Builder e() {
        return new Builder();
    }

    /** The stand-in matches every auto-match request alike, so the criteria are not kept. */
    public static class Builder {
        public Builder a(Bundle autoMatchCriteria) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
