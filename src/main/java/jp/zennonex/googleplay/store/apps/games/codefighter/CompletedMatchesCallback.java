/*
 * Records matches from the reply to the query that MainActivity.y_ sends after sign-in. Each
 * TurnBasedMatch in the buffer from matches.b() is logged and passed to the store's addFromMatch
 * together with activity.currentPlayer, which y_ sets before it sends the query.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import com.google.android.gms.common.api.x;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.a;
import com.google.android.gms.games.multiplayer.turnbased.j;

import java.util.Iterator;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

class CompletedMatchesCallback implements x<j>{
	final MainActivity activity;
	
	CompletedMatchesCallback (MainActivity activity){
		this.activity = activity;
	}			
	
	@Override
	public void a(j result) {
		a matches = result.c();
		com.google.android.gms.games.multiplayer.turnbased.c data = matches.b();
		if (data != null) {
			Iterator<TurnBasedMatch> ite = data.iterator();
			while (ite.hasNext()){
				TurnBasedMatch match = ite.next();
				CodeFighterUtil.log("completed match:" + match.c());
				AppServices.getInstance().store.addFromMatch(match.e(),this.activity.currentPlayer, match);
			}
			data.c();
		}
		// This runs whether or not data was null, and after data.c() when data was not null.
		matches.c();
	}
}
