/*
 * Maps particular 8-character codes to their own chip drawables. FighterManager.chipResourceId
 * looks a fighter's name up here first and falls back to its indexed array when there is no entry.
 * Keys are compared as exact strings, so leading zeros count.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.HashMap;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;

class CodeChipMap extends HashMap<String, Integer>
{
    final FighterManager owner;

    CodeChipMap(FighterManager owner)
    {
        this.owner = owner;
        this.put("53473243", R.drawable.character_chip_101);
        this.put("11452055", R.drawable.character_chip_102);
        this.put("05650224", R.drawable.character_chip_103);
        this.put("38235257", R.drawable.character_chip_104);
        this.put("91417438", R.drawable.character_chip_105);
        this.put("38540421", R.drawable.character_chip_106);
        this.put("34523164", R.drawable.character_chip_107);
        this.put("03130172", R.drawable.character_chip_108);
        this.put("65372599", R.drawable.character_chip_109);
    }
}
