/*
 * Plain mutable holder for one Combatant's cursor: position, size, index, count and visible and
 * selected flags.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

class BattleCursor {
    final Combatant owner;
    int x;
    int y;
    int width;
    int height;
    int index;
    int count;
    boolean visible;
    boolean selected;

    BattleCursor(Combatant owner) {
        this.owner = owner;
    }
}
