/*
 * Checks that UpdateScheduler keeps ticking when a listener registers another listener during a
 * tick. Each of the two TickTask runs calls the first listener, which attaches a new one, so the
 * test fails if a run throws or if that listener is not called both times.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UpdateSchedulerTest {
    @Test
    public void aViewAttachedWhileTheTimerTicksDoesNotStopTheTicks() {
        UpdateScheduler scheduler = UpdateScheduler.getInstance();
        List<TickListener> attached = new ArrayList<>();
        // Each tick stands for a screen that attaches a view on the main thread mid-walk.
        scheduler.addListener(() -> {
            TickListener view = () -> { };
            attached.add(view);
            scheduler.addListener(view);
        });
        TickTask task = new TickTask(scheduler);
        task.run();
        task.run();
        assertEquals(2, attached.size());
    }
}
