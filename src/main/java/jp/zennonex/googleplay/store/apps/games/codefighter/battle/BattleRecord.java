/*
 * Carries one battle's identities, timestamp, vs-CPU flag and result, plus playback fields (random
 * source, both Combatants, round, history, who moves first) that this class never assigns itself.
 * It supplies a padded round label and a one-line text summary for logs.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.PercentRandom;

public class BattleRecord {
    public boolean vsCpu;

    /**
     * Stays 0 from the constructor; the streak counters treat only 1 as a win.
     */
    public int result;
    PercentRandom source;
    Combatant playerStats;
    Combatant opponentStats;

    public List<FormattedText> history = new ArrayList<>();
    public String playerId;
    public String opponentId;
    int round;
    public long timestamp;
    public String playerName;
    public String playerNickname;
    public String opponentName;
    public String opponentNickname;
    boolean playerFirst;

    public BattleRecord(long timestamp, String playerName, String playerNickname, String playerId, String opponentName, String opponentNickname, String opponentId, boolean vsCpu) {
        this.timestamp = timestamp;
        this.playerName = playerName;
        this.playerNickname = playerNickname;
        this.playerId = playerId;
        this.opponentName = opponentName;
        this.opponentNickname = opponentNickname;
        this.opponentId = opponentId;
        this.vsCpu = vsCpu;
    }

    private String formatTurnNumber(int turn) {
        // "%2d" right-aligns to two characters: 5 gives " 5", 12 gives "12", and 123 stays "123".
        return String.format("%2d", turn);
    }

    public String getTurnLabel() {
        return formatTurnNumber(this.round);
    }

    public String toString() {
        // A new formatter is built on each call, using the default locale and time zone, and the
        // timestamp is printed both formatted to milliseconds and as the raw number.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
        StringBuilder builder = new StringBuilder();
        builder.append("Time:").append(df.format(new Date(this.timestamp))).append("(").append(this.timestamp).append(")");
        builder.append(" Player:").append(this.playerName).append(" ").append(this.playerNickname).append("(").append(this.playerId).append(")");
        builder.append(" Opponent:").append(this.opponentName).append(" ").append(this.opponentNickname).append("(").append(this.opponentId).append(")");
        builder.append(" Result:").append(this.result);
        return builder.toString();
    }
}
