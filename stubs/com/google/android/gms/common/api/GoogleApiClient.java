// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

/**
 * Connecting only stores the given player, unlike the real client's asynchronous connect.
 */
public class GoogleApiClient {
    private Player player;

    public boolean isConnected() {
        return player != null;
    }

    public Player getPlayer() {
        return player;
    }

    public void connect(Player player) {
        this.player = player;
    }

    public void disconnect() {
        player = null;
    }
}
