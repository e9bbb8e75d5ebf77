/*
 * Keeps battle records in a map ordered by timestamp, fed from finished turn-based matches, CPU
 * battles and the string saved in preferences. Every entry point goes through addRecord, which
 * builds the record, starts a BattlePlayback for it, logs it and stores it, so load also starts a
 * playback for each stored battle. save writes every record to one preference string that load
 * parses back, and load does not clear the map first. The streak methods walk the map from oldest
 * to newest and read each record's result.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.MatchData;

/**
 * 対戦ログファイルを管理する。
 */
public class BattleLogManager {
    /**
     * Keyed by timestamp, so iteration runs oldest first and a new record with an equal timestamp
     * replaces the earlier one.
     */
    TreeMap<Long, BattleRecord> records = new TreeMap<>();

    BattleLogManager() {
    }

    /**
     * 名前を決定する。
     */
    private String pickCpuName(long seed) {
        // Seeding with the timestamp makes the pick repeatable, since the same seed and the same
        // id list give the same name. The list must not be empty, because nextInt(0) throws.
        List<String> names = AppServices.getInstance().idRegistry.getIds();
        Random rand = new Random(seed);
        int r = rand.nextInt(names.size());
        return names.get(r);
    }

    private void addRecord(long timestamp, String playerName, String playerNickname, String playerId, String opponentName, String opponentNickname, String opponentId, boolean vsCpu) {
        BattleRecord record = new BattleRecord(timestamp, playerName, playerNickname, playerId, opponentName, opponentNickname, opponentId, vsCpu);
        // start() is called before the record is put into the map, and for every record, including
        // those restored by load.
        new BattlePlayback(record).start();
        CodeFighterUtil.logObject(record);
        this.records.put(record.timestamp, record);
    }

    public Collection<BattleRecord> getRecords() {
        // Newest first; this is a view backed by the map rather than a snapshot.
        return this.records.descendingMap().values();
    }

    public void addFromMatch(long timestamp, Player player, TurnBasedMatch match) {
        String opponentName = null;
        String opponentNickname = null;

        // Keeps the participant whose l() is non-null and whose l().f_() differs from player.f_().
        // If several match, the last one wins, and a null or empty g_() becomes "PLAYER".
        for (Participant p : match.l()) {
            if (p.l() != null && !player.f_().equals(p.l().f_())) {
                opponentName = p.l().f_();
                opponentNickname = p.l().g_();
                if (opponentNickname == null || opponentNickname.isEmpty()) {
                    opponentNickname = "PLAYER";
                }
            }
        }

        // With no such participant the match is only logged and no record is added.
        if (opponentName == null) {
            CodeFighterUtil.log("match:" + match.toString());
            return;
        }

        Player creator = match.b_(match.d()).l();
        // isFirst decides which half of matchData.players belongs to this player.
        boolean isFirst = player.f_().equals(creator.f_());

        // Example: players "abcvsxyz" splits into ["abc", "xyz"], so the creator gets playerId
        // "abc" and the other side gets playerId "xyz". Fewer than two parts falls through to the
        // log line at the end.
        MatchData matchData = MatchData.fromBytes(match.n());
        // 文字列split
        String[] playersLine = matchData.players.split("vs");
        if (playersLine != null && 2 <= playersLine.length) {
            String playerId = "";
            String opponentId = "";
            if (isFirst) {
                playerId = playersLine[0];
                opponentId = playersLine[1];
            } else {
                playerId = playersLine[1];
                opponentId = playersLine[0];
            }

            // Records from matches are never CPU battles.
            boolean vsCpu = false;

            // The check runs after the ids are worked out, and a null g_() drops the record
            // without storing anything.
            if (player.g_() == null) {
                CodeFighterUtil.log("player.getDisplayName() is null");
                return;
            }

            addRecord(timestamp, player.f_(), player.g_(), playerId, opponentName, opponentNickname, opponentId, vsCpu);
            return;
        }
        CodeFighterUtil.log("setupPcBattle turn.data is old.");
    }

    public void addCpuBattle(Player player) {
        // The same now serves as the record's timestamp and as the CPU name seed, so the name can
        // be derived again from the timestamp.
        long now = System.currentTimeMillis();
        // CPU battles store the fighter name as the player id, an empty opponent name, "CPU" as
        // nickname and a name picked from the time as the id. They are always CPU battles.
        addRecord(now, player.f_(), player.g_(), AppServices.getInstance().fighterManager.getFighter().name, "", "CPU", pickCpuName(now), true);
    }

    public void save() {
        // Each record becomes
        // "timestamp,playerName,playerNickname,playerId,opponentName,opponentNickname,opponentId,vsCpu:",
        // oldest first, for example "1000,a,b,c,,CPU,d,true:". result is not written, and an empty
        // map stores an empty string.
        StringBuilder builder = new StringBuilder();
        for (Long key : this.records.keySet()) {
            BattleRecord record = this.records.get(key);
            builder.append(record.timestamp).append(",").append(record.playerName).append(",").append(record.playerNickname).append(",").append(record.playerId).append(",");

            builder.append(record.opponentName).append(",").append(record.opponentNickname).append(",").append(record.opponentId).append(",");

            builder.append(record.vsCpu).append(":");
        }
        AppServices.getInstance().putPref("battleLog", "dat", builder.toString(), PrefType.STRING);
    }

    public void load() {
        Object data = AppServices.getInstance().getPref("battleLog", "dat", PrefType.STRING);
        if (data != null && !((String) data).isEmpty()) {
            String str = (String) data;
            for (String line : str.split(":")) {
                if (line != null && !line.isEmpty()) {
                    // A CPU line such as "1000,a,b,c,,CPU,d,true" still splits into eight parts,
                    // because the empty opponentName sits in the middle and split drops only
                    // trailing empty strings. Lines with fewer parts are skipped, and a
                    // non-numeric timestamp throws NumberFormatException.
                    String[] ss = line.split(",");
                    if (ss != null && 8 <= ss.length) {
                        long timestamp = Long.parseLong(ss[0]);
                        boolean vsCpu = Boolean.parseBoolean(ss[7]);
                        addRecord(timestamp, ss[1], ss[2], ss[3], ss[4], ss[5], ss[6], vsCpu);
                    }
                }
            }
        }
    }

    /**
     * Walks CPU battles in time order. result 1 extends the streak, any other result resets it,
     * and battles against players leave it unchanged.
     */
    public int getCpuWinningStreak() {
        // Example: CPU results 1, 1, 0, 1 give counts 1, 2, 0, 1, so the method returns 2.
        int maxCount = 0;
        int count = 0;
        for (BattleRecord record : this.records.values()) {
            if (record.vsCpu) {
                if (1 == record.result) {
                    count++;
                } else {
                    count = 0;
                }
                maxCount = maxCount < count ? count : maxCount;
            }
        }
        return maxCount;
    }

    /**
     * CPU戦以外で結果1が続いた最大数（続く間、同じ相手は1回だけ数える）
     */
    public int getPlayerWinningStreak() {
        // キーに相手の名前を入れる
        List<String> opponentNames = new ArrayList<>();
        // A win against a name already in opponentNames leaves count unchanged, and a result other
        // than 1 clears both the count and the list. Example: wins over A, B and A, then a loss,
        // then a win over C give counts 1, 2, 2, 0, 1 and return 2.
        int maxCount = 0;
        int count = 0;
        for (BattleRecord record : this.records.values()) {
            // Only battles against players are counted; CPU battles neither add to nor break the
            // streak.
            if (!record.vsCpu) {
                boolean newName;
                if (1 == record.result) {
                    String name = record.opponentName;
                    newName = true;
                    for (String key : opponentNames) {
                        if (key.equals(name)) {
                            newName = false;
                            break;
                        }
                    }
                    if (newName) {
                        count++;
                        opponentNames.add(name);
                    }
                } else {
                    opponentNames.clear();
                    count = 0;
                }
                maxCount = maxCount < count ? count : maxCount;
            }
        }
        return maxCount;
    }
}
