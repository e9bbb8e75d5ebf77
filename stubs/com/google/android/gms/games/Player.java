// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.games;

/**
 * One name answers both getters, whereas real players have distinct ids and display names.
 */
public class Player {
    private final String name;

    public Player(String name) {
        this.name = name;
    }

    public String f_() {
        return name;
    }

    public String g_() {
        return name;
    }
}
