package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

/**
 * タイマーリスナー
 *
 */
public interface TickListener
{
    /**
     * タイマースレッドから32ミリ秒ごとに呼び出される。
     */
    void tick();
}
