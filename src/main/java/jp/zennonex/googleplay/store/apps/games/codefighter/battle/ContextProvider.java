package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import android.content.Context;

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
}
