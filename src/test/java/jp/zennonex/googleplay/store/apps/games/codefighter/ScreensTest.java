/*
 * Walks the app's screens under Robolectric: from the top menu to a help page and back, then to
 * the battle log list, one battle's playback and home again, and shows and hides the loading
 * screen over the top screen. setUp seeds two saved CPU battles so the log list has rows, then
 * starts the activity, which loads them after the splash. Each navigation step is followed by
 * idle(), which click does itself, because fragment transactions run on the main looper.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattlePlayback;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.BattleLogListFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.HelpListFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.TopFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Two CPU battles in the saved log, which the app loads when the splash ends.
        RuntimeEnvironment.getApplication().getSharedPreferences("battleLog", Context.MODE_PRIVATE).edit()
                .putString("dat", "1700000239978,alice,Alice,14504434,,CPU,14906606,true:"
                        + "1700000814904,alice,Alice,74970313,,CPU,46064254,true:").commit();
        // start() plays the splash out, so the top menu is showing when each test begins.
        activity = TestSupport.start().get();
    }

    @Test
    public void screensOpenFromTheirButtonsAndMenuAndGoBack() {
        assertTrue(TestSupport.shown(activity) instanceof TopFragment);
        // The top screen's ad space must take the height AdmobLayout reports, which has to be set
        // by the time the screen is up.
        assertTrue(AdmobLayout.adHeight > 0);
        assertEquals(AdmobLayout.adHeight,
                activity.findViewById(R.id.fragment_top_admob_space).getLayoutParams().height);

        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_help));
        TestSupport.idle();
        ListFragment helpList = (ListFragment) TestSupport.shown(activity);
        assertTrue(helpList instanceof HelpListFragment);
        // Row 1 is the second help entry, whose page holds the third-party notices.
        shadowOf(helpList.getListView()).performItemClick(1);
        TestSupport.idle();
        assertTrue(TestSupport.shown(activity) instanceof HelpFragment);
        assertEquals(activity.getText(R.string.fragment_helplist_textview_title_help2),
                ((TextView) activity.findViewById(R.id.fragment_help_textview_title)).getText());
        assertTrue(((TextView) activity.findViewById(R.id.fragment_help_textview_content)).getText()
                .toString().startsWith("Third-party notices"));

        TestSupport.click(activity, R.id.fragment_help_button_back);
        assertTrue(TestSupport.shown(activity) instanceof HelpListFragment);
        TestSupport.click(activity, R.id.fragment_helplist_button_back);
        assertTrue(TestSupport.shown(activity) instanceof TopFragment);

        TestSupport.click(activity, R.id.fragment_top_button_battle_log);
        ListFragment logList = (ListFragment) TestSupport.shown(activity);
        assertTrue(logList instanceof BattleLogListFragment);
        // One row per seeded record.
        assertEquals(2, logList.getListAdapter().getCount());
        // Row 0 is the newest record, 1700000814904 with 74970313 against 46064254, which
        // BattlePlaybackTest shows ends in a loss, hence the lose text.
        View row = logList.getListAdapter().getView(0, null, logList.getListView());
        assertEquals(activity.getText(R.string.fragment_battleloglist_textview_result_lose),
                ((TextView) row.findViewById(R.id.fragment_battleloglist_textview_result)).getText());
        assertEquals("CPU", ((TextView) row.findViewById(R.id.fragment_battleloglist_textview_name_opponent)).getText());
        shadowOf(logList.getListView()).performItemClick(0);
        TestSupport.idle();
        assertTrue(TestSupport.shown(activity) instanceof BattleLogFragment);
        // The clicked fragment's battleLog carries the newest timestamp, which proves that row 0
        // maps to the newest record.
        BattleRecord newest = ((BattleLogFragment) TestSupport.shown(activity)).battleLog;
        assertEquals(1700000814904L, newest.timestamp);
        // The playback text must equal the formatted stored history, so the screen replays the
        // logged lines rather than a new battle.
        assertEquals(BattlePlayback.formatLog(newest.history).toString(),
                ((TextView) activity.findViewById(R.id.fragment_battlelog_textview_playback)).getText().toString());
        TestSupport.click(activity, R.id.fragment_battlelog_button_back);
        assertTrue(TestSupport.shown(activity) instanceof BattleLogListFragment);
        // The action bar's home item must clear the whole back stack at once instead of popping
        // one screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestSupport.idle();
        assertTrue(TestSupport.shown(activity) instanceof TopFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loadingScreenGoesOverTheScreenAndOffAgain() {
        // Runs twice, so a loading fragment that was added and removed once must be addable again.
        for (int i = 0; i < 2; i++) {
            activity.showLoading();
            TestSupport.idle();
            assertTrue(activity.loadingFragment.isAdded());
            activity.hideLoading();
            TestSupport.idle();
            assertFalse(activity.loadingFragment.isAdded());
            // Hiding removes only the loading fragment; the top screen beneath it stays in the
            // container.
            assertTrue(TestSupport.shown(activity) instanceof TopFragment);
        }
    }
}
