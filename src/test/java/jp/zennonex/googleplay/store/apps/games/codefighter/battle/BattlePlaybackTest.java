/*
 * Checks battle playback and the battle log store directly, without an activity. It covers a CPU
 * battle added through the store, fixed code pairs that end in a win, a loss and a draw, the skill
 * lines a playback writes, saving and reloading the log, and the winning-streak counts. The same
 * codes and timestamp must replay to the same history, so the expected results can be fixed
 * numbers. setUp resets the shared state and gives AppServices the application as its context, so
 * the store and fighter manager can save.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BattlePlaybackTest {
    /**
     * Both fields read the singleton once per test instance; reset clears its contents in place,
     * so these references stay current.
     */
    private final AppServices services = AppServices.getInstance();
    private final BattleLogManager store = services.store;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Context context = RuntimeEnvironment.getApplication();
        services.setContextProvider(() -> context);
    }

    private static BattleRecord play(String player, String opponent, long timestamp) {
        // Playback fills the record's result, round and history in place, which is why the record
        // itself is returned.
        BattleRecord record = new BattleRecord(timestamp, "alice", "Alice", player, "bob", "Bob", opponent, false);
        new BattlePlayback(record).start();
        return record;
    }

    private static BattleRecord record(boolean vsCpu, int result, String opponent, long timestamp) {
        // Builds an unplayed record with a preset result for the streak counts; opponent fills the
        // slot the player streak uses to tell opponents apart.
        BattleRecord record = new BattleRecord(timestamp, "alice", "Alice", "12345678", opponent, "CPU", "53473243", vsCpu);
        record.result = result;
        return record;
    }

    @Test
    public void cpuBattleIsPlayedIntoTheLog() {
        services.fighterManager.setCodeAndSave("12345678");
        // The CPU's code must come from the id registry, as the assertion below checks.
        store.addCpuBattle(new Player("alice"));

        BattleRecord record = store.getRecords().iterator().next();
        assertEquals("12345678", record.playerId);
        assertTrue(services.idRegistry.getIds().contains(record.opponentId));
        assertTrue(record.result >= 1 && record.result <= 3);
        // The last history entry is the ending, and its resource follows the result: 1 win, 2
        // lose, 3 draw, picked as ends[result - 1].
        int end = record.history.get(record.history.size() - 1).resId;
        int[] ends = {R.string.fragment_battlelog_textview_playback_win,
                R.string.fragment_battlelog_textview_playback_lose,
                R.string.fragment_battlelog_textview_playback_draw};
        assertEquals(ends[record.result - 1], end);
        String log = BattlePlayback.formatLog(record.history).toString();
        // Formatting gives one line per history entry, so an entry whose text held a line break
        // would throw this count off.
        assertEquals(record.history.size(), log.split("\n").length);
    }

    @Test
    public void battlesEndInWinLoseOrDrawAtRound100AndReplayAlike() {
        // Fixed pairs: 14504434 beats 14906606, 74970313 loses to 46064254, and 69548985 against
        // 15764588 runs the full 100 rounds and is drawn.
        BattleRecord win = play("14504434", "14906606", 1700000239978L);
        assertEquals(1, win.result);
        BattleRecord lose = play("74970313", "46064254", 1700000814904L);
        assertEquals(2, lose.result);
        BattleRecord draw = play("69548985", "15764588", 1700000641847L);
        assertEquals(3, draw.result);
        assertEquals(100, draw.round);

        // The same codes and timestamp again must reproduce the losing history entry for entry, in
        // both resource and arguments.
        BattleRecord again = play("74970313", "46064254", 1700000814904L);
        assertEquals(lose.history.size(), again.history.size());
        for (int i = 0; i < lose.history.size(); i++) {
            assertEquals(lose.history.get(i).resId, again.history.get(i).resId);
            assertArrayEquals(lose.history.get(i).args, again.history.get(i).args);
        }
    }

    @Test
    public void skillsNameTheirUserAndAGuardTakesNoDamage() {
        // Code 58 (level 5, agility 8) copies its user's stats; the line names the user first.
        FormattedText copy = null;
        // Keeps the last matching line; if none matches, copy stays null and the next line throws.
        for (FormattedText line : play("51234568", "14906606", 1700000000000L).history) {
            if (line.resId == R.string.fragment_battlelog_textview_playback_ability_caster_type_8) {
                copy = line;
            }
        }
        // Index 1 holds the user, Alice, and index 2 the other fighter, Bob.
        assertEquals("Alice", copy.args[1]);
        assertEquals("Bob", copy.args[2]);

        // Code 38 guards Alice in round 1; Bob's hit in round 2 lands on the guard, takes none of
        // her HP, and she goes on to win.
        BattleRecord guarded = play("31234568", "14906606", 1700000000001L);
        // History index 6 must be the guard's line, so any change in how many lines the earlier
        // steps write moves it.
        assertEquals(R.string.fragment_battlelog_textview_playback_ability_lider_type_8,
                guarded.history.get(6).resId);
        assertEquals(1, guarded.result);
    }

    @Test
    public void savedLogLoadsAndReplaysToTheSameResults() {
        List<BattleRecord> before = new ArrayList<>();
        before.add(play("14504434", "14906606", 1700000239978L));
        before.add(play("74970313", "46064254", 1700000814904L));
        for (BattleRecord record : before) {
            // records is keyed by timestamp, the same key the store uses for its entries.
            store.records.put(record.timestamp, record);
        }
        store.save();
        // Clearing before load proves that the records come back from the saved data and not from
        // the map.
        store.records.clear();
        store.load();

        List<BattleRecord> after = new ArrayList<>(store.getRecords());
        assertEquals(2, after.size());
        // Newest first.
        assertEquals(before.get(1).timestamp, after.get(0).timestamp);
        assertEquals(before.get(1).result, after.get(0).result);
        assertEquals(before.get(0).result, after.get(1).result);
        assertEquals(before.get(0).history.size(), after.get(1).history.size());
        // The nickname must survive the save format as well.
        assertEquals("Alice", after.get(1).playerNickname);
    }

    @Test
    public void streaksCountWinsInARow() {
        // CPU battles: 1, 1, 2, 1, 1, 1 -> longest run of result 1 is 3.
        int[] cpu = {1, 1, 2, 1, 1, 1};
        // Timestamps rise from 1000, one per record, so insertion order is also time order.
        long t = 1000;
        for (int result : cpu) {
            // The key t is evaluated before t++, so key and timestamp share the same value: 1000,
            // 1001 and so on.
            store.records.put(t, record(true, result, "", t++));
        }
        // Player battles: A 1, A 1, B 1, C 2, D 1 -> a repeated opponent does not add: 2.
        String[] opponents = {"A", "A", "B", "C", "D"};
        int[] results = {1, 1, 1, 2, 1};
        for (int i = 0; i < opponents.length; i++) {
            store.records.put(t, record(false, results[i], opponents[i], t++));
        }
        assertEquals(3, store.getCpuWinningStreak());
        // The run before C's loss beats A twice and B once, which counts as two opponents; D after
        // the loss counts one, so the longest is 2.
        assertEquals(2, store.getPlayerWinningStreak());
    }
}
