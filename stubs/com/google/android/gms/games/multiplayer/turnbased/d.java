// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

public class d {
    private final Bundle autoMatchCriteria;

    private d(Bundle autoMatchCriteria) {
        this.autoMatchCriteria = autoMatchCriteria;
    }

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private Bundle autoMatchCriteria;

        public Builder a(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public d a() {
            return new d(autoMatchCriteria);
        }
    }
}
