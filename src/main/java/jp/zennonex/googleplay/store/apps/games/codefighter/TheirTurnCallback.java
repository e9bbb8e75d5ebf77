package jp.zennonex.googleplay.store.apps.games.codefighter;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.a;
import com.google.android.gms.games.multiplayer.turnbased.j;

import java.util.Iterator;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

/**
 * The reply to onBattleClicked's search. If any match in matches.a() has t() above 0, a CPU battle
 * is fought instead and shown with the vs-CPU streak. Otherwise a new quick match is requested.
 */
class TheirTurnCallback implements x<j> {
    final MainActivity activity;

    TheirTurnCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j result) {
        a matches = result.c();
        com.google.android.gms.games.multiplayer.turnbased.c data = matches.a();
        boolean alreadyWaiting = false;
        if (data != null) {
            for (Iterator<TurnBasedMatch> i = data.iterator(); i.hasNext(); ) {
                TurnBasedMatch match = i.next();
                CodeFighterUtil.log("their turn match:" + match.c());
                if (match.t() > 0) {
                    alreadyWaiting = true;
                }
            }
            // c() is called on both data and matches before branching, so neither is used after
            // this point.
            data.c();
        }

        matches.c();

        if (alreadyWaiting) {
            this.activity.showLongToast(this.activity.getString(R.string.turnbasedmatch_waiting));
            AppServices.getInstance().store.addCpuBattle(this.activity.currentPlayer);
            this.activity.showAfterBattle(true);
        } else {
            this.activity.createQuickMatch();
        }
    }
}
