/*
 * Holds one fighter's stats together with all the per-battle state the battle code reads and
 * writes. applyStats fills the stats through CharacterStatus and then at once copies them into the
 * round values, so a combatant is ready for a round as soon as its stats are set. The round values
 * are copies: changing attack leaves strength as it was, and resetRoundState copies the stats back
 * in.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

/**
 * One fighter in one battle. applyCode fills its stats like any CharacterStatus; the round values
 * the engine reads come from them: attack from strength, defensePower from defense, hitRate from
 * luck, and the skill cell of BattleEngine.lookupTable from level (row) and agility (column).
 * Every other field is state that BattlePlayback, BattleEngine and SkillPlayback set during the
 * battle, starting at Java's default.
 */
public class Combatant extends CharacterStatus {
    /** The name the damage, miss and heal lines show. */
    private final String displayName;

    /**
     * Working copies that the battle code may change during a round without touching the stats
     * they came from.
     */
    int attack;
    int defensePower;
    int hitRate;
    int rowIndex;
    int colIndex;
    /**
     * maxHp is set neither here nor by resetRoundState, so it stays 0 until battle code assigns
     * it.
     */
    int maxHp;

    /**
     * Each cursor is created with this combatant as its owner; the fields are final, so the same
     * five objects last for the combatant's whole life.
     */
    final BattleCursor firstCursor = new BattleCursor(this);
    final BattleCursor secondCursor = new BattleCursor(this);
    final BattleCursor thirdCursor = new BattleCursor(this);
    final BattleCursor fourthCursor = new BattleCursor(this);
    final BattleCursor fifthCursor = new BattleCursor(this);

    /**
     * Final, so each effect's Buff is changed in place rather than replaced, and any holder of a
     * reference sees every later change.
     */
    final Buff counterBuff = new Buff();
    final Buff shieldBuff = new Buff();
    final Buff cloakBuff = new Buff();
    final Buff reflectBuff = new Buff();
    final Buff copyBuff = new Buff();

    /**
     * All start false, and nothing in this class clears them; resetRoundState leaves them as they
     * are.
     */
    boolean aimed, berserk, braced, breaksDefense, bypassArmor, cannotCounter, challenged,
        comboReady, commanding, countered, crowned, decreed, disabled, enraged, evadeAll,
        fixedDamage, flagBG, flagBH, flagBI, flagBJ, flagBK, flagBL, flagBM, flagBN, flagBO, flagBP,
        flagBQ, flagBR, flagBS, flagBT, flagBU, flagBV, flagBX, flagBY, flagCa, flagCb, flagCc,
        flagCd, flagK, fortified, frenzied, fullPower, guarded, healsAfter, hexed, hitLocked,
        ignoreDefense, ignoresPlaybackLimit, immune, impaled, lanced, lastStand, marked,
        mirrorDamage, needsRefresh, noCritBoost, noDoubleAction, noHeal, noRoundBonus,
        noTripleAction, piercing, poisoned, proclaimed, protectionOn, rage, regal, retaliating,
        ruleMark, sacrifice, sealed, shielded, silenced, skillType0Played, skillType10Played,
        skillType11Played, skillType12Played, skillType13Played, skillType14Played,
        skillType15Played, skillType17Played, skillType18Played, skillType1Played,
        skillType20Played, skillType21Played, skillType22Played, skillType23Played,
        skillType2Played, skillType3Played, skillType4Played, skillType5Played, skillType6Played,
        skillType7Played, skillType8Played, skillType9Played, skillsBound, skillsDisabled,
        skillsLocked, skillsSealed, skillsSuppressed, skipAttack, slowed, sniped, sniping, steady,
        stunned, swept, vengeful, weakened, extraAction, retreats;

    /**
     * All start at 0; resetRoundState restores only its five round values, so these keep whatever
     * the battle code last wrote.
     */
    int accuracy, aimShot, aimTime, ambush, armor, arrowType, assassinStacks, attackBonus,
        attackDebuff, backstab, barrierAmount, bleed, bleedRate, bleedTime, bloodlust, bombDamage,
        bonusAA, bonusAB, bonusAC, bonusAD, bonusAE, bonusAF, bonusAG, bonusAH, bonusAI, bonusAJ,
        bonusAK, bonusAL, bonusAM, bonusAN, bonusAO, bonusAP, bonusAQ, bonusAR, bonusAS, bonusAT,
        bonusAU, bonusAV, bonusAW, bonusAX, bonusAY, bonusAZ, bonusAa, bonusAb, bonusAc, bonusAd,
        bonusAe, bonusAf, bonusAg, bonusAh, bonusAi, bonusAk, bonusAl, bonusAm, bonusAn, bonusAo,
        bonusAp, bonusAq, bonusAr, bonusAs, bonusAt, bonusAu, bonusAv, bonusAw, bonusAx, bonusAy,
        bonusAz, bonusBa, bonusBb, bonusBc, bonusBd, bonusBe, bonusBf, bonusBi, bonusBj, bonusBk,
        bonusBl, bonusBm, bonusBn, bonusBo, bonusBp, bonusBq, bonusBr, bonusBs, bonusBt, bonusBu,
        bonusBv, bonusBw, bonusBx, bonusS, bonusT, bonusU, bonusV, bonusW, bonusX, bonusY, bonusZ,
        breakCharge, burnDamage, burnDebuff, challengePenalty, charge, chargeAmount, chargeKind,
        comboCount, comboCounter, cooldownBonus, counterChance, counterDamage, critChance,
        crownTime, damage, defenseBonus, defenseShred, dispelAmount, drainAmount, durationBonus,
        durationCounter, evasion, evasionStat, extraCounter, fixedDamageValue, focus, focusLoss,
        frenzyRate, guardSave, guardTime, healPerTurn, hitPenalty, initiative, lanceBonus,
        lancePower, lastStandMaxHp, loadedBonus, loadedShots, missingHp, penaltyTime, pierce,
        priority, protectionTime, rageBonus, rageCounter, rageTime, reflectedArmor, regenAmount,
        regenBoost, reviveAmount, roundBonus, rulerAura, rulerBonus, rulerShield, sapAmount,
        savedAttack, shieldTime, shieldValue, skillType16State, skillType19State, spearBonus,
        speedBonus, speedPenalty, spellPower, spreadIndex, spreadPenalty, storedArmor, surgeAmount,
        sweepHeal, sweepPower, sweepShield, tempoCounter, trapState, trapTime, tribute, turnCount,
        venomAttack, venomDefense, venomState, volleyDamage, volleyDebuff, volleyReady, wideBlast;

    /**
     * Package-private, so only battle code creates combatants; the name cannot change afterwards.
     */
    Combatant(String displayName) {
        this.displayName = displayName;
    }

    String displayName() {
        return displayName;
    }

    @Override
    public void applyStats(int[] from) {
        // super runs first so the stats are filled before resetRoundState copies them; in the
        // other order, the round values would come from the previous stats.
        super.applyStats(from);
        resetRoundState();
    }

    /**
     * Refreshes the round values from the stats.
     */
    void resetRoundState() {
        // For example, strength 40 and luck 7 start the round with attack 40 and hitRate 7.
        attack = strength;
        defensePower = defense;
        hitRate = luck;
        rowIndex = level;
        colIndex = agility;
    }

    /**
     * A skill's lasting effect: whether it is on, its four values and its level.
     */
    static class Buff {
        boolean active;
        int first;
        int second;
        int third;
        int fourth;
        int level;
        boolean reflects;
    }
}
