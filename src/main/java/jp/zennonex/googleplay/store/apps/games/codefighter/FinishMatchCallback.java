/*
 * Handles the reply to finishMatch. When handleMatchStatus accepts the status, the finished match
 * is added to the store for currentPlayer. It is then shown through showAfterBattle, which hides
 * the loading screen, pushes the battle log list and clears busy.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.k;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

class FinishMatchCallback implements x<k> {
    final MainActivity activity;

    FinishMatchCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(k result) {
        TurnBasedMatch match = result.c();
        CodeFighterUtil.log("finish match:" + match.c() + ":"
                + result.b().f() + "matchStatus:" + match.f() + " turnStatus:"
                + match.g());

        if (this.activity.handleMatchStatus(match, result.b().f())) {
            this.activity.showLongToast(this.activity.getString(R.string.turnbasedmatch_finish_pvp));
            AppServices.getInstance().store.addFromMatch(match.e(), this.activity.currentPlayer, match);
            // Passing false makes showAfterBattle post the vs-player winning streak rather than
            // the vs-CPU one.
            this.activity.showAfterBattle(false);
        }
    }
}
