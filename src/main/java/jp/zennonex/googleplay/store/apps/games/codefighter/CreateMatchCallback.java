/*
 * Handles the reply to createQuickMatch once handleMatchStatus has accepted the status. A match
 * whose n() is non-null is finished at once as player versus player, since finishMatch decodes
 * those bytes. Otherwise startMatch takes the first turn.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

class CreateMatchCallback implements x<com.google.android.gms.games.multiplayer.turnbased.i>{
	final MainActivity activity;
	
	CreateMatchCallback (MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void a(com.google.android.gms.games.multiplayer.turnbased.i result) {
		TurnBasedMatch match = result.c();
		CodeFighterUtil.log("create match:" + match.c() + ":" + result.b().f());
		
		// Both 0 and 5 return true, so a deferred network result still goes ahead.
		if (this.activity.handleMatchStatus(match, result.b().f())) {
			if (match.n() != null) {
				this.activity.updateMatch(match);
				this.activity.showLongToast(this.activity.getString(R.string.turnbasedmatch_create_pvp));
				this.activity.finishMatch(match);
			} else {
				this.activity.startMatch(match);
			}
		}
	}
	
}
