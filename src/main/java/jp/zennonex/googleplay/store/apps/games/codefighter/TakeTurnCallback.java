package jp.zennonex.googleplay.store.apps.games.codefighter;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.k;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

/**
 * The reply to startMatch. If the turn is back with this player, the match is closed at once.
 * Otherwise a CPU battle is fought and shown with the vs-CPU streak, and the match stays open.
 */
class TakeTurnCallback implements x<k>{
	final MainActivity activity;
	
	TakeTurnCallback (MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void a(k result) {
		TurnBasedMatch match = result.c();
		CodeFighterUtil.log("take turn match:" + match.c() + ":"
				+ result.b().f() + "matchStatus:" + match.f() + " turnStatus:"
				+ match.g());

		if (this.activity.handleMatchStatus(match, result.b().f())) {
			if (match.g() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
				this.activity.updateMatch(match);
				this.activity.showLongToast(this.activity.getString(R.string.turnbasedmatch_pvp));
				this.activity.finishMatch(match);
			} else {
				this.activity.showLongToast(this.activity.getString(R.string.turnbasedmatch_create_pvn));
				AppServices.getInstance().store.addCpuBattle(this.activity.currentPlayer);
				this.activity.showAfterBattle(true);
			}
		}
	}
}
