/*
 * Pairs a string resource ID with its format arguments, copying the argument array so that later
 * changes to the caller's array do not reach it.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import java.util.Arrays;

/**
 * 文字列リソースに書式が設定された文字列
 *
 */
public class FormattedText
{
    int resId;
    Object[] args;

    /**
     * 公開コンストラクタ
     */
    public FormattedText(int resId, Object... args)
    {
        this.resId = resId;
        this.args = Arrays.copyOf(args, args.length);
    }
}
