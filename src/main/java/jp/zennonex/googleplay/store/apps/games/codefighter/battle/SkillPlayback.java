/*
 * Writes skill entries into a battle's history by replaying fixed rows of skill codes chosen by
 * each combatant's rank. selectSkillRows picks one row of SKILL_TABLE per side. playBattleLog then
 * feeds those rows through two dispatchers, applyFirstSkillList and applySecondSkillList, which
 * map each code to a logging method. Each logging method checks canApplySkill, marks a flag or
 * state on a Combatant, and appends a FormattedText with the turn label and names. The rows, the
 * BattleRecord and the combatants' flags are shared state, so selectSkillRows must run before
 * playBattleLog.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * Keeps no results of its own; every outcome is written into the BattleRecord given at
 * construction and into its combatants.
 */
public class SkillPlayback {
    /**
     * Level threshold for canApplySkill, set to 25 in the constructor. When the source level is
     * below 25, every skill is logged; at 25 or more, only combatants with ignoresPlaybackLimit
     * log.
     */
    private final int levelCap;
    private BattleRecord battle;
    /**
     * Row of SKILL_TABLE chosen from the player's rank. It is null until selectSkillRows runs, and
     * a null row makes the for-each loop in either dispatcher throw NullPointerException.
     */
    private int[] leftSkillRow;
    /**
     * Row chosen from the opponent's rank, following the same null rule as leftSkillRow.
     */
    private int[] rightSkillRow;

    /**
     * Indexed by rank, with 100 rows, so valid ranks are 0 to 99. The markers show where the
     * leading code steps to 1, 2 and 3. Each row's first four codes fall in order within 0–3, 4–8,
     * 9–13 and 14–23, and some rows add a fifth code. Example: rank 0's row {0,4,9,14,2} logs
     * codes 4 and 9 in the first list and codes 0, 9, 14 and 2 in the second.
     */
    public static final int[][] SKILL_TABLE = new int[][]{
        {0, 4, 9, 14, 2}, // rank = 0
        {0, 4, 9, 15},
        {0, 4, 9, 16},
        {0, 4, 9, 17},
        {0, 4, 9, 23},
        {0, 4, 10, 15},
        {0, 4, 10, 22},
        {0, 4, 11, 15},
        {0, 4, 11, 20},
        {0, 4, 12, 16},
        {0, 5, 9, 14},
        {0, 5, 9, 15},
        {0, 5, 9, 16, 3},
        {0, 5, 9, 17},
        {0, 5, 9, 22},
        {0, 5, 10, 14},
        {0, 5, 10, 15},
        {0, 5, 10, 22},
        {0, 5, 11, 14},
        {0, 5, 11, 15},
        {0, 5, 11, 22},
        {0, 5, 12, 15},
        {0, 5, 12, 16, 19},
        {0, 5, 13, 16},
        {0, 5, 13, 23},
        {0, 6, 9, 15},
        {0, 6, 10, 15},
        {0, 6, 11, 15},
        {0, 6, 12, 14},
        {0, 6, 13, 14},
        {0, 7, 9, 15},
        {0, 7, 9, 16},
        {0, 7, 10, 16},
        {0, 7, 11, 16, 6},
        {0, 7, 12, 15},
        {0, 7, 13, 17},
        {0, 8, 9, 17},
        {0, 8, 10, 15},
        {0, 8, 11, 15},
        {0, 8, 12, 14},
        {1, 4, 9, 14}, // rank = 40
        {1, 4, 9, 15},
        {1, 4, 9, 21},
        {1, 4, 10, 15},
        {1, 4, 10, 22, 23},
        {1, 4, 11, 15},
        {1, 4, 11, 20},
        {1, 4, 12, 16},
        {1, 5, 9, 14},
        {1, 5, 9, 15},
        {1, 5, 9, 16},
        {1, 5, 9, 17},
        {1, 5, 9, 21},
        {1, 5, 10, 16},
        {1, 5, 10, 22},
        {1, 5, 11, 16, 3},
        {1, 5, 11, 20},
        {1, 5, 12, 22},
        {1, 6, 9, 16},
        {1, 6, 9, 22},
        {1, 6, 10, 15},
        {1, 6, 11, 15},
        {1, 6, 12, 17},
        {1, 6, 13, 14},
        {1, 7, 9, 15},
        {1, 7, 10, 22},
        {1, 7, 11, 22, 19},
        {1, 7, 12, 23},
        {1, 8, 9, 15},
        {1, 8, 12, 19},
        {2, 4, 9, 14}, // rank = 70
        {2, 4, 9, 15},
        {2, 4, 10, 14},
        {2, 4, 10, 15},
        {2, 4, 11, 14},
        {2, 4, 11, 15},
        {2, 5, 9, 14},
        {2, 5, 9, 15, 3},
        {2, 5, 9, 16},
        {2, 5, 10, 18},
        {2, 5, 11, 18},
        {2, 5, 12, 23},
        {2, 6, 9, 17},
        {2, 6, 10, 19},
        {2, 6, 11, 19},
        {2, 7, 9, 16},
        {2, 7, 10, 17},
        {2, 7, 11, 17},
        {2, 8, 9, 17, 12},
        {2, 8, 12, 16},
        {3, 4, 9, 18}, // rank = 90
        {3, 4, 10, 20},
        {3, 4, 11, 21},
        {3, 5, 9, 22},
        {3, 5, 10, 20},
        {3, 5, 11, 21},
        {3, 6, 10, 20},
        {3, 6, 11, 21},
        {3, 7, 9, 16},
        {3, 8, 12, 17, 2},
    };

    /**
     * Only stores the record; both skill rows stay null until selectSkillRows is called.
     */
    public SkillPlayback(BattleRecord battle) {
        levelCap = 25;
        this.battle = battle;
    }


    /**
     * Checks the cap and sets the flag on the combatant passed in. The first list passes the
     * opponent here, while the second list passes the caster, so code 9 marks a different side
     * depending on which list plays it.
     */
    private void logSkillType9Pair(String caster, String target, Combatant stats) {
        if (canApplySkill(stats)) {
            stats.skillType9Played = true;
            // Entries are appended in call order, so the history mirrors the order in which
            // playBattleLog runs the lists.
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_9,
                    battle.getTurnLabel(), caster, target));
        }
    }

    /**
     * Its only caller, applySecondSkillList, passes the caster's own stats, so the flag lands on
     * the caster.
     */
    private void logSkillType0(String caster, Combatant opponent) {
        if (canApplySkill(opponent)) {
            opponent.skillType0Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_0,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Handles codes 4–7, 9, 11, 12, 18, 19, 21 and 22 in row order and skips every other code. As
     * a result, a row's leading 0–3 code has no effect here. Codes 9, 21 and 22 mark the opponent;
     * the other handled codes mark the caster.
     */
    private void applyFirstSkillList(int[] skillTable, String caster, String target, Combatant stats, Combatant opponent) {
        // A blocked caster logs nothing from this list, not even the codes that would mark the
        // opponent.
        if (isSkillBlocked(stats)) {
            return;
        }

        for (int skillType : skillTable) {
            switch(skillType) {
            case 4:
                logSkillType4(caster, stats);
                break;
            case 5:
                logSkillType5(caster, stats);
                break;
            case 6:
                logSkillType6(caster, stats);
                break;
            case 7:
                logSkillType7(caster, stats);
                break;
            case 9:
                logSkillType9Pair(caster, target, opponent);
                break;
            case 11:
                logSkillType11(caster, stats);
                break;
            case 12:
                logSkillType12Pair(caster, target, stats);
                break;
            case 18:
                logSkillType18(caster, stats);
                break;
            case 19:
                logSkillType19(caster, stats);
                break;
            case 21:
                logSkillType21Pair(caster, target, opponent);
                break;
            case 22:
                // Falling into default only reaches its break, so this ends the same as breaking
                // here.
                logSkillType22Pair(caster, target, opponent);
            default:
                break;
            }
        }
    }

    /**
     * True if any of the five restriction flags is set. Both dispatchers check this once, before
     * the loop, not once per code.
     */
    private boolean isSkillBlocked(Combatant stats) {
        return stats.skillsDisabled || stats.skillsSealed || stats.skillsBound || stats.skillsLocked || stats.skillsSuppressed;
    }

    /**
     * The two names let the message show both caster and target; the cap check and the flag both
     * use the combatant passed in.
     */
    private void logSkillType10Pair(String caster, String target, Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType10Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_10,
                    battle.getTurnLabel(), caster, target));
        }
    }

    private void logSkillType1(String caster, Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType1Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_1,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Handles codes 0–3, 8, 9, 10, 12–17, 20 and 23. Every handled code marks the caster except
     * 20, which marks the opponent. Codes 4–7, 11, 18, 19, 21 and 22 are skipped. Codes 9 and 12
     * are handled by both lists, so a row played through both lists can log them twice.
     */
    private void applySecondSkillList(final int[] skillTable,
            final String caster, final String target,
            final Combatant stats, final Combatant opponent)
    {
        if (isSkillBlocked(stats))
        {
            return;
        }

        for (final int skillType : skillTable)
        {
            switch(skillType)
            {
            case 0:
                logSkillType0(caster, stats);
                break;
            case 1:
                logSkillType1(caster, stats);
                break;
            case 2:
                logSkillType2(caster, stats);
                break;
            case 3:
                logSkillType3(caster, stats);
                break;
            case 8:
                logSkillType8(caster, stats);
                break;
            case 9:
                logSkillType9Pair(caster, target, stats);
                break;
            case 10:
                logSkillType10Pair(caster, target, stats);
                break;
            case 12:
                logSkillType12Pair(caster, target, stats);
                break;
            case 13:
                logSkillType13Pair(caster, target, stats);
                break;
            case 14:
                logSkillType14(caster, stats);
                break;
            case 15:
                logSkillType15(caster, stats);
                break;
            case 16:
                logSkillType16(caster, stats);
                break;
            case 17:
                logSkillType17(caster, stats);
                break;
            case 20:
                logSkillType20(caster, opponent);
                break;
            case 23:
                logSkillType23Pair(caster, target, stats);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The level comes from battle.source, which is shared by both sides, so the cap applies to the
     * whole battle, while the override flag is per combatant. For example, at level 24 every skill
     * logs; at level 25 only combatants with ignoresPlaybackLimit set do.
     */
    private boolean canApplySkill(final Combatant self)
    {
        return (battle.source.getLevel() < levelCap) || (self.ignoresPlaybackLimit);
    }

    private void logSkillType12Pair(final String caster, final String target, final Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType12Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_12,
                    battle.getTurnLabel(), caster, target));
        }
    }

    /**
     * Logs on every call that passes the cap, so playing code 2 twice adds two entries.
     */
    private void logSkillType2(final String caster, final Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType2Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_2,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType13Pair(final String caster, final String target, final Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType13Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_13,
                    battle.getTurnLabel(), caster, target));
        }
    }

    private void logSkillType3(final String caster, final Combatant stats)
    {
        if (canApplySkill(stats))
        {
            stats.skillType3Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_3,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Called only from the first list, which passes the opponent as the combatant to check and
     * mark.
     */
    private void logSkillType21Pair(final String caster, final String target, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType21Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_21,
                    battle.getTurnLabel(), caster, target));
        }
    }

    private void logSkillType4(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType4Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_4,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Same as logSkillType21Pair: the first list passes the opponent, so the opponent's
     * ignoresPlaybackLimit decides whether the entry is written.
     */
    private void logSkillType22Pair(final String caster, final String target, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType22Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_22,
                    battle.getTurnLabel(), caster, target));
        }
    }

    private void logSkillType5(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType5Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_5,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Called only from the second list, with the caster's own stats.
     */
    private void logSkillType23Pair(final String caster, final String target, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType23Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_23,
                    battle.getTurnLabel(), caster, target));
        }
    }

    private void logSkillType6(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType6Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_6,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType7(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType7Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_7,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType8(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType8Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_8,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType11(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType11Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_11,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType14(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType14Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_14,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType15(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType15Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_15,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Most loggers set a boolean and log on every call. This one logs only while skillType16State
     * is 0 and then sets the state to 1, so while the state stays 1, repeat plays of code 16 add
     * nothing.
     */
    private void logSkillType16(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            if (stats.skillType16State == 0)
            {
                stats.skillType16State = 1;
                battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_16,
                        battle.getTurnLabel(), caster));
            }
        }
    }

    private void logSkillType17(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType17Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_17,
                    battle.getTurnLabel(), caster));
        }
    }

    private void logSkillType18(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType18Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_18,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Follows the same once-only rule as logSkillType16, using skillType19State.
     */
    private void logSkillType19(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            if (stats.skillType19State == 0)
            {
                stats.skillType19State = 1;
                battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_19,
                        battle.getTurnLabel(), caster));
            }
        }
    }

    /**
     * Its only caller passes the opponent, so the flag lands on the opponent while the message
     * names only the caster.
     */
    private void logSkillType20(final String caster, final Combatant stats)
    {
        if(canApplySkill(stats))
        {
            stats.skillType20Played = true;
            battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_skill_type_20,
                    battle.getTurnLabel(), caster));
        }
    }

    /**
     * Both ranks must be 0 to 99, or indexing throws ArrayIndexOutOfBoundsException. The fields
     * hold the table's own row arrays, not copies, so writing into them would change SKILL_TABLE.
     */
    public void selectSkillRows() {
        leftSkillRow = SKILL_TABLE[battle.playerStats.rank];
        rightSkillRow = SKILL_TABLE[battle.opponentStats.rank];
    }

    /**
     * History order follows call order. When playerFirst, the opponent's first list runs before the
     * player's second list; otherwise the player's first list runs before the opponent's second
     * list. The extra action is checked for the player first, so if both sides have one, only the
     * player's extra row is played.
     */
    public void playBattleLog() {
        // Player-first order: the opponent's row runs through the first list, then the player's
        // row runs through the second list.
        if (battle.playerFirst) {
            applyFirstSkillList(rightSkillRow, battle.opponentNickname, battle.playerNickname,
                    battle.opponentStats, battle.playerStats);
            applySecondSkillList(leftSkillRow, battle.playerNickname, battle.opponentNickname,
                    battle.playerStats, battle.opponentStats);
            // a combatant with an extra action plays back one more skill row
            if (battle.playerStats.extraAction) {
                // This extra pass replays rightSkillRow, the row chosen from the opponent's rank,
                // through the second list under the player's name and stats.
                applySecondSkillList(rightSkillRow, battle.playerNickname, battle.opponentNickname,
                        battle.playerStats, battle.opponentStats);
            } else if (battle.opponentStats.extraAction) {
                // Reached only when the player has no extra action. It replays leftSkillRow
                // through the first list under the opponent's name and stats.
                applyFirstSkillList(leftSkillRow, battle.opponentNickname, battle.playerNickname,
                        battle.opponentStats, battle.playerStats);
            }
        } else {
            // Otherwise, the player's row runs through the first list, then the opponent's row
            // through the second list.
            applyFirstSkillList(leftSkillRow, battle.playerNickname, battle.opponentNickname,
                    battle.playerStats, battle.opponentStats);
            applySecondSkillList(rightSkillRow, battle.opponentNickname, battle.playerNickname,
                    battle.opponentStats, battle.playerStats);
            if (battle.playerStats.extraAction) {
                // The extra passes here reverse the lists used in the player-first branch: the
                // player's uses the first list with rightSkillRow, and the opponent's uses the
                // second list with leftSkillRow.
                applyFirstSkillList(rightSkillRow, battle.playerNickname, battle.opponentNickname,
                        battle.playerStats, battle.opponentStats);
            } else if (battle.opponentStats.extraAction) {
                applySecondSkillList(leftSkillRow, battle.opponentNickname, battle.playerNickname,
                        battle.opponentStats, battle.playerStats);
            }
        }
    }
}
