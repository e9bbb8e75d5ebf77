/*
 * Turns each combatant's grid position into a skill code and resolves those codes as changes to
 * the two Combatant records in the shared BattleRecord. updateSkillIndices caches the two codes in
 * leftSkill and rightSkill. runBattleRound then draws charges, settles lead order and runs
 * first-phase skills. runLeftSkills and runRightSkills resolve the main and side-dependent sets,
 * each after giving the trailing side a chance to counter, and applyFinalSkill handles the last
 * code. Lead order lives in context.playerFirst, which the round's early steps may write and every
 * later step reads. All random outcomes come from context.source, so the number and order of draws
 * shape every result.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * Resolves a battle round between the player (left) and the opponent (right). Each side's skill
 * code is row * 10 + column, read through lookupTable. The codes split into groups with separate
 * dispatchers: first-phase codes (0, 25, 41, 64, 81) go through dispatchFirstSkill, the main set
 * through dispatchSkill, and side-dependent codes through dispatchSkillForSide. Codes 19, 30, 73,
 * 78, 90, 95 and 98 are handled inline by the round methods. context.playerFirst decides order:
 * when it is true the player resolves first. Every effect that lands appends a FormattedText to
 * context.history.
 */
public class BattleEngine {
    // Skill code for each row and column of a combatant: row * 10 + column
    public static final int[][] lookupTable = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
            {10, 11, 12, 13, 14, 15, 16, 17, 18, 19},
            {20, 21, 22, 23, 24, 25, 26, 27, 28, 29},
            {30, 31, 32, 33, 34, 35, 36, 37, 38, 39},
            {40, 41, 42, 43, 44, 45, 46, 47, 48, 49},
            {50, 51, 52, 53, 54, 55, 56, 57, 58, 59},
            {60, 61, 62, 63, 64, 65, 66, 67, 68, 69},
            {70, 71, 72, 73, 74, 75, 76, 77, 78, 79},
            {80, 81, 82, 83, 84, 85, 86, 87, 88, 89},
            {90, 91, 92, 93, 94, 95, 96, 97, 98, 99}
    };

    /**
     * Shared battle state that every method reads or writes: both Combatant records, both
     * nicknames, the random source, the round number, the history list and the playerFirst flag.
     */
    private BattleRecord context;
    /**
     * Player's code as of the last updateSkillIndices call. Before that call it holds 0, which is
     * itself a first-phase code, so updateSkillIndices has to run before any round method.
     */
    private int leftSkill;
    /**
     * Opponent's code as of the last updateSkillIndices call, read the same way as leftSkill by
     * every phase method.
     */
    private int rightSkill;
    /**
     * Keeps the record by reference, so effects written here are seen by anyone else holding the
     * same BattleRecord.
     */
    public BattleEngine(BattleRecord context){
        this.context = context;
    }

    /**
     * Code 36 on the holder's own record. A roll below 15 turns the shield on with a 15000 timer.
     * Nothing checks whether a shield is already up, so a repeat success just resets the timer to
     * 15000.
     */
    private void applyLiderType6(String nickname, Combatant stats){

        // The draw happens on every call, even when nothing triggers, so adding or removing a roll
        // anywhere shifts every later draw in the battle.
        int trigger = context.source.roll();
        if(trigger < 15){
            stats.shielded = true;
            stats.shieldTime = 15000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_6,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 38: a roll below 50 sets guarded on the holder and logs. There is no one-time guard, so
     * each call draws again.
     */
    private void applyLiderType8(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            stats.guarded = true;
            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_8,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 39, reached only when its holder resolves second. The roll gates the log entry, while
     * the armor wipe has a second condition of its own.
     */
    private void applyLiderType9(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            // Only armor under 2000 is cleared. For example, 1500 becomes 0 but 2500 stays, and
            // the ability is logged in both cases.
            if(stats.armor < 2000){
                stats.armor = 0;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_9,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 40: a roll below 25 sets berserk on the holder. The flag is not checked first, so the
     * roll is drawn on every call.
     */
    private void applyBerserkerType0(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.berserk = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_0,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 41, a first-phase code with no roll, so it always sets enraged and logs. It is reached
     * from runSkillPhase and from the code-73 copy in runBattleRound.
     */
    private void applyBerserkerType1(String nickname, Combatant stats){

        stats.enraged = true;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_1,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 42: on a roll below 25, trades 1000 hp for a snapshot of the current attack value.
     */
    private void applyBerserkerType2(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            // Subtracts before clamping, so the result can end up below the starting hp or be
            // raised to the floor.
            stats.hp -= 1000;
            // Clamps to a floor of 100. Example: hp 5000 gives 4000, hp 800 gives -200 and then
            // 100, and hp 50 gives -950 and then 100, so a very low hp is actually raised.
            stats.hp = (stats.hp < 100) ? 100 : stats.hp;
            // Records attack as it stands at trigger time. A later change to attack does not
            // update this copy.
            stats.savedAttack = stats.attack;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_2,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 43, reached only when its holder resolves second. There is no roll: it fires whenever
     * maxHp is above 1000 and armor is at least hp.
     */
    private void applyBerserkerType3(String nickname, Combatant stats){

        if( stats.maxHp > 1000 ){
            if( stats.hp - stats.armor <= 0){
                stats.weakened = true;
                // Integer halving. Repeated triggers take maxHp 8000 to 4000, 2000 and 1000, after
                // which the maxHp > 1000 test stops further triggers. An odd value such as 2001
                // becomes 1000.
                stats.maxHp /= 2;

                context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_3,
                                                        context.getTurnLabel(),
                                                        nickname) );

            }
        }
    }

    /**
     * Code 44: a one-time effect. Once frenzied is set, later calls skip the roll entirely and
     * consume no random draw.
     */
    private void applyBerserkerType4(String nickname, Combatant stats){

        if(!stats.frenzied) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.frenzied = true;
                // Fixed at 4 on activation. It is not scaled by anything on the record.
                stats.frenzyRate = 4;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_4,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 45: a one-time effect like code 44. The guard on rage stops any further draws once a
     * roll below 15 has succeeded.
     */
    private void applyBerserkerType5(String nickname, Combatant stats){

        if(!stats.rage) {
            int trigger = context.source.roll();
            if (trigger < 15) {
                stats.rage = true;
                stats.rageTime = 20000;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_5,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 46, reached only when its holder resolves first. There is no roll, so it always sets
     * the value and logs.
     */
    private void applyBerserkerType6(String nickname, String other, Combatant stats, Combatant enemyStats){

        // One tenth of the opponent's current armor, with integer rounding down, and overwritten
        // rather than added. Example: enemy armor 1234 gives 12340 / 100 = 123.
        stats.reflectedArmor = enemyStats.armor * 10 / 100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_6,
                                               context.getTurnLabel(),
                                               nickname,
                                               other) );

    }

    /**
     * Code 47: a one-time last stand, gated by a roll below 10 and skipped without a draw once
     * lastStand is set.
     */
    private void applyBerserkerType7(String nickname, Combatant stats){

        if(!stats.lastStand) {
            int trigger = context.source.roll();
            if (trigger < 10) {
                stats.lastStand = true;
                // Sets hp to exactly 100 whatever it was before, so hp 9000 also drops to 100.
                stats.hp = 100;
                // Snapshot of maxHp at the moment of activation.
                stats.lastStandMaxHp = stats.maxHp;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_7,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 48: no roll. It derives a bonus from how much hp is missing and always logs.
     */
    private void applyBerserkerType8(String nickname, Combatant stats){

        // Percent of hp lost, using integer division. Example: hp 3000 of maxHp 8000 gives 300000
        // / 8000 = 37, so 63 percent is lost. maxHp must be nonzero, since integer division by
        // zero throws ArithmeticException. If hp is above maxHp, the percent goes negative.
        int lostHpPercent = 100 - ((stats.hp * 100) / stats.maxHp);

        // Continuing the example, attack 2000 gives 2000 * 63 / 100 = 1260. The value is
        // overwritten on each call, not added.
        stats.rageBonus = (stats.attack * lostHpPercent) / 100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_8,
                                                context.getTurnLabel(),
                                                nickname) );

    }

    /**
     * Code 49: moves bloodlust from 0 to 1 once, on a roll below 25. Any nonzero value skips the
     * roll.
     */
    private void applyBerserkerType9(String nickname, Combatant stats){

        if(stats.bloodlust == 0) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.bloodlust = 1;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_berserker_type_9,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 50: a roll below 50 either sets up the counter buff or raises its level.
     */
    private void applyCasterType0(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){

            // The first success fills all four values and sets level 1. Later successes only raise
            // the level and leave the four values as they are. Three successes give level 3.
            if(stats.counterBuff.level == 0){
                stats.counterBuff.first = 3000;
                stats.counterBuff.second = 1000;
                stats.counterBuff.third = 500;
                stats.counterBuff.fourth = 3000;
                stats.counterBuff.level = 1;
            }else{
                stats.counterBuff.level++;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_0,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 51. dispatchSkill passes the other side's record here, so silenced lands on the
     * opponent of whoever holds 51, while the log names the holder.
     */
    private void applyCasterType1(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 20){
            stats.silenced = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_1,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 52: a one-time shield buff. Once active, later calls skip the roll.
     */
    private void applyCasterType2(String nickname, Combatant stats){

        if(!stats.shieldBuff.active) {
            int trigger = context.source.roll();
            if (trigger < 20) {
                stats.shieldBuff.active = true;
                stats.shieldBuff.first = 20000;
                stats.shieldBuff.second = 10000;
                stats.shieldBuff.third = 8000;
                stats.shieldBuff.fourth = 20000;
                // Level starts at 1 here. No method in this class raises it.
                stats.shieldBuff.level = 1;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_2,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 53 sets sealed on the holder. Only runLeftTurn reaches it, because isKnownSkill,
     * isSupportedSkill and normalizeSkill all leave 53 out.
     */
    private void applyCasterType3(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.sealed = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_3,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 54: a one-time cloak, gated by a roll below 50. Unlike the shield and reflect buffs, it
     * starts at level 10.
     */
    private void applyCasterType4(String nickname, String other, Combatant stats){

        if(!stats.cloakBuff.active){
            int trigger = context.source.roll();
            if(trigger < 50){
                stats.cloakBuff.active = true;
                stats.cloakBuff.first = 1000;
                stats.cloakBuff.second = 500;
                stats.cloakBuff.third = 500;
                stats.cloakBuff.fourth = 1000;
                stats.cloakBuff.level = 10;

                context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_4,
                                                        context.getTurnLabel(),
                                                        nickname,
                                                        other) );

            }
        }

    }

    /**
     * Code 55: guarded by chargeKind being 0. The kind comes from a second draw taken only after
     * the first roll succeeds.
     */
    private void applyCasterType5(String nickname, Combatant stats){

        if(stats.chargeKind == 0){
            int trigger = context.source.roll();
            if(trigger < 25){

                // If nextInt(3) yields 0, chargeKind stays 0 and the guard stays open, so a later
                // call may roll again even though this one logged.
                stats.chargeKind = context.source.nextInt(3);
                // A quarter of maxHp, rounded down. Example: maxHp 10000 gives 2500, and maxHp
                // 10003 gives 250075 / 100 = 2500.
                stats.chargeAmount = stats.maxHp * 25/100;

                context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_5,
                                                        context.getTurnLabel(),
                                                        nickname) );

            }
        }
    }

    /**
     * Code 56: a one-time reflect buff, gated by a roll below 20. It also sets reflects, which the
     * other buffs do not have.
     */
    private void applyCasterType6(String nickname, Combatant stats){

        if(!stats.reflectBuff.active){
            int trigger = context.source.roll();
            if(trigger < 20) {

                stats.reflectBuff.active = true;
                stats.reflectBuff.first = 5000;
                stats.reflectBuff.second = 500;
                stats.reflectBuff.third = 1000;
                stats.reflectBuff.fourth = 5000;
                stats.reflectBuff.level = 1;
                stats.reflectBuff.reflects = true;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_6,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 57: a roll below 15 sets stunned on the holder's own record, as dispatchSkill passes
     * stats here.
     */
    private void applyCasterType7(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 15){
            stats.stunned = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_7,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 58: a one-time snapshot. Because later calls skip while the buff is active, the saved
     * values always come from the first success.
     */
    private void applyCasterType8(String nickname, String other, Combatant stats){

        if(!stats.copyBuff.active){
            int trigger = context.source.roll();
            if(trigger < 25) {

                // Copies the combatant's current stats
                stats.copyBuff.active = true;
                stats.copyBuff.first = stats.hp;
                stats.copyBuff.second = stats.attack;
                stats.copyBuff.third = stats.defense;
                stats.copyBuff.fourth = stats.maxHp;
                stats.copyBuff.level = 1;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_8,
                                                      context.getTurnLabel(),
                                                      nickname,
                                                      other));

            }
        }
    }

    /**
     * Code 59: no roll. Every dispatch adds 100 to each of the three values and one to turnCount,
     * so repeated dispatches keep stacking.
     */
    private void applyCasterType9(String nickname, Combatant stats){

        stats.spellPower+=100;
        stats.evasion+=100;
        stats.speedBonus +=100;
        stats.turnCount++;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_caster_type_9,
                                                context.getTurnLabel(),
                                                nickname) );

    }

    /**
     * Code 60: on a roll below 25, stacks grow by one per success, while the debuff is recomputed
     * rather than accumulated.
     */
    private void applyAssassinType0(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25) {

            stats.assassinStacks++;
            // Minus one tenth of the current attack. Example: attack 4500 gives -450. A second
            // success overwrites it with a value based on attack at that time.
            stats.attackDebuff = -(stats.attack * 10 / 100);

            context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_0,
                                                  context.getTurnLabel(),
                                                  nickname));

        }
    }

    /**
     * Code 61 has the lowest threshold in this class: it sets poisoned only on a roll below 5.
     */
    private void applyAssassinType1(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 5){
            stats.poisoned = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_1,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Code 62: stores a value on the holder based on the opponent's hp. The opponent's hp itself
     * is not changed here.
     */
    private void applyAssassinType2(String nickname, Combatant stats, Combatant enemyStats){

        int trigger = context.source.roll();
        if(trigger < 25){
            // A quarter of the opponent's current hp. Example: 7000 gives 1750, and 7003 gives
            // 1750 as well.
            stats.sapAmount = enemyStats.hp * 25/100;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_2,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 63: a roll below 40 sets ambush to a fixed 10000, overwriting any earlier value.
     */
    private void applyAssassinType3(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 40){
            stats.ambush = 10000;
            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_3,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 64, first phase, no roll. It writes fixed values rather than adding, so applying it
     * twice leaves the same result as once.
     */
    private void applyAssassinType4(String nickname, String other, Combatant stats, Combatant enemyStats){

        stats.priority = 15;
        enemyStats.priority = -15;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_4,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 65 uses two draws: the first must be below 10, and only then is a second draw taken to
     * pick the effect.
     */
    private void applyAssassinType5(String nickname, Combatant stats, Combatant enemyStats){

        int trigger = context.source.roll();
        if(trigger < 10){

            // A second draw below 20 marks the opponent. Otherwise the holder stores 90 percent of
            // the opponent's hp; for example, enemy hp 5000 gives 4500. Both branches log the same
            // entry.
            if(context.source.roll() < 20) {
                enemyStats.marked = true;
            }else{
                stats.backstab = enemyStats.hp * 90/100;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_5,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 66: starts a bleed only while bleed is 0. A success sets it to 5000, which closes the
     * guard.
     */
    private void applyAssassinType6(String nickname, Combatant stats){

        if(stats.bleed == 0) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.bleed = 5000;
                stats.bleedTime = 5000;
                stats.bleedRate = 25;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_6,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 67, reached only when its holder resolves second. There is no roll, and it takes 100
     * from the opponent's accuracy and evasionStat on every call, so repeats stack.
     */
    private void applyAssassinType7(String nickname, String other, Combatant enemyStats){

        enemyStats.accuracy -= 100;
        enemyStats.evasionStat -= 100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_7,
                                               context.getTurnLabel(),
                                               nickname,
                                               other) );

    }

    /**
     * Code 68, reached only when its holder resolves first. It takes 2 from the opponent's
     * initiative each time, with no roll and no limit.
     */
    private void applyAssassinType8(String nickname, Combatant enemyStats){

        enemyStats.initiative -= 2;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_8,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 69: poisons the opponent's stats once, gated by the opponent's venomState being 0.
     */
    private void applyAssassinType9(String nickname, String other, Combatant enemyStats){

        if(enemyStats.venomState == 0){
            int trigger = context.source.roll();
            if(trigger < 25){
                // If nextInt(2) yields 0, venomState stays 0 and a later call may apply the venom
                // again. The two halvings below are recomputed from current values each time.
                enemyStats.venomState = context.source.nextInt(2);

                // Half of the opponent's attack, negated. Example: attack 3001 gives -1500.
                enemyStats.venomAttack = -(enemyStats.attack * 50 / 100);
                enemyStats.venomDefense = -(enemyStats.defense * 50 / 100);

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_assassin_type_9,
                                                      context.getTurnLabel(),
                                                      nickname,
                                                      other));

            }
        }
    }

    /**
     * Code 70, reached through dispatchSkillForSide only when its holder resolves second. There is
     * no roll.
     */
    private void applyAvengerType0(String nickname, String other, Combatant stats, Combatant enemyStats){

        // Replaces the opponent's armor with 40 percent of the holder's armor, discarding whatever
        // the opponent had. Example: holder armor 5000 sets enemy armor to 2000.
        enemyStats.armor = stats.armor * 40/100;
        // Takes the new armor value from the opponent's hp with no floor. Continuing the example,
        // 9000 hp becomes 7000, and 1500 hp would become -500.
        enemyStats.hp -= enemyStats.armor;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_0,
                                                context.getTurnLabel(),
                                                nickname,
                                                other) );

    }

    /**
     * Code 71: on a roll below 25, stores maxHp minus hp. Example: 10000 and 6500 give 3500. It is
     * negative if hp is above maxHp.
     */
    private void applyAvengerType1(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.missingHp = stats.maxHp - stats.hp;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_1,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 72, reached only when its holder resolves second. Each call adds 400 attack bonus and
     * takes 200 from defense bonus, with no roll and no cap.
     */
    private void applyAvengerType2(String nickname, Combatant stats){

        stats.attackBonus += 400;
        stats.defenseBonus -= 200;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_2,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Only logs. applyPreSkill and applySkillCode call it before the copied code runs, so this
     * entry always comes just ahead of whatever the copy produces.
     */
    private void applyAvengerType3(String nickname){

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_3,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 74: a one-time flag. After a success, later calls skip the roll.
     */
    private void applyAvengerType4(String nickname, String other, Combatant stats){

        if(!stats.vengeful) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.vengeful = true;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_4,
                                                      context.getTurnLabel(),
                                                      nickname,
                                                      other));

            }
        }
    }

    /**
     * Code 75: on a roll below 25, sets two values, both derived from the holder's own record.
     */
    private void applyAvengerType5(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            // Minus one tenth of defense, rounded toward zero before negating. Example: defense
            // 2345 gives 234 and then -234.
            stats.defenseShred = (stats.defense*10/100)*-1;
            // One tenth of maxHp. Example: maxHp 12345 gives 1234.
            stats.reviveAmount = stats.maxHp * 10/100;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_5,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 76, reached only when its holder resolves second. It adds 2 to critChance on every
     * call, with no roll.
     */
    private void applyAvengerType6(String nickname, Combatant stats){

        stats.critChance += 2;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_6,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 77, reached only when its holder resolves second. There is no roll; it acts only when
     * the holder's armor is above its hp.
     */
    private void applyAvengerType7(String nickname, String other, Combatant stats, Combatant enemyStats){

        // Amount by which armor exceeds hp, as a negative number. Example: hp 1000 and armor 3000
        // give -2000.
        int negative = stats.hp - stats.armor;

        if(negative < 0) {
            // Continuing the example, the opponent's armor is overwritten with 2000 and then
            // subtracted from the opponent's hp.
            enemyStats.armor = negative * -1;
            enemyStats.hp -= enemyStats.armor;
            // If that takes the opponent to 0 hp or below, the holder's own armor is cleared as
            // well.
            if(enemyStats.hp <= 0){
                stats.armor = 0;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_7,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Code 78, reached only through applyFinalSkill. It sets hexed on the holder, with no roll.
     */
    private void applyAvengerType8(String nickname, Combatant stats){

        stats.hexed = true;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_8,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 79: a roll below 25 sets retaliating on the holder. The flag is not checked first, so
     * every call draws.
     */
    private void applyAvengerType9(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.retaliating = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_avenger_type_9,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Code 10. dispatchSkill passes the other side's record, so a roll below 20 sets lanced on the
     * opponent.
     */
    private void applyLancerType0(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 20){
            stats.lanced = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_0,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 11, reached only when its holder resolves first. It adds 500 to spearBonus each time,
     * with no roll.
     */
    private void applyLancerType1(String nickname, Combatant stats){

        stats.spearBonus += 500;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_1,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 12: a roll below 50 sets impaled on the holder's own record.
     */
    private void applyLancerType2(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            stats.impaled = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_2,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 13, reached only when its holder resolves first. dispatchSkillForSide passes the other
     * side's record, so braced lands on the opponent.
     */
    private void applyLancerType3(String nickname, Combatant stats){

        stats.braced = true;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_3,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Takes the other side's name first. dispatchSkill passes the names in that same order, so the
     * holder is still the one logged as nickname.
     */
    private void applyLancerType4(String other, String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            // Both values are set to a fixed 2500, overwriting earlier values rather than adding.
            stats.lancePower = 2500;
            stats.lanceBonus = 2500;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_4,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Code 15: no roll, one more combo per call, always logged with both names.
     */
    private void applyLancerType5(String nickname, String other, Combatant stats){

        stats.comboCount++;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_5,
                                               context.getTurnLabel(),
                                               nickname,
                                               other) );

    }

    /**
     * Code 16: a one-time effect gated by a roll below 15. It sets three values at once.
     */
    private void applyLancerType6(String nickname, Combatant stats){

        if(!stats.swept) {
            int trigger = context.source.roll();
            if (trigger < 15) {
                stats.swept = true;

                // One tenth of maxHp, floored at 100 on the next line. Example: maxHp 5000 gives
                // 500, and maxHp 800 gives 80, which becomes 100.
                int sweepVal = (stats.maxHp * 10) / 100;
                stats.sweepPower = (sweepVal < 100) ? 100 : sweepVal;

                stats.sweepHeal = 2000;
                stats.sweepShield = 2000;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_6,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 17. dispatchSkill passes the other side's record, so a roll below 15 sets piercing on
     * the opponent.
     */
    private void applyLancerType7(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 15){
            stats.piercing = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_7,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 18, reached only when its holder resolves second. A roll below 15 saves the current
     * armor; armor itself is left unchanged.
     */
    private void applyLancerType8(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 15){
            stats.guardSave = stats.armor;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_8,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 19's log entry. runBattleRound and applyLancerWithSide call it, and they, not this
     * method, decide which name comes first.
     */
    private void applyLancerType9(String nickname, String other){
         context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lancer_type_9,
                                                context.getTurnLabel(),
                                                nickname,
                                                other) );

    }

    /**
     * Code 80, reached only when its holder resolves second. There is no roll, and each call
     * stacks another -500 and halves armor again.
     */
    private void applyLauncherType0(String nickname, Combatant stats){

        stats.speedPenalty -= 500;
        // Integer halving. Example: 3001 becomes 1500, and repeated calls go on to 750 and 375.
        stats.armor /=2;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_0,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 81, first phase: sets sniped on the holder with no roll.
     */
    private void applyLauncherType1(String nickname, Combatant stats){

        stats.sniped = true;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_1,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 82: a roll below 50 sets pierce to a fixed 3000.
     */
    private void applyLauncherType2(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            stats.pierce = 3000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_2,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 83: a roll below 50 sets a fixed damage of 1000 and a fixed debuff of -500.
     */
    private void applyLauncherType3(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            stats.burnDamage = 1000;
            stats.burnDebuff = -500;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_3,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 84: loads shots only while none are loaded. The count comes from a second draw taken
     * after the first roll succeeds.
     */
    private void applyLauncherType4(String nickname, Combatant stats){

        if(stats.loadedShots == 0) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.loadedShots = context.source.nextInt(2) + 1;
                // 10000 per loaded shot. Example: a draw of 1 gives 2 shots and a bonus of 20000.
                stats.loadedBonus = stats.loadedShots * 10000;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_4,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 85: a roll below 40, then a second draw for the damage.
     */
    private void applyLauncherType5(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 40){
            // Multiples of 1000 based on the second draw. Example: a draw of 4 gives 5 * 1000 =
            // 5000.
            stats.bombDamage = (context.source.nextInt(9) + 1) * 1000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_5,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 86 can take up to three draws: one to trigger, one for the top tier, and one more only
     * if the top tier missed.
     */
    private void applyLauncherType6(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            // Tier order: a second draw below 10 gives 30000. Otherwise a third draw below 50
            // gives 10000, and anything else gives 1000.
            if (context.source.roll() < 10){
                stats.cooldownBonus = 30000;
            }
            else if(context.source.roll() < 50){
                stats.cooldownBonus = 10000;
            }
            else {
                stats.cooldownBonus = 1000;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_6,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 87. The roll is drawn only when the first condition holds, because && stops at a false
     * left side.
     */
    private void applyLauncherType7(String nickname, Combatant stats){

        // Needs defense plus hitPenalty to be below zero. Example: defense -500 with hitPenalty 0
        // passes.
        if(stats.defense + stats.hitPenalty < 0 && context.source.roll() < 100){

            // Continuing the example, (-500 * 10) / 1000 = -5, and subtracting it raises
            // hitPenalty to 5.
            stats.hitPenalty -= (stats.defense * 10)/1000;
            stats.penaltyTime = 5000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_7,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 88: sets wideBlast to a fixed 1000 on every call, with no roll.
     */
    private void applyLauncherType8(String nickname, Combatant stats){

        stats.wideBlast = 1000;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_8,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 89: guarded by trapState being 0. If nextInt(2) yields 0, the guard stays open even
     * after a logged success.
     */
    private void applyLauncherType9(String nickname, Combatant stats){

        if(stats.trapState == 0){
            int trigger = context.source.roll();
            if(trigger < 25){
                stats.trapState = context.source.nextInt(2);
                stats.trapTime = 15000;

                context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_launcher_type_9,
                                                       context.getTurnLabel(),
                                                       nickname) );

            }
        }
    }

    /**
     * Code 30's log entry. The surge and lead order are applied separately in applyLiderWithSide.
     */
    private void applyLiderType0(String nickname){
        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_0,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 31, reached only when its holder resolves first. dispatchSkillForSide passes the other
     * side's record, so the armor is added to the opponent.
     */
    private void applyLiderType1(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            // Whole thousands from a draw. A draw of 0 adds no armor, yet the ability is still
            // logged.
            int addArmor = context.source.nextInt(5) * 1000;
            stats.armor += addArmor;
            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_1,
                                                    context.getTurnLabel(),
                                                    nickname) );

        }
    }

    /**
     * Code 32: on a roll below 25, gives the holder a barrier of 1000 and sets dispelAmount on the
     * opponent to 1000.
     */
    private void applyLiderType2(String nickname, String other, Combatant stats, Combatant enemyStats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.barrierAmount = 1000;

            enemyStats.dispelAmount = 1000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_2,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Code 33, reached only when its holder resolves second. A roll below 25 moves the holder's
     * armor to the opponent and charges it against the opponent's hp.
     */
    private void applyLiderType3(String nickname, String other, Combatant stats, Combatant enemyStats){

        int trigger = context.source.roll();
        if(trigger < 25) {

            // Copies the armor before zeroing it on the next line. In the other order the opponent
            // would receive 0. Example: armor 4000 sets enemy armor to 4000 and enemy hp drops by
            // 4000.
            enemyStats.armor = stats.armor;
            stats.armor = 0;

            enemyStats.hp -= enemyStats.armor;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_3,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 34: on a roll below 25, picks a shield tier from the holder's attack. Example: 12000
     * gives 10000, 7000 gives 5000, and 4999 gives 2500.
     */
    private void applyLiderType4(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            if (stats.attack >= 10000){
                stats.shieldValue = 10000;
            }
            else if(stats.attack >= 5000){
                stats.shieldValue = 5000;
            }
            else {
                stats.shieldValue = 2500;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_4,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 35: on a roll below 25, picks a bonus tier from the round number. Example: round 60
     * gives 16000, 30 gives 8000, 5 gives 4000, and 4 gives 2000.
     */
    private void applyLiderType5(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            if(context.round >= 50){
                // The leading plus sign has no effect; the value is simply 16000, as in the other
                // branches.
                stats.roundBonus = +16000;
            }
            else if(context.round >= 25){
                stats.roundBonus = +8000;
            }
            else if(context.round >= 5){
                stats.roundBonus = +4000;
            }
            else {
                stats.roundBonus = +2000;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_5,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 37, reached only when its holder resolves first. A roll below 15 sets fortified on the
     * opponent.
     */
    private void applyLiderType7(String nickname, String other, Combatant enemyStats){

        int trigger = context.source.roll();
        if(trigger < 15){

            enemyStats.fortified = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_lider_type_7,
                                                    context.getTurnLabel(),
                                                    nickname,
                                                    other) );

        }
    }

    /**
     * Opening log for code 90, written by resolveRandomSkills. It names only the holder.
     */
    private void applyRulerType0(String nickname, String other, Combatant stats){

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_0,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    // Uses up one stored charge, if any, and reports whether it did
    private boolean consumeRulerCharge(String nickname, String other, Combatant stats){

        // Spends one charge and logs the same ruler_type_0 entry as the opening. A true result
        // makes the caller skip the leading side's turn. Example: charge 2 counters twice, and the
        // third check returns false so the turn goes ahead.
        if(stats.charge > 0){
            stats.charge--;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_0,
                                                   context.getTurnLabel(),
                                                   nickname) );

            return true;
        }
        return false;
    }

    /**
     * Code 91: acts only while hp is below half of maxHp. maxHp must be nonzero.
     */
    private void applyRulerType1(String nickname, Combatant stats){

        int max = stats.maxHp;
        // Integer percent. Example: 4999 of 10000 gives 49 and qualifies, while 5000 gives 50 and
        // does not.
        int percent = (stats.hp * 100)/max;
        if(percent < 50){
            int trigger = context.source.roll();
            if(trigger < 10) {
                stats.crowned = true;
                stats.crownTime = 40000;

                context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_1,
                                                       context.getTurnLabel(),
                                                       nickname) );

            }
        }
    }

    /**
     * Code 92: a roll below 25 sets ruleMark on the holder and logs both names.
     */
    private void applyRulerType2(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){
            stats.ruleMark = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_2,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 93: a roll below 25 sets commanding on the holder.
     */
    private void applyRulerType3(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){

            stats.commanding = true;
            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_3,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 94: a one-time effect gated by a roll below 25. It sets three fixed values and raises
     * maxHp.
     */
    private void applyRulerType4(String nickname, Combatant stats){

        if(!stats.regal) {

            int trigger = context.source.roll();
            if (trigger < 25) {
                stats.regal = true;

                stats.rulerAura = 5000;
                stats.rulerShield = 5000;
                stats.rulerBonus = 10000;

                // Raises maxHp but not hp, so percent-based checks then read lower. Example: hp
                // 5000 of 10000 is 50 percent, and after the raise it is 5000 of 20000, or 25
                // percent.
                stats.maxHp += stats.rulerBonus;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_4,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 96, reached only when its holder resolves second. A roll below 15 moves armor into
     * storedArmor and sets armor to 0.
     */
    private void applyRulerType6(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 15){
            stats.storedArmor = stats.armor;
            stats.armor = 0;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_6,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 97: a roll below 50 marks the opponent and adds -500 to the holder's challengePenalty.
     */
    private void applyRulerType7(String nickname, String other, Combatant stats, Combatant enemyStats){

        // The guard reads the holder's own challenged flag, while a success sets the opponent's.
        // So the holder stops rolling only once an opposing 97 has marked it.
        if(!stats.challenged) {
            int trigger = context.source.roll();
            if (trigger < 50) {
                enemyStats.challenged = true;
                stats.challengePenalty -= 500;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_7,
                                                      context.getTurnLabel(),
                                                      nickname,
                                                      other));

            }
        }
    }

    /**
     * Code 99: a one-time effect gated by a roll below 10. The log entry is written before the two
     * random codes run, so it precedes their entries.
     */
    private void applyRulerType9(String nickname, String other, Combatant stats, Combatant enemyStats){

        if(!stats.proclaimed) {

            int trigger = context.source.roll();
            if (trigger < 10) {
                stats.proclaimed = true;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_9,
                                                      context.getTurnLabel(),
                                                      nickname));

                // Triggers two randomly chosen skills
                int randomCodeA = normalizeSkill(context.source.nextInt(99));
                // normalizeSkill does not accept 99, so this method cannot pick itself and
                // recurse.
                int randomCodeB = normalizeSkill(context.source.nextInt(99));

                // Both random codes act on the holder's side, exactly as if the holder had held
                // them, and each may add its own draws and log entries.
                dispatchSkill(randomCodeA, nickname, stats, other, enemyStats);
                dispatchSkill(randomCodeB, nickname, stats, other, enemyStats);

            }
        }
    }

    /**
     * Codes the leading side may hold for 90, 95 or 98 to counter in tryLeftCounter. The list is
     * dispatchSkill's cases with 73 added and 53 left out, so editing one list means checking the
     * other.
     */
    private boolean isKnownSkill(int code){

        switch(code){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 34:
            case 35:
            case 36:
            case 38:
            case 40:
            case 42:
            case 44:
            case 45:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 69:
            case 71:
            case 73:
            case 74:
            case 75:
            case 79:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 97:
            case 99:
                return true;
        }
        return false;
    }

    /**
     * Used only by resolveRandomSkills to decide whether code 90 logs its opening. It is
     * dispatchFirstSkill's cases plus 70 and 90.
     */
    private boolean isPrimarySkill(int skill){
        switch (skill){
            case 0:
            case 25:
            case 41:
            case 64:
            case 70:
            case 81:
            case 90:
                return true;
        }
        return false;

    }

    /**
     * Code-73 copy for the main set. The 73 holder's own record gets the effect of the other
     * side's code, as if it held that code itself.
     */
    private void applyPreSkill(int skill, Combatant stats, Combatant enemyStats, String nickname, String other){
        applyAvengerType3(nickname);
        dispatchSkill(skill, nickname, stats, other, enemyStats);
    }

    /**
     * Code-73 copy for first-phase codes, used by runBattleRound after runSkillPhase, so a copied
     * code runs after both sides' originals.
     */
    private void applySkillCode(int skill, Combatant stats, Combatant enemyStats, String nickname, String other){
        applyAvengerType3(nickname);
        dispatchFirstSkill(skill, nickname, other, stats, enemyStats);
    }

    /**
     * Arguments come in the order nickname, other, stats, enemyStats, unlike dispatchSkill's
     * nickname, stats, other, enemyStats. Any other code falls to default and does nothing.
     */
    private void dispatchFirstSkill(int skill, String nickname, String other, Combatant stats, Combatant enemyStats){

        switch(skill){
            case 0: applySaverType0(nickname, stats);
                break;
            // Code 25 gets the other side's record, so its focus loss lands on the opponent.
            case 25: applyArcherType5(nickname, enemyStats);
                break;
            case 41: applyBerserkerType1(nickname, stats);
                break;
            case 64: applyAssassinType4(nickname, other, stats, enemyStats);
                break;
            case 81: applyLauncherType1(nickname, stats);
                break;
            default: break;
        }
    }

    /**
     * Main-set dispatcher, called from runLeftTurn, applyPreSkill and applyRulerType9. Codes
     * without a case, such as the side-dependent ones, do nothing here.
     */
    private void dispatchSkill(int skill, String nickname, Combatant stats, String other, Combatant enemyStats){

        switch(skill){
            case 1: applySaverType1(nickname, stats);
                break;
            case 2: applySaverType2(nickname, stats);
                break;
            case 3: applySaverType3(nickname, stats);
                break;
            case 4: applySaverType4(nickname, stats);
                break;
            // Code 5 gets the other side's record, so the break charge lands on the opponent.
            case 5: applySaverType5(nickname, enemyStats);
                break;
            case 6: applySaverType6(nickname, stats);
                break;
            case 7: applySaverType7(nickname, other, stats);
                break;
            case 9: applySaverType9(nickname, other, stats, enemyStats);
                break;
            case 10: applyLancerType0(nickname, enemyStats);
                break;
            case 12: applyLancerType2(nickname, stats);
                break;
            case 14: applyLancerType4(other, nickname, stats);
                break;
            case 15: applyLancerType5(nickname, other, stats);
                break;
            case 16: applyLancerType6(nickname, stats);
                break;
            case 17: applyLancerType7(nickname, enemyStats);
                break;
            case 20: applyArcherType0(nickname, stats);
                break;
            case 21: applyArcherType1(nickname, stats);
                break;
            case 22: applyArcherType2(nickname, stats);
                break;
            case 24: applyArcherType4(nickname, other, stats);
                break;
            case 26: applyArcherType6(nickname, stats);
                break;
            case 27: applyArcherType7(nickname, stats);
                break;
            case 28: applyArcherType8(nickname, other, stats, enemyStats);
                break;
            case 29: applyArcherType9(nickname, stats);
                break;
            case 32: applyLiderType2(nickname, other, stats, enemyStats);
                break;
            case 34: applyLiderType4(nickname, stats);
                break;
            case 35: applyLiderType5(nickname, stats);
                break;
            case 36: applyLiderType6(nickname, stats);
                break;
            case 38: applyLiderType8(nickname, stats);
                break;
            case 40: applyBerserkerType0(nickname, stats);
                break;
            case 42: applyBerserkerType2(nickname, stats);
                break;
            case 44: applyBerserkerType4(nickname, stats);
                break;
            case 45: applyBerserkerType5(nickname, stats);
                break;
            case 47: applyBerserkerType7(nickname, stats);
                break;
            case 48: applyBerserkerType8(nickname, stats);
                break;
            case 49: applyBerserkerType9(nickname, stats);
                break;
            case 50: applyCasterType0(nickname, stats);
                break;
            case 51: applyCasterType1(nickname, enemyStats);
                break;
            case 52: applyCasterType2(nickname, stats);
                break;
            case 53: applyCasterType3(nickname, stats);
                break;
            case 54: applyCasterType4(nickname, other, stats);
                break;
            case 55: applyCasterType5(nickname, stats);
                break;
            case 56: applyCasterType6(nickname, stats);
                break;
            case 57: applyCasterType7(nickname, stats);
                break;
            case 58: applyCasterType8(nickname, other, stats);
                break;
            case 59: applyCasterType9(nickname, stats);
                break;
            case 60: applyAssassinType0(nickname, stats);
                break;
            case 61: applyAssassinType1(nickname, other, stats);
                break;
            case 62: applyAssassinType2(nickname, stats, enemyStats);
                break;
            case 63: applyAssassinType3(nickname, stats);
                break;
            case 65: applyAssassinType5(nickname, stats, enemyStats);
                break;
            case 66: applyAssassinType6(nickname, stats);
                break;
            case 69: applyAssassinType9(nickname, other, enemyStats);
                break;
            case 71: applyAvengerType1(nickname, stats);
                break;
            case 74: applyAvengerType4(nickname, other, stats);
                break;
            case 75: applyAvengerType5(nickname, stats);
                break;
            case 79: applyAvengerType9(nickname, other, stats);
                break;
            case 82: applyLauncherType2(nickname, stats);
                break;
            case 83: applyLauncherType3(nickname, stats);
                break;
            case 84: applyLauncherType4(nickname, stats);
                break;
            case 85: applyLauncherType5(nickname, other, stats);
                break;
            case 86: applyLauncherType6(nickname, stats);
                break;
            case 87: applyLauncherType7(nickname, stats);
                break;
            case 88: applyLauncherType8(nickname, stats);
                break;
            case 89: applyLauncherType9(nickname, stats);
                break;
            case 91: applyRulerType1(nickname, stats);
                break;
            case 92: applyRulerType2(nickname, other, stats);
                break;
            case 93: applyRulerType3(nickname, stats);
                break;
            case 94: applyRulerType4(nickname, stats);
                break;
            case 97: applyRulerType7(nickname, other, stats, enemyStats);
                break;
            case 99: applyRulerType9(nickname, other, stats, enemyStats);
                break;
            default: break;
        }
    }

    // leading is true for the side whose skill is resolved first
    private void dispatchSkillForSide(int skill, String nickname, Combatant stats, String other, Combatant enemyStats, boolean leading){

        // Each code here fires only in one position. Code 11 acts only for the side resolving
        // first and code 8 only for the side resolving second, so if both sides hold 11, only the
        // leader gets the bonus.
        switch(skill){
            case 8: if( !leading ){applySaverType8(nickname, stats);}
                break;
            case 11: if( leading ){applyLancerType1(nickname, stats);}
                break;
            case 13: if( leading ){applyLancerType3(nickname, enemyStats);}
                break;
            case 18: if( !leading ){applyLancerType8(nickname, stats);}
                break;
            case 23: if( !leading ){applyArcherType3(nickname, stats);}
                break;
            case 31: if( leading ){applyLiderType1(nickname, enemyStats);}
                break;
            case 33: if( !leading ){applyLiderType3(nickname, other, stats, enemyStats);}
                break;
            case 37: if( leading ){applyLiderType7(nickname, other, enemyStats);}
                break;
            case 39: if( !leading ){applyLiderType9(nickname, stats);}
                break;
            case 43: if( !leading ){applyBerserkerType3(nickname, stats);}
                break;
            case 46: if( leading ){applyBerserkerType6(nickname, other, stats, enemyStats);}
                break;
            case 67: if( !leading ){applyAssassinType7(nickname, other, enemyStats);}
                break;
            case 68: if( leading ){applyAssassinType8(nickname, enemyStats);}
                break;
            case 70: if( !leading ){applyAvengerType0(nickname, other, stats, enemyStats);}
                break;
            case 72: if( !leading ){applyAvengerType2(nickname, stats);}
                break;
            case 76: if( !leading ){applyAvengerType6(nickname, stats);}
                break;
            case 77: if( !leading ){applyAvengerType7(nickname, other, stats, enemyStats);}
                break;
            case 80: if( !leading ){applyLauncherType0(nickname, stats);}
                break;
            case 96: if( !leading ){applyRulerType6(nickname, stats);}
                break;
            default: break;
        }
    }

    /**
     * Order matters within a round. Charges for code 90 are drawn first. The 30/19 block may then
     * set context.playerFirst, and only after that does runSkillPhase read context.playerFirst to
     * pick which side resolves first. Moving runSkillPhase above the 30/19 block would order this
     * round's first-phase skills by the flag left over from the previous round.
     */
    public void runBattleRound(){

        // Draws code-90 charges before anything else, so consumeRulerCharge later in the round
        // sees this round's count.
        resolveRandomSkills();

        // When one side holds 30 and the other holds 19, the 30 side gets the surge and decides
        // context.playerFirst, and the 19 side still logs lancer_type_9. When both sides hold the
        // same one of these codes, the round only logs and leaves context.playerFirst as it was.
        if(leftSkill == 30 && rightSkill == 30){
            applyLiderType0(context.playerNickname);
            applyLiderType0(context.opponentNickname);

        }else if(leftSkill == 30 && rightSkill == 19) {
            // applyLiderWithSide writes context.playerFirst: true when the player holds 30, false
            // when the opponent does. runSkillPhase and the later turn methods read this flag.
            applyLiderWithSide(context.playerNickname, context.playerStats, true);
            // Puts the 19 holder's name first, so the entry reads from the opponent's side while
            // the player leads.
            applyLancerType9(context.opponentNickname, context.playerNickname);

        }else if(rightSkill == 30 && leftSkill == 19) {
            context.playerFirst = false;
            applyLiderWithSide(context.opponentNickname, context.opponentStats, false);
            applyLancerType9(context.playerNickname, context.opponentNickname);

        }else if(leftSkill == 30){
            // Reached when the player holds 30 and the opponent holds neither 30 nor 19, because
            // those pairs are handled above. The player leads and gets the surge.
            applyLiderWithSide(context.playerNickname, context.playerStats, true);

        }else if(rightSkill == 30){
            applyLiderWithSide(context.opponentNickname, context.opponentStats, false);

        }else if(leftSkill == 19 && rightSkill == 19){
            applyLancerType9(context.playerNickname, context.opponentNickname);
            applyLancerType9(context.opponentNickname, context.playerNickname);

        }else if(leftSkill == 19) {
            // A lone 19 gives its holder the lead. applyLancerWithSide changes no stats, so there
            // is no surge.
            applyLancerWithSide(context.playerNickname, context.opponentNickname, true);

        }else if(rightSkill == 19) {
            applyLancerWithSide(context.opponentNickname, context.playerNickname, false);

        }

        // If neither side holds 30 or 19, context.playerFirst keeps whatever value it had before
        // this call.
        runSkillPhase();

        // If both sides hold 73, this branch is taken and isSecondarySkill(73) is false, so
        // nothing is copied.
        if(leftSkill == 73) {
            if(isSecondarySkill(rightSkill)) { //checks that the 'other' skill is one we support
                // Example: player 73 against opponent 41. The player gets enraged, and the log
                // shows avenger_type_3 followed by berserker_type_1, both under the player's name.
                applySkillCode(rightSkill, context.playerStats, context.opponentStats, context.playerNickname, context.opponentNickname);
            }
        }else if(rightSkill == 73){
            if(isSecondarySkill(leftSkill)){
                // Mirror case: the opponent holds 73 and copies the player's first-phase code onto
                // its own record.
                applySkillCode(leftSkill, context.opponentStats, context.playerStats, context.opponentNickname, context.playerNickname);
            }
        }

    }

    public void updateSkillIndices(){

        int playerColumn = context.playerStats.colIndex;
        int playerRow = context.playerStats.rowIndex;

        // Row and column must each be 0 to 9, or the lookup throws ArrayIndexOutOfBoundsException.
        // Example: row 4, column 1 gives 41.
        this.leftSkill = lookupTable[playerRow][playerColumn];

        int opponentColumn = context.opponentStats.colIndex;
        int opponentRow = context.opponentStats.rowIndex;

        this.rightSkill = lookupTable[opponentRow][opponentColumn];

    }

    /**
     * Exactly dispatchFirstSkill's cases, so the code-73 check in runBattleRound only passes codes
     * that dispatcher can act on.
     */
    private boolean isSecondarySkill(int skill){
        switch (skill){
            case 0:
            case 25:
            case 41:
            case 64:
            case 81:
                return true;
        }
        return false;
    }

    /**
     * Code 78 resolves for at most one side per call. It checks the opponent when
     * context.playerFirst is true, and the player otherwise.
     */
    public void applyFinalSkill(){

        // Example: if the player leads and only the player holds 78, nothing happens, because only
        // the opponent's code is checked.
        if(context.playerFirst){
            if(78 == rightSkill) {
                applyAvengerType8(context.opponentNickname, context.opponentStats);
            }
        }else{
            if(78 == leftSkill) {
                applyAvengerType8(context.playerNickname, context.playerStats);
            }
        }
    }

    /**
     * Runs first-phase skills for both sides, with the player first when context.playerFirst is
     * true. The order decides overlapping writes. For example, 64 sets both sides' priority to
     * fixed values, so if both sides hold 64, the later side's values win.
     */
    private void runSkillPhase(){

        // Codes outside dispatchFirstSkill's cases do nothing here, so a side whose code is not
        // first-phase adds nothing in this phase.
        if(context.playerFirst){
            dispatchFirstSkill(leftSkill, context.playerNickname, context.opponentNickname,
                    context.playerStats, context.opponentStats);

            dispatchFirstSkill(rightSkill, context.opponentNickname, context.playerNickname,
                    context.opponentStats, context.playerStats);

        }else{
            dispatchFirstSkill(rightSkill, context.opponentNickname, context.playerNickname,
                    context.opponentStats, context.playerStats);

            dispatchFirstSkill(leftSkill, context.playerNickname, context.opponentNickname,
                    context.playerStats, context.opponentStats);

        }


    }

    /**
     * First gives the trailing side a chance to counter with 90, 95 or 98. On a successful
     * counter, both the leader's turn and the trailing side's code-73 copy are skipped.
     */
    public void runLeftSkills(){

        if(!tryLeftCounter()){
            // The leader acts before the trailing side's 73 copy, so effects the leader writes are
            // already in place when the copy runs.
            runLeftTurn();
            tryRightCounter();

        }

    }

    /**
     * Counter check against the side-dependent codes. On success, neither side's
     * dispatchSkillForSide runs this time.
     */
    public void runRightSkills(){
        if(!tryRightCounterPhase()){
            runRightTurn();

        }
    }

    private void runLeftTurn(){

        // Only one side gets dispatchSkill here. That is the player when context.playerFirst is
        // true, and the opponent otherwise.
        Combatant actingStats = (context.playerFirst) ? context.playerStats : context.opponentStats;
        Combatant otherStats = (context.playerFirst) ? context.opponentStats : context.playerStats;

        String actingNickname = (context.playerFirst) ? context.playerNickname : context.opponentNickname;
        String otherNickname = (context.playerFirst) ? context.opponentNickname : context.playerNickname;

        // Picks the leader's code to match the chosen record, so the player's code always runs on
        // the player's record and the opponent's code on the opponent's.
        dispatchSkill((context.playerFirst) ? leftSkill : rightSkill, actingNickname, actingStats, otherNickname, otherStats);

    }

    /**
     * Both sides dispatch here. The side that runs first passes leading = true, and that is the
     * player when context.playerFirst is true.
     */
    private void runRightTurn(){

        // The leader's dispatch runs first, so its writes are in place before the trailing side's
        // code runs.
        if(context.playerFirst){
            dispatchSkillForSide(leftSkill, context.playerNickname, context.playerStats,
                    context.opponentNickname, context.opponentStats, true);

            dispatchSkillForSide(rightSkill, context.opponentNickname, context.opponentStats,
                    context.playerNickname, context.playerStats, false);

        }else{
            dispatchSkillForSide(rightSkill, context.opponentNickname, context.opponentStats,
                    context.playerNickname, context.playerStats, true);

            dispatchSkillForSide(leftSkill, context.playerNickname, context.playerStats,
                    context.opponentNickname, context.opponentStats, false);

        }

    }

    /**
     * The acting side is the trailing one, which is the opponent when context.playerFirst is true.
     * The check passes only when the leader's code is in isKnownSkill.
     */
    private boolean tryLeftCounter(){

        String actingNickname = (context.playerFirst) ? context.opponentNickname : context.playerNickname;
        String otherNickname = (context.playerFirst) ? context.playerNickname : context.opponentNickname;

        Combatant actingStats = (context.playerFirst) ? context.opponentStats : context.playerStats;
        int actingSkill = (context.playerFirst) ? rightSkill : leftSkill;

        int otherSkill = (context.playerFirst) ? leftSkill : rightSkill;

        if( actingSkill == 90 && isKnownSkill(otherSkill) ) {
            // Passes on the charge result, so a 90 holder with no charges left lets the turn go
            // ahead.
            return consumeRulerCharge(actingNickname, otherNickname, actingStats);

        }else if( actingSkill == 95 && isKnownSkill(otherSkill) ) {
            // Code 95 counters only until its first success, after which applyRulerType5 keeps
            // returning false.
            return applyRulerType5(actingNickname, otherNickname, actingStats);

        }else if( actingSkill == 98 && isKnownSkill(otherSkill) ) {
            // Code 98 has no one-time guard, so it can counter on any call where its roll
            // succeeds.
            return applyRulerType8(actingNickname, otherNickname, actingStats);

        }else{
            return false;
        }

    }

    /**
     * Trailing-side code-73 copy of the leader's main-set code, run after the leader's own turn.
     */
    private boolean tryRightCounter(){

        Combatant actingStats = (context.playerFirst) ? context.opponentStats : context.playerStats;
        Combatant otherStats = (context.playerFirst) ? context.playerStats : context.opponentStats;

        int actingSkill = (context.playerFirst) ? this.rightSkill : this.leftSkill;
        int otherSkill = (context.playerFirst) ? this.leftSkill : this.rightSkill;

        String actingNickname = (context.playerFirst) ? context.opponentNickname : context.playerNickname;
        String otherNickname = (context.playerFirst) ? context.playerNickname : context.opponentNickname;

        // Example: player leads with 57 and opponent holds 73. The opponent rolls for stunned on
        // its own record, logged under its own name.
        if(actingSkill == 73 && isSupportedSkill(otherSkill)) {
            applyPreSkill(otherSkill, actingStats, otherStats, actingNickname, otherNickname);
            return true;

        }else {
            return false;
        }

    }

    /**
     * Same counter logic as tryLeftCounter, but it gates on isCounterSkill, so it answers the
     * leader's side-dependent code instead.
     */
    private boolean tryRightCounterPhase(){

        String actingNickname = (context.playerFirst) ? context.opponentNickname : context.playerNickname;
        String otherNickname = (context.playerFirst) ? context.playerNickname : context.opponentNickname;

        Combatant actingStats = (context.playerFirst) ? context.opponentStats : context.playerStats;
        int actingSkill = (context.playerFirst) ? rightSkill : leftSkill;

        int otherSkill = (context.playerFirst) ? leftSkill : rightSkill;

        if( actingSkill == 90 && isCounterSkill(otherSkill) ) {
            return consumeRulerCharge(actingNickname, otherNickname, actingStats);

        }else if( actingSkill == 95 && isCounterSkill(otherSkill) ) {
            return applyRulerType5(actingNickname, otherNickname, actingStats);

        }else if( actingSkill == 98 && isCounterSkill(otherSkill) ) {
            return applyRulerType8(actingNickname, otherNickname, actingStats);

        }else{
            return false;
        }

    }

    /**
     * Accepts only codes in its own list. This list leaves out 12, 14, 74, 97 and 99, which
     * isSupportedSkill includes.
     */
    private int normalizeSkill(int skill){

        switch (skill){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 34:
            case 35:
            case 36:
            case 38:
            case 40:
            case 42:
            case 44:
            case 45:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 69:
            case 71:
            case 75:
            case 79:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
                return skill;
        }
        //default: if not found then re-roll
        return normalizeSkill(context.source.nextInt(99));

    }

    /**
     * Charges are drawn for each 90 holder before the checks below, so a round where both sides
     * hold 90 sets both charges but logs no opening.
     */
    private boolean resolveRandomSkills() {

        if (leftSkill == 90) {
            context.playerStats.charge = context.source.nextInt(3);
        }
        if (rightSkill == 90) {
            context.opponentStats.charge = context.source.nextInt(3);
        }

        if (leftSkill == 90 && rightSkill == 90) {
            return false;
        }

        if (leftSkill == 90) {
            // Example: player 90 against opponent 41 logs the opening for the player. Player 90
            // against 19 sets the charge but logs nothing.
            if (isPrimarySkill(rightSkill)) {
                applyRulerType0(context.playerNickname, context.opponentNickname, context.playerStats);
                return true;
            }
            return false;

        }else if (rightSkill == 90 && isPrimarySkill(leftSkill)) {
            applyRulerType0(context.opponentNickname, context.playerNickname, context.opponentStats);
            return true;

        } else {
            return false;

        }
    }

    /**
     * Exactly dispatchSkillForSide's cases, used by tryRightCounterPhase.
     */
    private boolean isCounterSkill(int skill){
        switch (skill){
            case 8:
            case 11:
            case 13:
            case 18:
            case 23:
            case 31:
            case 33:
            case 37:
            case 39:
            case 43:
            case 46:
            case 67:
            case 68:
            case 70:
            case 72:
            case 76:
            case 77:
            case 80:
            case 96:
                return true;
        }
        return false;
    }
    /**
     * dispatchSkill's cases without 53. tryRightCounter uses it to decide which leader codes a
     * trailing 73 may copy.
     */
    private boolean isSupportedSkill(int skill){
        switch (skill){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 34:
            case 35:
            case 36:
            case 38:
            case 40:
            case 42:
            case 44:
            case 45:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 65:
            case 66:
            case 69:
            case 71:
            case 74:
            case 75:
            case 79:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 97:
            case 99:
                return true;
        }
        return false;
    }

    /**
     * Code 0, first phase: sets counterChance to a fixed 15 with no roll.
     */
    private void applySaverType0(String nickname, Combatant stats){

        stats.counterChance = 15;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_0,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 1: a roll below 30 sets guardTime to a fixed 5000.
     */
    private void applySaverType1(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 30){
            stats.guardTime = 5000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_1,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 2: a roll below 20 turns protection on with a 20000 timer, resetting any earlier timer.
     */
    private void applySaverType2(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 20){
            stats.protectionOn = true;
            stats.protectionTime = 20000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_2,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 3: no roll. It recomputes regen as 5 percent of maxHp on each call; for example, 10000
     * gives 500 and 1999 gives 99.
     */
    private void applySaverType3(String nickname, Combatant stats){

        stats.regenAmount = stats.maxHp * 5/100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_3,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 4: a one-time boost. Any nonzero regenBoost skips the roll.
     */
    private void applySaverType4(String nickname, Combatant stats){

        if(stats.regenBoost == 0) {
            int trigger = context.source.roll();
            if (trigger < 50) {
                stats.regenBoost = 5000;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_4,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 5 on the other side's record, as passed by dispatchSkill, while the log names the
     * holder.
     */
    private void applySaverType5(String nickname, Combatant enemyStats){

        if(enemyStats.breakCharge  == 0) {
            int trigger = context.source.roll();
            if (trigger < 25) {
                // Starting from 0, this leaves -5000, which is nonzero and so closes the guard
                // against further draws.
                enemyStats.breakCharge -= 5000;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_5,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 6: on a roll below 20, sets heal per turn from the holder's hp percent. Example: hp
     * 1900 of 10000 gives 19 and the largest tier.
     */
    private void applySaverType6(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 20){

            int result = (stats.hp * 100)/stats.maxHp;

            // Tiers: exactly 100 gives 2500, 50 to 99 gives 5000, 20 to 49 gives 10000, and
            // anything else gives 20000. A result above 100 fails the first three tests and lands
            // in the last branch.
            if( result == 100){
                stats.healPerTurn = 25000/10;
            }else if(result < 100 && result >= 50){
                stats.healPerTurn = 5000;
            }else if( result < 50 && result >= 20){
                stats.healPerTurn = 10000;
            }else{
                stats.healPerTurn = 20000;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_6,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 7: on a roll below 20, sets counter damage from the same hp percent. Here a full 100
     * gives the most, 10000, then 5000, 2000 and 1000. maxHp must be nonzero.
     */
    private void applySaverType7(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 20){
            int result = (stats.hp * 100)/stats.maxHp;

            if( result == 100){
                stats.counterDamage = 10000;
            }else if(result < 100 && result >= 50){
                stats.counterDamage = 5000;
            }else if( result < 50 && result >= 20){
                stats.counterDamage = 2000;
            }else{
                stats.counterDamage = 1000;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_7,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 8, reached only when its holder resolves second. It keeps 80 percent of armor, rounded
     * down; for example, 2501 becomes 2000.
     */
    private void applySaverType8(String nickname, Combatant stats){

        stats.armor = stats.armor * 80/100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_8,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 9: no roll. The drain scales with the opponent's remaining hp percent and the holder's
     * defense.
     */
    private void applySaverType9(String nickname, String other, Combatant stats, Combatant enemyStats){

        // Evaluated left to right with integer steps. Example: enemy 6000 of 8000 gives 75, then
        // 75 * 400 defense = 30000, then / 2 = 15000, then / 100 = 150.
        stats.drainAmount = ((enemyStats.hp * 100)/enemyStats.maxHp) * (stats.defense)/2/100;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_saver_type_9,
                                               context.getTurnLabel(),
                                               nickname,
                                               other) );

    }

    /**
     * Code 20: on a roll below 15, aimShot takes a second draw's value, overwriting any earlier
     * one.
     */
    private void applyArcherType0(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 15){
            stats.aimShot = context.source.nextInt(3);

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_0,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 21: a roll below 50 sets steady on the holder.
     */
    private void applyArcherType1(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 50){
            stats.steady = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_1,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 22: a roll below 30 sets sniping on the holder.
     */
    private void applyArcherType2(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 30){
            stats.sniping = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_2,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 23, reached only when its holder resolves second. A roll below 25 clears the holder's
     * own armor.
     */
    private void applyArcherType3(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){

            stats.armor = 0;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_3,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 24: a roll below 30 sets aimed with a 5000 timer, resetting any earlier timer.
     */
    private void applyArcherType4(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 30){

            stats.aimed = true;
            stats.aimTime = 5000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_4,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 25, first phase, no roll. It takes 15 from the opponent's focusLoss on every call, so
     * repeats stack.
     */
    private void applyArcherType5(String nickname, Combatant enemyStats){

        enemyStats.focusLoss -= 15;

        context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_5,
                                               context.getTurnLabel(),
                                               nickname) );

    }

    /**
     * Code 26: on a roll below 25, the penalty stacks by -20 per success, and the index is
     * overwritten by a second draw.
     */
    private void applyArcherType6(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){

            stats.spreadPenalty -= 20;
            stats.spreadIndex = context.source.nextInt(5);
            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_6,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Code 27: moves volleyReady from 0 to 1 once. Any nonzero value skips the roll.
     */
    private void applyArcherType7(String nickname, Combatant stats){

        if(stats.volleyReady == 0) {
            int trigger = context.source.roll();
            if (trigger < 25) {

                stats.volleyReady = 1;

                context.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_7,
                                                      context.getTurnLabel(),
                                                      nickname));

            }
        }
    }

    /**
     * Code 28: on a roll below 25, picks the arrow type from the opponent's focus. Example: 45
     * gives 1, 25 gives 2, and 10 gives 3.
     */
    private void applyArcherType8(String nickname, String other, Combatant stats, Combatant otherStats){

        int trigger = context.source.roll();
        if(trigger < 25){

            if(otherStats.focus >= 40){
                stats.arrowType = 1;
            }else if(otherStats.focus >= 20){
                stats.arrowType = 2;
            }else{
                stats.arrowType = 3;
            }

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_8,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

        }
    }

    /**
     * Code 29: a roll below 25 sets fixed damage of 5000 and a fixed debuff of -5000.
     */
    private void applyArcherType9(String nickname, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){

            stats.volleyDamage = 5000;
            stats.volleyDebuff = -5000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_archer_type_9,
                                                   context.getTurnLabel(),
                                                   nickname) );

        }
    }

    /**
     * Records who leads for the rest of the round before logging. Every later order decision this
     * round reads context.playerFirst.
     */
    private void applyLancerWithSide(String actorNickname, String targetNickname, boolean playerFirst) {
        // The flag is written before logging, so the write takes effect even though
        // applyLancerType9 only logs.
        context.playerFirst = playerFirst;
        applyLancerType9(actorNickname, targetNickname);
    }

    /**
     * Code 30's effect: writes the lead flag, overwrites surgeAmount with a fixed 1000 rather than
     * adding, then logs. A holder facing a 30 gets no surge, because that pair is handled without
     * this method.
     */
    private void applyLiderWithSide(String nickname, Combatant stats, boolean playerFirst) {
        context.playerFirst = playerFirst;
        stats.surgeAmount = 1000;
        applyLiderType0(nickname);
    }

    private boolean applyRulerType5(String nickname, String other, Combatant stats){

        // The roll is drawn only while decreed is false. After one success, every later call
        // returns false with no draw, so code 95 counters at most once per decreed flag.
        if(!stats.decreed && context.source.roll() < 25) {
            stats.decreed = true;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_5,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

            return true;

        }
        return false;
    }

    /**
     * Code 98: each successful counter takes another 1000 from tribute, so repeated counters keep
     * lowering it.
     */
    private boolean applyRulerType8(String nickname, String other, Combatant stats){

        int trigger = context.source.roll();
        if(trigger < 25){

            stats.tribute -= 1000;

            context.history.add( new FormattedText(R.string.fragment_battlelog_textview_playback_ability_ruler_type_8,
                                                   context.getTurnLabel(),
                                                   nickname,
                                                   other) );

            return true;
        }
        return false;
    }

}
