/*
 * Single callback for reporting that something has finished.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

public interface FinishCallback {
    void onFinished();
}
