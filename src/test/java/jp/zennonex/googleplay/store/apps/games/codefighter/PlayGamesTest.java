/*
 * Runs MainActivity under Robolectric against the in-memory Play Games classes. Tests seed or read
 * their static maps of matches, listeners, unlocked achievements and best scores, checking
 * sign-in, matchmaking, the CPU battle that runs while a match waits, and the battle records each
 * path stores. Every test starts from reset() in setUp, and most sign in through startAs, which
 * adds an account and saves a fighter code before the activity exists. Callbacks are posted to the
 * main looper, so tests idle it or step its tasks before asserting. The store returns records
 * newest first, and line() both checks that a record finished and flattens it for comparison.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static jp.zennonex.googleplay.store.apps.games.codefighter.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch.*;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.c.g;
import com.google.android.gms.games.c.i;
import com.google.android.gms.games.c.k;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogListFragment;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Account names double as player names here, so assertions compare them with player(a) and
     * with the name fields of records.
     */
    private static final String ALICE = "alice@example.com", BOB = "bob@example.com";

    @Before
    public void setUp() throws Exception {
        // Empties the shared singleton and the static server maps; without it, a match left by an
        // earlier test would be the one match() returns.
        reset();
    }

    /** Signs in as account with fighter code (saving it needs a context before the activity). */
    private static MainActivity startAs(String account, String code) {
        addAccount(account);
        // The application is handed over as the context provider, so setCodeAndSave can write
        // before start() builds the activity.
        AppServices.getInstance().setContextProvider(RuntimeEnvironment::getApplication);
        AppServices.getInstance().fighterManager.setCodeAndSave(code);
        // start() also idles the main looper, so the sign-in callbacks have already run when this
        // returns.
        return start().get();
    }

    private static BattleRecord[] records() {
        return AppServices.getInstance().store.getRecords().toArray(new BattleRecord[0]);
    }

    /** Checks the battle was played (result 1..3); sums the record up. */
    private static String line(BattleRecord r) {
        assertTrue("result " + r.result, r.result >= 1 && r.result <= 3);
        // vsCpu comes last, and an empty opponentName gives two spaces in a row, which the
        // CPU-battle test's pattern expects.
        return r.timestamp + " " + r.playerName + " " + r.playerId + " " + r.opponentName + " "
                + r.opponentId + " " + r.vsCpu;
    }

    private static k.Match match() {
        // Assumes the server holds a single match; with several, whichever the map iterates first
        // is returned.
        return k.MATCHES.values().iterator().next();
    }

    @Test
    public void signInRegistersAndStoresCompletedMatch() {
        // A finished match sits on the server before sign-in, so the activity must store its
        // record without a battle being played locally; the data's first line joins both fighter
        // codes with vs, the form MatchData reports as players.
        k.Match done = new k.Match("done", "p_1");
        done.participants.add(new Participant("p_1", new Player(ALICE)));
        done.participants.add(new Participant("p_2", new Player(BOB)));
        done.data = "11111111vs22222222\n2".getBytes();
        done.status = MATCH_STATUS_COMPLETE;
        // lastUpdated becomes the record's timestamp, hence 1234 at the start of the expected
        // line.
        done.lastUpdated = 1234L;
        k.MATCHES.put(done.id, done);

        MainActivity a = startAs(ALICE, "11111111");
        assertEquals(ALICE, player(a));
        // Signing in unlocks the thank-you achievement for that account.
        assertTrue(g.UNLOCKED.get(ALICE).contains(a.getString(R.string.achievement_thank_you_)));
        // The listener stored under a.g() must be the activity itself.
        assertSame(a, k.MATCH_LISTENERS.get(a.g()));
        // Alice is the player and Bob the opponent because her account is p_1's player; vsCpu is
        // false because the record came from a match.
        assertEquals("1234 " + ALICE + " 11111111 " + BOB + " 22222222 false", line(records()[0]));
    }

    @Test
    public void signInWithoutAccountShowsFailure() {
        MainActivity a = start().get();
        // With no account added, sign-in fails, and a toast is the only sign of it.
        assertEquals(a.getString(R.string.on_sign_in_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void battleWithNothingWaitingCreatesMatchAndFightsCpu() {
        MainActivity a = startAs(ALICE, "12345678");
        // No match is waiting for another player, so the battle click creates one and plays a CPU
        // battle in the meantime.
        click(a, R.id.fragment_top_button_battle);

        k.Match m = match();
        // The new match waits for auto-matching with one open seat, nobody's turn, and only this
        // player's code in its data.
        assertEquals(MATCH_STATUS_AUTO_MATCHING, m.status);
        assertNull(m.turnParticipantId);
        assertEquals(1, m.openSlots);
        assertEquals("12345678", MatchData.fromBytes(m.data).players);
        assertEquals(1, records().length);
        // The timestamp is the current time and the CPU code is random, so only digits are
        // checked: empty opponent name, eight-digit CPU code, vsCpu true.
        assertTrue(line(records()[0]).matches("\\d+ " + ALICE + " 12345678  \\d{8} true"));
        assertTrue(shown(a) instanceof BattleLogListFragment);
        assertFalse(a.busy);
    }

    @Test
    public void battleWhileOwnMatchWaitsFightsCpuAndPostsStreak() throws Exception {
        // Saved history: two CPU wins with result 1 (99999999 always beats 05650224), streak 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("battleLog", Context.MODE_PRIVATE)
                .edit().putString("dat", "1000,a,a,99999999,,CPU,05650224,true:"
                        + "2000,a,a,99999999,,CPU,05650224,true:").commit();
        MainActivity a = startAs(ALICE, "12345678");
        click(a, R.id.fragment_top_button_battle);
        // The array itself is kept, so assertSame below can prove that no turn rewrote the match
        // data.
        byte[] waiting = match().data;
        // Goes back to the top screen so the battle button is shown again.
        click(a, R.id.fragment_battleloglist_button_back);
        Thread.sleep(2); // the store keys records by millisecond
        // The player's own match is still waiting, so no new match is made; only another CPU
        // battle runs and a waiting toast appears.
        click(a, R.id.fragment_top_button_battle);

        assertEquals(1, k.MATCHES.size());
        assertSame(waiting, match().data); // no turn taken
        BattleRecord[] r = records();
        // Two saved records plus one CPU battle per click gives 4.
        assertEquals(4, r.length);
        // Newest first: r[0] is the second new CPU battle, so it is later than r[1].
        assertTrue(line(r[0]).endsWith(" true") && r[0].timestamp > r[1].timestamp && r[1].vsCpu);
        assertEquals(a.getString(R.string.turnbasedmatch_waiting), ShadowToast.getTextOfLatestToast());
        int streak = AppServices.getInstance().store.getCpuWinningStreak();
        // The two saved wins guarantee at least 2, and the new CPU battles may extend the streak,
        // so the exact value is read back rather than fixed.
        assertTrue(streak >= 2);
        // The streak is posted to Alice's vs-CPU leaderboard as a Long score.
        assertEquals(Long.valueOf(streak), i.BEST_SCORES.get(ALICE)
                .get(a.getString(R.string.leaderboard_vs_cpu_winning_streak_record)));
    }

    @Test
    public void secondPlayerJoinsAndFinishesWaitingMatch() {
        MainActivity a = startAs(ALICE, "11111111");
        click(a, R.id.fragment_top_button_battle);
        // Removing Alice's account leaves Bob as the only account for the second sign-in; both
        // activities stay alive and share the same static server.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        MainActivity b = startAs(BOB, "22222222");
        // A plain performClick without idle, so the posted callbacks can be stepped one at a time
        // below.
        b.findViewById(R.id.fragment_top_button_battle).performClick();

        // A's listener stores its record first; B's FinishMatchCallback then replaces it (same time).
        BattleRecord ra = nextVsPlayerRecord(null);
        assertEquals(MATCH_STATUS_COMPLETE, match().status);
        assertEquals("11111111vs22222222", MatchData.fromBytes(match().data).players);
        // Both records carry the match's lastUpdated as their timestamp.
        long time = match().lastUpdated;
        assertEquals(time + " " + ALICE + " 11111111 " + BOB + " 22222222 false", line(ra));
        // Passing ra skips A's record, so this returns only once B's record has replaced it in the
        // store.
        BattleRecord rb = nextVsPlayerRecord(ra);
        assertEquals(time + " " + BOB + " 22222222 " + ALICE + " 11111111 false", line(rb));
        // Runs the remaining callbacks so that B's toast and screen change have happened.
        idle();
        assertEquals(b.getString(R.string.turnbasedmatch_finish_pvp), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(b) instanceof BattleLogListFragment);
    }

    /** Runs main-looper tasks one by one until a vs-player record other than previous is stored. */
    private static BattleRecord nextVsPlayerRecord(BattleRecord previous) {
        // Capped at 100 tasks so a record that never arrives fails the test instead of looping
        // forever; records are checked before each task, so one already stored is returned without
        // running anything.
        for (int n = 0; n < 100; n++) {
            for (BattleRecord r : records()) {
                // Identity comparison, so a replacing record counts as new even when it looks the
                // same.
                if (!r.vsCpu && r != previous) {
                    return r;
                }
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("no vs-player record");
    }

    @Test
    public void menuOpensAchievementsAndLeaderboards() {
        MainActivity a = startAs(ALICE, "12345678");
        // Each row holds a menu item id, the suffix of the expected intent action, and the request
        // code the activity must use.
        Object[][] table = {{R.id.menu_achievement, "ACHIEVEMENTS", 10001}, {R.id.menu_leaderboard, "LEADERBOARDS", 10002}};
        for (Object[] row : table) {
            // Selecting the item must start the matching Play Games screen for a result.
            a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem((Integer) row[0]));
            var started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("com.google.android.gms.games.VIEW_" + row[1], started.intent.getAction());
            assertEquals(row[2], started.requestCode);
        }
    }

    @Test
    public void handleMatchStatusGoesOnOnlyForOkAndDeferred() {
        MainActivity a = startAs(ALICE, "12345678");
        Object[][] table = { // status, go on, toast (0: none)
            {0, true, 0},
            {6507, false, R.string.turnbasedmatch_status_locally_modified},
            {6501, false, R.string.turnbasedmatch_status_inactive_match},
            {6505, false, R.string.turnbasedmatch_status_already_rematched},
            {2, false, R.string.turnbasedmatch_status_reconnect_required},
            {6001, false, R.string.turnbasedmatch_status_not_trusted_tester},
            {5, true, R.string.turnbasedmatch_status_network_deferred},
            {6, false, R.string.turnbasedmatch_status_network_failed},
            {1, false, R.string.turnbasedmatch_status_internal_failed},
            {42, false, R.string.turnbasedmatch_status_unknown},
        };
        for (Object[] row : table) {
            // Counting toasts before and after proves that none appears for status 0, which the
            // latest toast's text alone could not show.
            int before = ShadowToast.shownToastCount(), text = (Integer) row[2];
            // The rows give the rule: 0 goes on silently, 5 goes on with a warning, and every
            // other code, including the unknown 42, stops with a toast.
            assertEquals("status " + row[0], row[1], a.handleMatchStatus(null, (Integer) row[0]));
            assertEquals(before + (text == 0 ? 0 : 1), ShadowToast.shownToastCount());
            if (text != 0) {
                assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void startMatchPassesTurnToNextParticipant() {
        MainActivity a = startAs(ALICE, "12345678");
        // From B the turn moves one index on to C; from C with no open slot it wraps round to A,
        // and with an open slot it is left null.
        assertEquals("C", turnAfterStart(a, 1, 0)); // as B
        assertEquals("A", turnAfterStart(a, 2, 0)); // as C, no open slot: wraps
        assertNull(turnAfterStart(a, 2, 1)); // as C, open slot
    }

    /** Server match [A, B, C] with the signed-in player at index me; returns who gets the turn. */
    private static String turnAfterStart(MainActivity a, int me, int openSlots) {
        String[] ids = {"A", "B", "C"};
        k.Match m = new k.Match("m", "A");
        for (int n = 0; n < 3; n++) {
            // Only the participant at index me gets the signed-in player's name, so the activity
            // finds itself at that index.
            m.participants.add(new Participant(ids[n], new Player(n == me ? player(a) : ids[n])));
        }
        m.status = MATCH_STATUS_ACTIVE;
        m.openSlots = openSlots;
        m.turnParticipantId = ids[me];
        k.MATCHES.put(m.id, m);
        // The activity gets a TurnBasedMatch built from the same fields; the answer is read back
        // from the server copy m once the posted callbacks have run.
        a.startMatch(new TurnBasedMatch(m.id, null, 0L, m.status, m.participants, m.creatorId,
                openSlots, m.turnParticipantId, player(a)));
        idle();
        return m.turnParticipantId;
    }
}
