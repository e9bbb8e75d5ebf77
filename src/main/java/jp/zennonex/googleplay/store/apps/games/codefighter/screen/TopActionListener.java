/*
 * Callbacks for the four top-screen buttons, one method per button.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

public interface TopActionListener {
    void onReadCodeClicked();

    void onBattleClicked();

    void onBattleLogClicked();

    void onGameFeatClicked();
}
