// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
// The game-services base activity.
package com.google.b.a.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.c.j;
import com.google.android.gms.games.c.k;

public abstract class a extends Activity {
    private final GoogleApiClient client = new GoogleApiClient();

    @Override
    protected void onStart() {
        super.onStart();
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            x_();
            return;
        }
        // The first Google account is signed in at once, with no account chooser or consent screen
        // as Play Games shows.
        client.connect(new Player(accounts[0].name));
        k.signedInPlayerId = accounts[0].name;
        y_();
    }

    @Override
    protected void onStop() {
        client.disconnect();
        j.INVITATION_LISTENERS.remove(client);
        k.MATCH_LISTENERS.remove(client);
        super.onStop();
    }

    public GoogleApiClient g() {
        return client;
    }

    public abstract void x_();

    public abstract void y_();
}
