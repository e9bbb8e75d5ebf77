/*
 * Lets AppServices reach an Android Context without holding one itself. The implementation is
 * supplied through AppServices.setContextProvider, and getContext is called on every preference,
 * string and resource lookup there.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import android.content.Context;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

/**
 * コンテキスト取得クラス
 *
 */
public interface ContextProvider
{
    /**
     * コンテキストを取得する
     * @return コンテキスト
     */
    Context getContext();

    /**
     * サインインしたプレイヤーの保留中の対戦を取得する
     * @return 保留中の対戦、なければnull
     */
    static TurnBasedMatch getPendingMatch()
    {
        return com.google.android.gms.games.c.k.getPendingMatch();
    }
}
