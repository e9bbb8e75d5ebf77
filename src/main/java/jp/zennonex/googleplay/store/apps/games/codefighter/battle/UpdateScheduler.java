package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A single shared timer that calls every TickListener on one background thread.
 */
public class UpdateScheduler
{
    ScheduledFuture<?> tickFuture;

    TickTask tickTask;

    private static final UpdateScheduler INSTANCE
            = new UpdateScheduler();

    ScheduledExecutorService executor;

    /**
     * Screens add and remove listeners on the main thread while TickTask walks the list on the
     * timer thread, so each walk goes over a snapshot.
     */
    List<TickListener> listeners = new CopyOnWriteArrayList<TickListener>();

    private UpdateScheduler() {}

    public static UpdateScheduler getInstance()
    {
        return INSTANCE;
    }

    /**
     * タイマーリスナーを設置する
     * @param tickListener タイマーリスナー
     */
    public void addListener(TickListener tickListener)
    {
        listeners.add(tickListener);
    }

    /**
     * タイマーを開始する
     */
    public void start()
    {
        tickTask = new TickTask(this);
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 100 ms, then one every 32 ms, about 31 ticks per second.
        tickFuture = executor.scheduleAtFixedRate(tickTask, 100, 32, TimeUnit.MILLISECONDS);
    }

    public void removeListener(TickListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * タイマーを中止する
     */
    public void stop()
    {
        // start must have run first. Passing true interrupts a tick that is in progress.
        tickFuture.cancel(true);
    }

    /**
     * タイマーを再開する
     */
    public void resume()
    {
        // Reuses the executor and task created by start, so start must have run first.
        tickFuture = executor.scheduleAtFixedRate(tickTask, 100, 32, TimeUnit.MILLISECONDS);
    }
}
