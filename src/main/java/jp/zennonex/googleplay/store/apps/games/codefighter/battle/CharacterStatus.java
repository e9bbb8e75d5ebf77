/*
 * Turns an array of random digits into a fighter's stats and keeps them alongside a name, level
 * and two-digit rank. applyStats reads indices 0 to 7, so the array needs at least eight entries.
 * copy and clone give a separate instance, and the format methods render numbers as six-wide
 * full-width text.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

/**
 * キャラクター生成ランダムによるデータを、各パラメタに割り振る
 */
public class CharacterStatus {

    public String name;
    public int hp;
    public int strength;
    public int defense;
    /**
     * 幸運項目
     */
    public int luck;
    /**
     * 素早さ
     */
    public int agility;
    public int level;
    /**
     * ランクは2桁で管理する
     */
    public int rank;

    public CharacterStatus copy() {
        CharacterStatus copy = new CharacterStatus();
        // new String(name) throws NullPointerException if name was never set.
        copy.name = new String(this.name);
        copy.hp = this.hp;
        copy.strength = this.strength;
        copy.defense = this.defense;
        copy.luck = this.luck;
        copy.level = this.level;
        copy.agility = this.agility;
        copy.rank = this.rank;
        return copy;
    }

    /**
     * 12以上の数値を下1桁に変換する
     */
    private int clampSingleDigit(int num) {
        // 10 and 11 pass through unchanged: 4 + 7 = 11 stays 11, while 5 + 7 = 12 becomes 2.
        if (12 <= num) {
            return num % 10;
        }
        return num;
    }

    /**
     * 10以上の数値を下1桁に変換する
     */
    private int clampToOnes(int num) {
        if (10 <= num) {
            return num % 10;
        }
        return num;
    }

    /**
     * ランダムのデータを各パラメタに設定する
     */
    public void applyStats(int[] from) {

        // Integer division halves from[6]. For example, from[4]=3, from[5]=4 and from[6]=5 give
        // 20000 + 4000 + 300 + 2000 = 26300.
        hp = (from[6] / 2 * 10000) + (from[5] * 1000) + (from[4] * 100) + 1000 + 1000;

        // With from[4]=3 and from[5]=4, strength is 11 * 1000 + 10 * 100 = 12000, because 10 and
        // 11 sit below the cutoff of 12.
        strength = (clampSingleDigit(from[5] + 7) * 1000) + (clampSingleDigit(from[4] + 7) * 100);
        // 出目が10-19 => 0-9 に強制変換
        defense = (clampToOnes(from[4] + 5) * 1000) + (clampToOnes(from[3] + 5) * 100);

        luck = from[5] * 5;
        // 素早さ
        agility = from[7];
        // 整数そのまま
        level = from[0];
        // ランクは整数をそのまま2桁にする。
        rank = from[1]*10 + from[2];
    }

    private String formatWide(int num) {
        // 123 becomes three ideographic spaces followed by "１２３"; values wider than six characters
        // are not cut.
        return String.format("%6d", num).replace(" ","　").replace("0", "０").replace("1", "１").replace("2", "２").replace("3", "３").replace("4", "４").replace("5","５").replace("6","６").replace("7", "７").replace("8", "８").replace("9", "９").replace("-", "－");
    }

    public String formatHp() {
        return formatWide(hp);
    }

    public String formatStrength() {
        return formatWide(strength);
    }

    public String formatDefense() {
        return formatWide(defense);
    }

    public Object clone() {
        return copy();
    }

    public String toString() {
        return this.name + "[" + this.hp + "/" + this.strength + "/" + this.defense + ":" + this.agility + ":" + this.level + ":" + this.rank + "]";
    }


}
