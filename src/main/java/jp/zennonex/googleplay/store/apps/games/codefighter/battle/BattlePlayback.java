/*
 * Simulates a battle between two units stored in a BattleRecord and appends every step to the
 * record's history as FormattedText entries. start resets the record, seeds its random source from
 * the timestamp, builds both units, prepares the engine and timeline, and calls playRound.
 * playRound recurses once per round until a side's hp reaches 0 or round reaches 100. Each round
 * copies the attacker and defender into firstUnit and secondUnit, which every later helper reads,
 * then runs the actions and heals; nextRound then flips the turn and clears per-turn flags. The
 * outcome ends up in battle.result as 1 win, 2 loss or 3 draw.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import android.text.Html;
import android.text.Spanned;

import java.util.List;
import java.util.Random;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.PercentRandom;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * 対戦シミュレート
 */
public class BattlePlayback {

  /** 対戦情報 */
  BattleRecord battle;
  /** 対戦エンジン */
  BattleEngine engine;
  /** タイムライン情報 */
  SkillPlayback timeline;

  /** 攻撃側のキャラクタ */
  Combatant firstUnit;
  /** 攻撃側のキャラクタの名前 */
  String firstName;

  /** 防御側のキャラクタ */
  Combatant secondUnit;
  /** 防御側のキャラクタの名前 */
  String secondName;

  /**
   * コンストラクタ
   */
  public BattlePlayback(BattleRecord b) {
    // The record is shared by reference, so engine, timeline and this playback all read and write
    // the same battle state.
    this.battle = b;
    this.engine = new BattleEngine(b);
    this.timeline = new SkillPlayback(b);
  }

  /**
   * ログを整形します。
   */
  public static Spanned formatLog(List<FormattedText> history) {
    // Each entry is resolved through getStringRes with its resource id and arguments and joined
    // with <br>, so Html.fromHtml renders one entry per line; an empty history yields an empty
    // Spanned.
    final AppServices services = AppServices.getInstance();
    final StringBuilder sb = new StringBuilder();
    for (final FormattedText text : history) {
      sb.append(services.getStringRes(text.resId, text.args)).append("<br>");
    }
    return Html.fromHtml(sb.toString());
  }

  /**
   * 全角・右寄せで数値を整形します。
   */
  private String formatFullWidth(int value) {
    // %6d right-aligns in six columns, then every ASCII space, digit and minus sign is swapped for
    // its full-width form so log numbers line up with Japanese text. Example: -42 becomes three
    // spaces then "-42", which turns into three ideographic spaces, "－", "４", "２". Values wider
    // than six characters, such as 1234567, are not cut and simply run longer.
    return String.format("%6d", value)
        .replace(" ", "　")
        .replace("0", "０")
        .replace("1", "１")
        .replace("2", "２")
        .replace("3", "３")
        .replace("4", "４")
        .replace("5", "５")
        .replace("6", "６")
        .replace("7", "７")
        .replace("8", "８")
        .replace("9", "９")
        .replace("-", "－");
  }

  /**
   * 対戦キャラクタを生成します。
   */
  private Combatant createUnit(final String id, final String name) {
    final Combatant unit = new Combatant(name);
    AppServices.getInstance().fighterManager.applyCode(unit, id);
    // The hp set by applyCode becomes the unit's cap; applyHeal and the flagBN threshold in
    // attackOpponent both read maxHp, so it has to be taken here before any damage.
    unit.maxHp = unit.hp;
    return unit;
  }

  /**
   * 順番に前から選択。
   */
  private BattleCursor selectCursor(Combatant unit) {
    // Scans the five cursors in fixed order and returns the first with count above 0, or null when
    // all are used up; callers treat null as having no cursor.
    BattleCursor result = null;
    if (unit.firstCursor.count > 0) {
      result = unit.firstCursor;
    } else if (unit.secondCursor.count > 0) {
      result = unit.secondCursor;
    } else if (unit.thirdCursor.count > 0) {
      result = unit.thirdCursor;
    } else if (unit.fourthCursor.count > 0) {
      result = unit.fourthCursor;
    } else if (unit.fifthCursor.count > 0) {
      result = unit.fifthCursor;
    }
    return result;
  }

  /**
   * 自分と相手の、どっちが攻撃側(ターン)かを更新します。
   */
  private void updateTurnOrder(boolean init) {
    // Runs only on round 0. After that, nextRound alone flips the turn order.
    if (init) {
      battle.playerFirst =
          randomCompare(battle.source, battle.playerStats.hitRate, battle.opponentStats.hitRate);

      // runBattleRound is called once per battle, and only after playerFirst has been chosen.
      engine.runBattleRound();
    }
  }

  /**
   * 乱数を加えた値を比較します。同じ値のときは引き直します。
   */
  private boolean randomCompare(Random source, int player, int opponent) {
    // Each side adds a draw of 0 to 7, and a tie redraws both, so the result is never a tie.
    // Example: player 10 and opponent 12 drawing 3 and 1 tie at 13 and redraw; drawing 5 and 1
    // gives 15 against 13, so true. Every redraw consumes two more values from the shared source,
    // shifting all later rolls.
    final int p = source.nextInt(8);
    final int o = source.nextInt(8);
    return (player + p == opponent + o)
        ? randomCompare(source, player, opponent) : player + p > opponent + o;
  }

  /**
   * ターン(ラウンド)を実行します。
   *
   * <p>対戦に決着がつくまで、このステップを繰り返します。
   *
   */
  private void playRound() {
    // battle.round is 0 only on the first call from start, because nextRound increments it before
    // each recursive call.
    updateTurnOrder(battle.round == 0);

    // The roles are copied into fields rather than passed, so every helper below reads the same
    // attacker and defender until the next round reassigns them.
    if (battle.playerFirst) {
      firstUnit = battle.playerStats;
      firstName = battle.playerNickname;
      secondUnit = battle.opponentStats;
      secondName = battle.opponentNickname;
    } else {
      firstUnit = battle.opponentStats;
      firstName = battle.opponentNickname;
      secondUnit = battle.playerStats;
      secondName = battle.playerNickname;
    }

    playActions();

    // 結果: 1 = 勝ち、2 = 負け、3 = 引き分け
    if (battle.playerStats.hp == 0 && battle.opponentStats.hp == 0) {
      // A double knockout is checked first, so when both hp are 0 the result is a draw rather than
      // a win for either side.
      logDraw();
      battle.result = 3;
    } else if (battle.opponentStats.hp == 0) {
      logWin();
      battle.result = 1;
    } else if (battle.playerStats.hp == 0) {
      logLose();
      battle.result = 2;
    } else {
      // nextRound flips the order and increments round before the check, so the battle recurses at
      // most until round 100 and then ends in a draw; each round adds one stack frame.
      nextRound();

      if (battle.round < 100) {
        playRound();
      } else {
        logDraw();
        battle.result = 3;
      }
    }
  }

  /**
   * アクションを実行します。
   */
  private void playActions() {
    // The engine's skill pass and the timeline's log run before any attack in this round, so any
    // flags they set are read by the checks below.
    engine.runLeftSkills();
    timeline.playBattleLog();

    // resetTurnFlags clears needsRefresh on both units, so this early reset does not repeat within
    // the same call unless something sets the flag again.
    if (firstUnit.needsRefresh || secondUnit.needsRefresh) {
      resetTurnFlags();
      refreshUnits();
    }

    // countRounds gives the number of action passes, and countAttacks, evaluated anew at the start
    // of each pass, the actions in it; each action becomes a cursor attack, a normal hit or a
    // miss, and healing runs after every pass, not after every action. With tempoCounter at 1 the
    // first pass gets 0 actions and moves it to 2, so any later pass deals tripled damage.
    for (int round = 0, rounds = countRounds(); round < rounds; round++) {
      for (int action = 0, actions = countAttacks(); action < actions; action++) {
        if (rollCursorAttack()) {
          attackCursor();
        } else if (rollHit()) {
          attackOpponent();
        } else {
          recordMiss();
        }
      }

      applyHeal();
    }
  }

  /**
   * 攻撃側の行動回数を決めます。
   */
  private int countRounds() {
    int result;

    // Moves extraCounter from 1 to 2. While it is 2, the defender in attackOpponent takes
    // double damage, and resetTurnFlags returns it to 0.
    if (firstUnit.extraCounter == 1 && !firstUnit.disabled) {
      firstUnit.extraCounter++;
      result = 2;
    } else if (firstUnit.noDoubleAction && !firstUnit.disabled
        || firstUnit.noTripleAction && !firstUnit.disabled) {
      result = 2;
    } else {
      // Otherwise one pass, or none when noRoundBonus is set, which also skips the heal step for
      // this turn since applyHeal runs inside the pass loop.
      result = firstUnit.noRoundBonus ? 0 : 1;
    }

    return result;
  }

  /**
   * 1回の行動でのアクションの数を決めます。
   */
  private int countAttacks() {
    int result = 0;

    // Base is one action, or none while slowed.
    if (firstUnit.slowed) {
      result = 0;
    } else {
      result = 1;
    }

    // tempoCounter at 1 moves to 2 and forces 0 actions for this pass; while it stays at 2 both
    // attack methods triple damage, until resetTurnFlags sets it back to 0.
    if (firstUnit.tempoCounter == 1 && !firstUnit.disabled) {
      firstUnit.tempoCounter++;
      result = 0;
    } else if (!firstUnit.disabled) {
      // Each of the five bonuses adds actions on top of the base. Example: not slowed, bonusAO 1
      // and the rest 0 gives 2 actions; a disabled attacker keeps only the base of 0 or 1.
      result = firstUnit.bonusAO + firstUnit.bonusAP + firstUnit.bonusAQ + firstUnit.bonusAR
          + firstUnit.bonusAS + result;
    }

    return result;
  }

  /**
   * 相手のカーソルを攻撃するか決めます。
   */
  private boolean rollCursorAttack() {
    // nextInt(99) yields 0 to 98, so a cursor with index 0 is never targeted and one with index 99
    // or more always is. The draw is taken even when the defender has no cursor, so the random
    // sequence advances the same way in both cases.
    final int random = battle.source.nextInt(99);

    final BattleCursor mark = selectCursor(secondUnit);
    return mark != null && random < mark.index;
  }

  /**
   * 相手のカーソルへの攻撃を実行します。
   */
  private void attackCursor() {
    // rollCursorAttack has just found a cursor on the same unit, so this one is not null.
    final BattleCursor mark = selectCursor(secondUnit);
    // Damage starts from the attacker's attack; the branches below pick the first override that
    // applies, in the order skipAttack, fixedDamage, mirrorDamage, fullPower, and the fullPower
    // sum leaves out bonusAc, bonusAq and bonusAs.
    final int damageBefore = firstUnit.attack;
    int damageAfter;

    if (firstUnit.skipAttack && !firstUnit.disabled) {
      damageAfter = 0;
    } else if (firstUnit.fixedDamage && !firstUnit.disabled) {
      damageAfter = firstUnit.fixedDamageValue;
    } else if (firstUnit.mirrorDamage && !firstUnit.disabled) {
      damageAfter = secondUnit.attack;
    } else if (firstUnit.fullPower && !firstUnit.disabled) {
      damageAfter = damageBefore
          + firstUnit.bonusAb
          + firstUnit.bonusAd
          + firstUnit.bonusAe
          + firstUnit.bonusAf
          + firstUnit.bonusAg
          + firstUnit.bonusAh
          + firstUnit.bonusAi
          + firstUnit.bonusAk
          + firstUnit.bonusAl
          + firstUnit.bonusAm
          + firstUnit.bonusAn
          + firstUnit.bonusAo
          + firstUnit.bonusAp
          + firstUnit.bonusAt
          + firstUnit.bonusAu
          + firstUnit.bonusAv
          + firstUnit.bonusAw
          + firstUnit.bonusAx;
    } else {
      damageAfter = damageBefore
          + firstUnit.bonusAb
          + firstUnit.bonusAc
          + firstUnit.bonusAd
          + firstUnit.bonusAe
          + firstUnit.bonusAf
          + firstUnit.bonusAg
          + firstUnit.bonusAh
          + firstUnit.bonusAi
          + firstUnit.bonusAk
          + firstUnit.bonusAl
          + firstUnit.bonusAm
          + firstUnit.bonusAn
          + firstUnit.bonusAo
          + firstUnit.bonusAp
          + firstUnit.bonusAq
          + firstUnit.bonusAs
          + firstUnit.bonusAt
          + firstUnit.bonusAu
          + firstUnit.bonusAv
          + firstUnit.bonusAw
          + firstUnit.bonusAx;
    }

    // ダメージの補正
    if (damageAfter < 0) {
      // Negative totals are floored before the multipliers, so the multipliers never flip the
      // sign.
      damageAfter = 0;
    }
    if (firstUnit.flagBU) {
      // Every multiplier uses integer math and truncates at each step. Example: 25 with flagBU
      // becomes 27, and with flagBV as well becomes 35, since 27 * 13 / 10 is 35.
      damageAfter = damageAfter * 11 / 10;
    }
    if (firstUnit.flagBV) {
      damageAfter = damageAfter * 13 / 10;
    }
    if (firstUnit.comboCounter == 1) {
      // comboCounter at 1 gives one 1.5x boost and advances to 2, so only the first attack after
      // it is set, on a cursor or a unit, gets it.
      damageAfter = damageAfter * 15 / 10;
      firstUnit.comboCounter++;
    }
    if (firstUnit.flagBX) {
      damageAfter *= 2;
    }
    if (firstUnit.tempoCounter == 2) {
      damageAfter *= 3;
    }
    if (firstUnit.flagCc && !firstUnit.flagBO) {
      damageAfter /= 2;
    }

    // カーソルの防御ポイントを差し引く
    if (firstUnit.breaksDefense && !firstUnit.disabled) {
      // breaksDefense recomputes from raw attack minus cursor width and drops every bonus and
      // multiplier above; ignoreDefense skips the width only when the attacker is not disabled.
      damageAfter = firstUnit.attack - mark.width;
    } else if (!firstUnit.ignoreDefense || firstUnit.disabled) {
      damageAfter -= mark.width;
    }

    int boostChance = firstUnit.flagBH ? 80 : 30;
    // A draw below boostChance, 30 or 80 with flagBH, raises damage by 20%; with flagBI the draw
    // is still consumed but the boost is replaced by the doubling further down.
    if (battle.source.nextPercent() < boostChance && !firstUnit.flagBI) {
      damageAfter = damageAfter * 12 / 10;
    }
    if (firstUnit.flagBG || firstUnit.flagCd) {
      damageAfter = damageAfter * 15 / 10;
    }
    if (firstUnit.flagBI) {
      damageAfter *= 2;
    }
    if (firstUnit.flagBJ) {
      damageAfter *= 2;
    }

    if (!firstUnit.disabled) {
      // Flat bonuses are added after all multipliers so they are never scaled; a disabled attacker
      // gets none of them.
      damageAfter = damageAfter
          + firstUnit.bonusAT
          + firstUnit.bonusAU
          + firstUnit.bonusAV
          + firstUnit.bonusAW
          + firstUnit.bonusAX
          + firstUnit.bonusAY
          + firstUnit.bonusAZ
          + firstUnit.bonusBa
          + firstUnit.bonusBb
          + firstUnit.bonusBc
          + firstUnit.bonusBd
          + firstUnit.bonusBe
          + firstUnit.bonusBf
          + firstUnit.bonusBi
          + firstUnit.bonusBj
          + firstUnit.bonusBk
          + firstUnit.bonusBl;
    }

    if (firstUnit.durationCounter == 0) {
      // durationBonus applies only while durationCounter is 0; resetTurnFlags counts the counter
      // down and clears the bonus once it has sat at 0 through a reset.
      damageAfter += firstUnit.durationBonus;
    }
    if (damageAfter < 0) {
      damageAfter = 0;
    }

    // The engine's right-side skills run after damage is fixed and before guarded and immune are
    // read, so anything they change there applies to this hit.
    engine.runRightSkills();

    if (secondUnit.guarded || secondUnit.immune) {
      damageAfter = 0;
    } else {
      mark.x -= damageAfter;
    }

    // Cursor durability x is floored at 0; with sacrifice the attacker drops to 0 hp whenever the
    // cursor survives the hit.
    mark.x = mark.x < 0 ? 0 : mark.x;
    if (firstUnit.sacrifice && mark.x != 0) {
      firstUnit.hp = 0;
    }

    // The log shows the cursor's remaining durability and the damage as a negative number.
    battle.history
        .add(new FormattedText(R.string.fragment_battlelog_textview_playback_token, battle
            .getTurnLabel(), firstName, secondName, formatFullWidth(mark.x),
            formatFullWidth(-1 * damageAfter)));

    // カーソルが壊れたら残数を減らして耐久を戻す
    if (mark.x == 0) {
      // A broken cursor loses one count unless selected, then x goes back to height. Example: x 10
      // taking 15 falls to -5, is floored to 0, count goes from 3 to 2 and x is refilled. A
      // selected cursor never loses count here, so selectCursor keeps returning it.
      if (!mark.selected) {
        --mark.count;
      }

      mark.x = mark.height;
    }
  }

  /**
   * 攻撃が命中するか判定します。
   */
  private boolean rollHit() {
    // chance begins as the attacker's hitRate and evasion as the defender's; the S, T and U
    // bonuses join each unless that side has fullPower or the attacker is disabled.
    final int random = battle.source.nextInt(99);
    int chance = firstUnit.hitRate;
    int evasion = secondUnit.hitRate;

    chance =
        firstUnit.fullPower || firstUnit.disabled ? chance : chance + firstUnit.bonusU
            + firstUnit.bonusT + firstUnit.bonusS;
    evasion =
        secondUnit.fullPower || firstUnit.disabled ? evasion : evasion + secondUnit.bonusU
            + secondUnit.bonusT + secondUnit.bonusS;
    // Base hit is 75 plus hitRate minus evasion, kept within 5 to 95. Example: hitRate 20 against
    // 30 gives 95 - 30 = 65, so draws 0 to 64 out of 0 to 98 hit.
    chance += 75;
    chance = chance - evasion < 5 ? 5 : chance - evasion;
    chance = chance > 95 ? 95 : chance;

    // The first matching case wins: 100 always hits since the draw is at most 98, and 0 never
    // hits.
    if ((firstUnit.cannotCounter || firstUnit.evadeAll || firstUnit.flagK)
        && !firstUnit.disabled) {
      chance = 100;
    } else if (firstUnit.flagBQ || firstUnit.flagBS) {
      chance = 100;
    } else if (secondUnit.flagBX) {
      chance = 100;
    } else if ((secondUnit.flagBR || secondUnit.flagBS) && !firstUnit.flagBT) {
      chance = 0;
    } else {
      // Otherwise the crit bonuses are added, with bonusZ left out under noCritBoost; the
      // adjustments after this are not clamped again, so chance can pass 98 or drop below 0.
      chance =
          firstUnit.noCritBoost && !firstUnit.disabled ? chance + (firstUnit.bonusV
              + firstUnit.bonusW + firstUnit.bonusX + firstUnit.bonusY + firstUnit.bonusAa)
              : chance + (firstUnit.bonusV + firstUnit.bonusW + firstUnit.bonusX
                  + firstUnit.bonusY + firstUnit.bonusZ + firstUnit.bonusAa);
      chance = firstUnit.flagBP ? chance + 30 : chance;
      chance = secondUnit.flagBP && !firstUnit.noCritBoost ? chance - 30 : chance;
      // Order matters: halving comes after the +30 and -30 steps, and doubling comes last.
      // Example: 65 with the attacker's flagBP becomes 95, then 47 with flagBX, then 94 with
      // flagCa.
      chance = firstUnit.flagBX && !firstUnit.noCritBoost ? chance / 2 : chance;
      chance =
          secondUnit.flagCb && !firstUnit.noCritBoost && !firstUnit.flagBO ? chance / 2
              : chance;

      chance = firstUnit.flagCa || firstUnit.flagCd ? chance * 2 : chance;
    }

    return random < chance;
  }

  /**
   * 相手への攻撃を実行します。
   */
  private void attackOpponent() {
    // mark is the attacker's own cursor, not the defender's; it feeds the originOffset bonus
    // further down and is null when the attacker has none left.
    final BattleCursor mark = selectCursor(firstUnit);
    final int defenseBefore = secondUnit.defensePower;
    int armor;

    // Armor is the defender's defensePower plus its defense bonuses, and under fullPower bonusAD
    // and bonusAE are left out.
    if (secondUnit.fullPower && !firstUnit.disabled) {
      armor = defenseBefore
          + secondUnit.bonusAy
          + secondUnit.bonusAz
          + secondUnit.bonusAA
          + secondUnit.bonusAB
          + secondUnit.bonusAC
          + secondUnit.bonusAF
          + secondUnit.bonusAG
          + secondUnit.bonusAH
          + secondUnit.bonusAI
          + secondUnit.bonusAJ
          + secondUnit.bonusAL
          + secondUnit.bonusAM
          + secondUnit.bonusAN;
    } else {
      armor = defenseBefore
          + secondUnit.bonusAy
          + secondUnit.bonusAz
          + secondUnit.bonusAA
          + secondUnit.bonusAB
          + secondUnit.bonusAC
          + secondUnit.bonusAD
          + secondUnit.bonusAE
          + secondUnit.bonusAF
          + secondUnit.bonusAG
          + secondUnit.bonusAH
          + secondUnit.bonusAI
          + secondUnit.bonusAJ
          + secondUnit.bonusAL
          + secondUnit.bonusAM
          + secondUnit.bonusAN;
    }

    // 防御ポイントの補正
    if (armor < 0) {
      armor = 0;
    }
    // flagBK doubles armor unless the attacker has flagBT, and flagBX on the defender then halves
    // it with truncation.
    if (secondUnit.flagBK && !firstUnit.flagBT) {
      armor *= 2;
    }
    if (secondUnit.flagBX) {
      armor /= 2;
    }

    // The attacker's damage follows the same steps and order as attackCursor, including the
    // comboCounter advance.
    final int damageBefore = firstUnit.attack;
    int damageAfter;

    if (firstUnit.skipAttack && !firstUnit.disabled) {
      damageAfter = 0;
    } else if (firstUnit.fixedDamage && !firstUnit.disabled) {
      damageAfter = firstUnit.fixedDamageValue;
    } else if (firstUnit.mirrorDamage && !firstUnit.disabled) {
      damageAfter = secondUnit.attack;
    } else if (firstUnit.fullPower && !firstUnit.disabled) {
      damageAfter = damageBefore
          + firstUnit.bonusAb
          + firstUnit.bonusAd
          + firstUnit.bonusAe
          + firstUnit.bonusAf
          + firstUnit.bonusAg
          + firstUnit.bonusAh
          + firstUnit.bonusAi
          + firstUnit.bonusAk
          + firstUnit.bonusAl
          + firstUnit.bonusAm
          + firstUnit.bonusAn
          + firstUnit.bonusAo
          + firstUnit.bonusAp
          + firstUnit.bonusAt
          + firstUnit.bonusAu
          + firstUnit.bonusAv
          + firstUnit.bonusAw
          + firstUnit.bonusAx;
    } else {
      damageAfter = damageBefore
          + firstUnit.bonusAb
          + firstUnit.bonusAc
          + firstUnit.bonusAd
          + firstUnit.bonusAe
          + firstUnit.bonusAf
          + firstUnit.bonusAg
          + firstUnit.bonusAh
          + firstUnit.bonusAi
          + firstUnit.bonusAk
          + firstUnit.bonusAl
          + firstUnit.bonusAm
          + firstUnit.bonusAn
          + firstUnit.bonusAo
          + firstUnit.bonusAp
          + firstUnit.bonusAq
          + firstUnit.bonusAs
          + firstUnit.bonusAt
          + firstUnit.bonusAu
          + firstUnit.bonusAv
          + firstUnit.bonusAw
          + firstUnit.bonusAx;
    }

    // 攻撃ポイントの補正
    if (damageAfter < 0) {
      damageAfter = 0;
    }
    if (firstUnit.flagBU) {
      damageAfter = damageAfter * 11 / 10;
    }
    if (firstUnit.flagBV) {
      damageAfter = damageAfter * 13 / 10;
    }
    if (firstUnit.comboCounter == 1) {
      damageAfter = damageAfter * 15 / 10;
      firstUnit.comboCounter++;
    }
    if (firstUnit.flagBX) {
      damageAfter *= 2;
    }
    if (firstUnit.tempoCounter == 2) {
      damageAfter *= 3;
    }
    if (firstUnit.flagCc && !firstUnit.flagBO) {
      damageAfter /= 2;
    }

    // Every branch measures against the defender's defensePower or armor, not a cursor width.
    if (firstUnit.breaksDefense && !firstUnit.disabled) {
      // breaksDefense uses raw attack, bypassArmor the modified damage, both minus bare
      // defensePower without armor bonuses; ignoreDefense subtracts nothing, and the default
      // subtracts the full armor.
      secondUnit.damage = firstUnit.attack - secondUnit.defensePower;
    } else if (firstUnit.bypassArmor && !firstUnit.disabled) {
      secondUnit.damage = damageAfter - secondUnit.defensePower;
    } else if (firstUnit.ignoreDefense && !firstUnit.disabled) {
      secondUnit.damage = damageAfter;
    } else {
      secondUnit.damage = damageAfter - armor;
    }

    // The result is kept on secondUnit.damage, which the log line reads and which is zeroed at the
    // end of this method.
    secondUnit.damage = secondUnit.damage < 0 ? 0 : secondUnit.damage;

    int boostChance = firstUnit.flagBH ? 80 : 30;
    // This is a separate draw from the one in attackCursor, and it is taken whether or not flagBI
    // is set.
    if (battle.source.nextPercent() < boostChance && !firstUnit.flagBI) {
      secondUnit.damage = secondUnit.damage * 12 / 10;
    }
    if (firstUnit.flagBG || firstUnit.flagCd) {
      secondUnit.damage = secondUnit.damage * 15 / 10;
    }
    if (firstUnit.flagBI) {
      secondUnit.damage *= 2;
    }
    if (firstUnit.flagBJ) {
      secondUnit.damage *= 2;
    }
    // extraCounter at 2 on the defender doubles what it takes; flagBL and flagBM then cut it by
    // half and by ten, unless the attacker has flagBT.
    if (secondUnit.extraCounter == 2) {
      secondUnit.damage *= 2;
    }
    if (secondUnit.flagBL && !firstUnit.flagBT) {
      secondUnit.damage /= 2;
    }
    if (secondUnit.flagBM && !firstUnit.flagBT) {
      secondUnit.damage /= 10;
    }
    // flagBN drops a hit below 1% of maxHp. Example: maxHp 500 gives a threshold of 5, so damage 4
    // becomes 0 while 5 passes; with maxHp under 100 the threshold is 0 and nothing is dropped.
    if (secondUnit.flagBN && secondUnit.damage < secondUnit.maxHp / 100 && !firstUnit.flagBT) {
      secondUnit.damage = 0;
    }

    if (!firstUnit.disabled) {
      // Flat bonuses come after every scaling step, so flagBN, flagBL and flagBM cannot reduce
      // them.
      secondUnit.damage = secondUnit.damage
          + firstUnit.bonusAT
          + firstUnit.bonusAU
          + firstUnit.bonusAV
          + firstUnit.bonusAW
          + firstUnit.bonusAX
          + firstUnit.bonusAY
          + firstUnit.bonusAZ
          + firstUnit.bonusBa
          + firstUnit.bonusBb
          + firstUnit.bonusBc
          + firstUnit.bonusBd
          + firstUnit.bonusBe
          + firstUnit.bonusBf
          + firstUnit.bonusBi
          + firstUnit.bonusBj
          + firstUnit.bonusBk
          + firstUnit.bonusBl;
    }

    if (firstUnit.durationCounter == 0) {
      secondUnit.damage += firstUnit.durationBonus;
    }

    // The attacker's cursor adds y times its remaining count, less armor, when that is positive.
    // Example: y 5, count 3 and armor 10 add 5.
    if (mark != null) {
      final int originOffset = mark.y * mark.count - armor;
      secondUnit.damage += originOffset < 0 ? 0 : originOffset;
    }

    secondUnit.damage = secondUnit.damage < 0 ? 0 : secondUnit.damage;

    engine.runRightSkills();
    if (secondUnit.guarded || secondUnit.immune) {
      secondUnit.damage = 0;
    } else {
      secondUnit.hp = secondUnit.hp - secondUnit.damage;
    }

    // Both hp values are floored at 0 so playRound's checks for 0 see a knockout; sacrifice drops
    // the attacker to 0 when the defender survives.
    secondUnit.hp = secondUnit.hp < 0 ? 0 : secondUnit.hp;
    firstUnit.hp = firstUnit.hp < 0 ? 0 : firstUnit.hp;
    if (firstUnit.sacrifice && secondUnit.hp != 0) {
      firstUnit.hp = 0;
    }

    // The log reads both units' damage fields by player and opponent, not by role, so whichever
    // side defended shows this hit; both are zeroed after logging so the next entry starts from 0.
    battle.history
        .add(new FormattedText(R.string.fragment_battlelog_textview_playback_damage, battle
            .getTurnLabel(), firstName, battle.playerStats.displayName(), formatFullWidth(
            battle.playerStats.damage * -1), battle.opponentStats.displayName(), formatFullWidth(
            battle.opponentStats.damage * -1)));
    battle.playerStats.damage = 0;
    battle.opponentStats.damage = 0;
  }

  /**
   * アクションを外したときに、どう処理するかです。
   */
  private void recordMiss() {
    // applyFinalSkill runs before the entry is built, so the logged damage fields show whatever it
    // leaves on both units.
    engine.applyFinalSkill();
    battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_miss, battle
        .getTurnLabel(), firstName, battle.playerStats.displayName(), formatFullWidth(
        battle.playerStats.damage * -1), battle.opponentStats.displayName(), formatFullWidth(
        battle.opponentStats.damage * -1)));
  }

  /**
   * 行動後の回復を処理します。
   */
  private void applyHeal() {
    // The changes are the attacker's and the defender's, whichever side acts this turn.
    int attackerGain = 0;
    int defenderGain = 0;

    // 双方のHPを平均に揃える
    if ((firstUnit.noHeal || secondUnit.noHeal) && !firstUnit.disabled) {
      // Example: hp 80 and 41 average to 60 with truncation, giving the attacker -20 and the
      // defender +19.
      final int averageHp = (firstUnit.hp + secondUnit.hp) / 2;
      attackerGain = averageHp - firstUnit.hp;
      defenderGain = averageHp - secondUnit.hp;
    }

    if (secondUnit.healsAfter && !firstUnit.disabled) {
      // healsAfter adds the defender's full maxHp to its gain; the max check below then decides
      // whether any of it applies.
      defenderGain += secondUnit.maxHp;
    }
    // bonusBr works as a turn counter: while above 0 the defender gains bonusBs, and
    // resetTurnFlags counts it down and clears bonusBs after it reaches 0.
    if (secondUnit.bonusBr > 0) {
      defenderGain += secondUnit.bonusBs;
    }

    if (!firstUnit.disabled) {
      attackerGain += firstUnit.bonusBn + firstUnit.bonusBp + firstUnit.bonusBq;
    }
    if (!secondUnit.disabled) {
      defenderGain += secondUnit.bonusBm + secondUnit.bonusBo + secondUnit.bonusBt
          + secondUnit.bonusBu + secondUnit.bonusBv + secondUnit.bonusBw + secondUnit.bonusBx;
    }

    // Percentage heals use integer math on maxHp. Example: maxHp 250 gives 25 with flagBO and 75
    // with flagBY.
    attackerGain = firstUnit.flagBO ? attackerGain + firstUnit.maxHp * 10 / 100 : attackerGain;

    defenderGain = secondUnit.flagBO ? defenderGain + secondUnit.maxHp * 10 / 100 : defenderGain;

    attackerGain = firstUnit.flagBY ? attackerGain + firstUnit.maxHp * 30 / 100 : attackerGain;

    defenderGain = secondUnit.flagBY ? defenderGain + secondUnit.maxHp * 30 / 100 : defenderGain;

    // rageCounter at 1 grants half of maxHp once and moves to 2, so it never repeats for that
    // unit.
    if (firstUnit.rageCounter == 1) {
      attackerGain = attackerGain + firstUnit.maxHp * 50 / 100;
      firstUnit.rageCounter++;
    }

    if (secondUnit.rageCounter == 1) {
      defenderGain = defenderGain + secondUnit.maxHp * 50 / 100;
      secondUnit.rageCounter++;
    }

    // The attacker's shield is ignored while it is disabled, but the defender's shield applies
    // regardless.
    final int attackerAfterShield = firstUnit.shielded && !firstUnit.disabled ? 0 : attackerGain;
    final int defenderAfterShield = secondUnit.shielded ? 0 : defenderGain;

    // 最大HPに届くときは回復しない
    final int attackerHeal =
        firstUnit.hp + attackerAfterShield >= firstUnit.maxHp ? 0 : attackerAfterShield;
    // A gain that would reach or pass maxHp is dropped rather than capped. Example: hp 90, maxHp
    // 100, gain 10 gives no heal, while gain 9 reaches 99. A negative gain always passes this
    // check.
    final int defenderHeal =
        secondUnit.hp + defenderAfterShield >= secondUnit.maxHp ? 0 : defenderAfterShield;

    // Both heals are applied once either is positive, so a negative gain from the averaging step
    // lowers that side's hp here.
    if (attackerHeal > 0 || defenderHeal > 0) {
      // Before and after values are read through playerStats and opponentStats so the log lists
      // the changes by player and opponent, whichever side attacked.
      final int playerBefore = battle.playerStats.hp;
      final int opponentBefore = battle.opponentStats.hp;
      firstUnit.hp = firstUnit.hp + attackerHeal;
      secondUnit.hp = secondUnit.hp + defenderHeal;

      final int playerAfter = battle.playerStats.hp - playerBefore;
      final int opponentAfter = battle.opponentStats.hp - opponentBefore;

      battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_heal,
          battle.getTurnLabel(), battle.playerStats.displayName(), formatFullWidth(playerAfter),
          battle.opponentStats.displayName(), formatFullWidth(opponentAfter)));
    }
  }

  /**
   * 次のラウンドの準備をします。
   */
  private void nextRound() {
    // 先攻後攻を反転
    battle.playerFirst = !battle.playerFirst;

    // A side with retreats always acts first next round; when both have it, the flip above stands.
    if (battle.playerStats.retreats && battle.opponentStats.retreats) {
      // 両方のときは反転したまま
    } else if (battle.playerStats.retreats) {
      battle.playerFirst = true;
    } else if (battle.opponentStats.retreats) {
      battle.playerFirst = false;
    }

    // ラウンド数を加算
    battle.round++;
    // firstUnit and secondUnit still hold this round's roles, so the attacker-side fields cleared
    // are those of the unit that just attacked; playRound reassigns the roles afterward.
    resetTurnFlags();
    refreshUnits();
  }

  /**
   * Clears per-turn state at the end of a round and when playActions sees needsRefresh. Four
   * counters, bonusBr, bonusAr, durationCounter and bonusAK, count down one per call and, once at
   * 0, clear their linked values on the next call; the remaining fields are cleared every call.
   * Most resets touch only the attacker, and only the listed fields of the defender. Example:
   * durationCounter 2 becomes 1, then 0, and durationBonus is cleared on the third call.
   */
  private void resetTurnFlags() {
    // ターン経過によるステータスのリセット
    if (firstUnit.tempoCounter == 2) {
      firstUnit.tempoCounter = 0;
    }
    if (secondUnit.extraCounter == 2) {
      secondUnit.extraCounter = 0;
    }
    if (secondUnit.bonusBr > 0) {
      secondUnit.bonusBr--;
    } else {
      secondUnit.bonusBs = 0;
    }
    if (firstUnit.bonusAr > 0) {
      firstUnit.bonusAr--;
    } else {
      firstUnit.bonusAs = 0;
      firstUnit.bonusAE = 0;
    }
    if (firstUnit.durationCounter > 0) {
      firstUnit.durationCounter--;
    } else {
      firstUnit.durationBonus = 0;
    }
    if (firstUnit.bonusAK > 0) {
      firstUnit.bonusAK--;
    } else {
      firstUnit.bonusAL = 0;
    }
    firstUnit.bonusAP = 0;
    firstUnit.bonusAQ = 0;
    firstUnit.bonusAR = 0;
    firstUnit.bonusY = 0;
    firstUnit.bonusAk = 0;
    firstUnit.bonusAl = 0;
    firstUnit.skipAttack = false;
    firstUnit.breaksDefense = false;
    firstUnit.cannotCounter = false;
    firstUnit.slowed = false;
    firstUnit.bypassArmor = false;
    firstUnit.ignoreDefense = false;
    firstUnit.evadeAll = false;
    firstUnit.noRoundBonus = false;
    firstUnit.noCritBoost = false;
    secondUnit.noCritBoost = false;
    firstUnit.mirrorDamage = false;
    secondUnit.healsAfter = false;
    firstUnit.disabled = false;
    secondUnit.disabled = false;
    firstUnit.hitLocked = false;
    secondUnit.hitLocked = false;
    secondUnit.guarded = false;
    secondUnit.immune = false;
    firstUnit.stunned = false;
    secondUnit.stunned = false;
    firstUnit.noDoubleAction = false;
    firstUnit.noHeal = false;
    firstUnit.sacrifice = false;
    firstUnit.needsRefresh = false;
    secondUnit.needsRefresh = false;
    firstUnit.countered = false;
    firstUnit.comboReady = false;
    secondUnit.comboReady = false;
    firstUnit.bonusAT = 0;
    firstUnit.bonusAU = 0;
    firstUnit.bonusAV = 0;
    firstUnit.bonusAY = 0;
    firstUnit.bonusBa = 0;
    firstUnit.bonusBb = 0;
    firstUnit.bonusBc = 0;
    firstUnit.bonusBd = 0;
    firstUnit.bonusBe = 0;
    firstUnit.bonusBi = 0;
    firstUnit.bonusBj = 0;
    firstUnit.bonusBk = 0;
    firstUnit.bonusBl = 0;
    firstUnit.bonusBn = 0;
    firstUnit.bonusBp = 0;
    firstUnit.bonusBq = 0;
    secondUnit.bonusBu = 0;
    secondUnit.bonusBw = 0;
    secondUnit.bonusBx = 0;
  }

  /**
   * 両キャラクタのラウンド状態をリフレッシュします。
   */
  private void refreshUnits() {
    // resetRoundState runs on both units regardless of which one attacked.
    firstUnit.resetRoundState();
    secondUnit.resetRoundState();
  }

  /**
   * 勝ったときのメッセージを出力します。
   */
  private void logWin() {
    // Win, lose and draw messages always name the player first and the opponent second,
    // independent of turn order.
    battle.history.add(
        new FormattedText(R.string.fragment_battlelog_textview_playback_win, battle.playerNickname,
            battle.opponentNickname));
  }

  /**
   * 負けたときのメッセージを出力します。
   */
  private void logLose() {
    battle.history.add(
        new FormattedText(R.string.fragment_battlelog_textview_playback_lose, battle.playerNickname,
            battle.opponentNickname));
  }

  /**
   * 引き分けたときのメッセージを出力します。
   */
  private void logDraw() {
    battle.history.add(
        new FormattedText(R.string.fragment_battlelog_textview_playback_draw, battle.playerNickname,
            battle.opponentNickname));
  }

  /**
   * バトルを再生します。
   *
   */
  public void start() {
    // In debug mode the timestamp that seeds the random source is logged as the first entry.
    if (CodeFighterUtil.isDebugMode()) {
      battle.history.add(new FormattedText(R.string.fragment_battlelog_textview_playback_seed,
          battle.timestamp));
    }

    this.battle.round = 0;
    // playerFirst is reset here but overwritten by the hitRate comparison in round 0.
    this.battle.playerFirst = false;
    // Every random draw in the battle comes from this one source, so adding or removing a draw
    // anywhere shifts every later roll.
    this.battle.source = new PercentRandom(battle.timestamp);
    // The units must exist before the engine and timeline set up skill indices and rows.
    this.battle.playerStats = createUnit(battle.playerId, battle.playerNickname);
    this.battle.opponentStats = createUnit(battle.opponentId, battle.opponentNickname);

    engine.updateSkillIndices();
    timeline.selectSkillRows();

    // Runs the whole battle synchronously; on return battle.result holds 1, 2 or 3 and history
    // holds the full log.
    playRound();
  }
}
