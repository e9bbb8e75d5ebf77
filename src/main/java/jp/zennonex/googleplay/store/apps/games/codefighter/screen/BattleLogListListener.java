/*
 * Callbacks from the battle list screen: a chosen record, or the back button.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;

public interface BattleLogListListener {


    public void onBattleLogSelected(BattleRecord battleLog);
    public void onListBack();

}
