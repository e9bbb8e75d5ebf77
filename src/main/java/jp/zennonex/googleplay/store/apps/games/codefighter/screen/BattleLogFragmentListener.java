/*
 * Callback for leaving the battle detail screen through its back button.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

public interface BattleLogFragmentListener {

    public void onBattleLogBack();
}
