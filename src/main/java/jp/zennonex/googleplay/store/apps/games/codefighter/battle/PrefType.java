/*
 * Chooses which typed SharedPreferences getter and setter AppServices.getPref and putPref use for
 * a key.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

enum PrefType
{
    /**
     * 論理値
     */
    BOOLEAN,

    /**
     * 浮動小数点数
     */
    FLOAT,

    /**
     * 整数
     */
    INT,

    /**
     * 長整数
     */
    LONG,

    /**
     * 文字列
     */
    STRING
}
