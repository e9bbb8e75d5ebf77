/*
 * Robolectric tests of what MainActivity does from launch until it leaves the credits splash, and
 * how it ends. Each test starts from TestSupport.reset, then drives the activity's lifecycle and
 * the main looper's clock. The Choreographer is paused, so animations advance only as play moves
 * the clock.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.SpecialThanksFragment;
import jp.zennonex.googleplay.store.apps.games.codefighter.screen.TopFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void creditsFadeInTurnAndATapEndsThemOnTheTopMenu() {
        // Animation frames follow the clock only, so each step of the splash can be seen.
        ShadowChoreographer.setPaused(true);
        // setup runs create through resume, so the credits fragment is already showing when the
        // first assertions run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.shown(activity) instanceof SpecialThanksFragment);
        View first = activity.findViewById(R.id.fragment_specialthanks_link_usui);
        View second = activity.findViewById(R.id.fragment_specialthanks_link_itouhiro);
        assertEquals(View.INVISIBLE, first.getVisibility());

        // The visibility of each link shows how far the timed splash has run, measured against the
        // clock play has advanced.
        play(1500);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());
        play(3000);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        TestSupport.click(activity, R.id.fragment_specialthanks_link_zxing);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://github.com/zxing/zxing", link.getDataString());

        // A click on the fragment's root ends the splash; 100 ms of clock lets the fragment change
        // finish before the top menu is checked.
        activity.findViewById(R.id.fragment_specialthanks).performClick();
        play(100);
        assertTrue(TestSupport.shown(activity) instanceof TopFragment);
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_help).isVisible());
    }

    /** Lets the clock run, a frame at a time, for the given time. */
    private static void play(long millis) {
        // Steps of 20 ms let each animation frame run in turn; 1500 ms makes 75 steps, and a value
        // that is not a multiple of 20 rounds up, so 30 runs 40 ms.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void leavingDuringTheCreditsKeepsTheSavedBattleLog() {
        // Compared as an exact string, so any rewrite on stop, even of an equal record in another
        // format, fails the test.
        String saved = "1700000239978,alice,Alice,14504434,,CPU,14906606,true:";
        SharedPreferences log = RuntimeEnvironment.getApplication()
                .getSharedPreferences("battleLog", Context.MODE_PRIVATE);
        log.edit().putString("dat", saved).commit();
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping while the credits still show must leave the stored value untouched.
        controller.pause().stop();
        assertEquals(saved, log.getString("dat", ""));

        controller.start().resume();
        controller.get().findViewById(R.id.fragment_specialthanks).performClick();
        play(100);
        // One record shows the store loaded the saved log once the top menu appeared, and the next
        // stop must write back the same text.
        assertEquals(1, AppServices.getInstance().store.getRecords().size());
        controller.pause().stop();
        assertEquals(saved, log.getString("dat", ""));
    }

    @Test
    public void backAndCloseEndTheApp() {
        // A fresh activity for the second case, because the first one is already finishing.
        MainActivity activity = TestSupport.start().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = TestSupport.start().get();
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_close));
        assertTrue(activity.isFinishing());
    }
}
