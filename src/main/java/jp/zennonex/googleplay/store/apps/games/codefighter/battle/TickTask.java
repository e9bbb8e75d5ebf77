/*
 * Runs one tick of each listener registered with its UpdateScheduler. An exception from one
 * listener is swallowed, so the remaining listeners still run and the fixed-rate schedule is not
 * stopped by the thrown exception.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

class TickTask implements Runnable
{
    final UpdateScheduler owner;

    TickTask(UpdateScheduler owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        for(TickListener tickListener: owner.listeners)
        {
            try
            {
                tickListener.tick();
            }
            catch (Exception ignored) {}
        }
    }
}
