/*
 * Maps each hex letter to a single digit so that a digest reads as all digits.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.HashMap;

/**
 * Turns the letters of an MD5 hex digest into digits, so that FighterManager.applyCode can read
 * every character of a code as a digit. a to f become 0 to 5 (their hex value less ten); digits
 * have no entry and pass through.
 */
class SymbolMap extends HashMap<String, String>
{
    SymbolMap()
    {
        // Keys are lowercase only, so an uppercase A to F finds no entry and passes through
        // unchanged.
        this.put("a", "0");
        this.put("b", "1");
        this.put("c", "2");
        this.put("d", "3");
        this.put("e", "4");
        this.put("f", "5");
    }
}
