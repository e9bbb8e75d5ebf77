/*
 * Gives the game's classes one shared way to reach preferences, string resources and Resources
 * through a ContextProvider, which must be set before any of these calls. It also owns the
 * fighter, battle log and id managers and saves or loads them together. getPref and putPref choose
 * the typed SharedPreferences getter or setter from a PrefType.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.battle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * ゲーム内サービス
 *
 */
public class AppServices
{
    /**
     * Created when the class loads. The private constructor keeps it the only instance, so every
     * caller shares the same managers and context provider.
     */
    private static final AppServices INSTANCE = new AppServices();

    ContextProvider contextProvider;
    public final FighterManager fighterManager = new FighterManager();
    public final BattleLogManager store = new BattleLogManager();
    public final IdRegistry idRegistry = new IdRegistry();
    /**
     * Set once loadAll has read the stored data. Until then saveAll would save the empty
     * in-memory state over it.
     */
    private boolean loaded;

    private AppServices() {}

    /**
     * インスタンスを取得する
     * @return インスタンス
     */
    public static AppServices getInstance()
    {
        return INSTANCE;
    }

    /**
     * コンテキストを取得する
     * @return コンテキスト
     */
    private Context getContext()
    {
        // This throws NullPointerException until setContextProvider has been called, so every
        // preference, string and resource method here needs that call first.
        return contextProvider.getContext();
    }

    /**
     * 環境設定リソースから値を取得する
     */
    public Object getPref(String name, String key, PrefType prefType)
    {
        // name is the preferences file, and each call opens it in private mode.
        SharedPreferences pref = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);

        Object ret = null;

        switch(prefType)
        {
            case INT:
                // Absent keys read as 0, false or the empty string, so a caller cannot tell a
                // stored default from a missing entry.
                ret = pref.getInt(key, 0);
                break;
            case LONG:
                ret = pref.getLong(key, 0);
                break;
            case FLOAT:
                ret = pref.getFloat(key, 0);
                break;
            case BOOLEAN:
                ret = pref.getBoolean(key, false);
                break;
            case STRING:
                ret = pref.getString(key, "");
                break;
        }

        return ret;
    }

    /**
     * 文字列リソースから指定したIDに合致する文字列を取得する
     * @param resId リソースID
     * @return 文字列
     */
    public String getStringRes(int resId, Object... fmt)
    {
        return getContext().getString(resId, fmt);
    }

    /**
     * 環境設定リソースに値を保存する
     */
    public void putPref(String name, String key, Object value, PrefType prefType)
    {
        SharedPreferences pref = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();

        switch(prefType)
        {
            case INT:
                // The value must be boxed as the type that prefType names. For example, an Integer
                // passed with LONG throws ClassCastException.
                ed.putInt(key, (Integer) value);
                break;
            case LONG:
                ed.putLong(key, (Long) value);
                break;
            case FLOAT:
                ed.putFloat(key, (Float) value);
                break;
            case BOOLEAN:
                ed.putBoolean(key, (Boolean) value);
                break;
            case STRING:
                ed.putString(key, (String) value);
                break;
        }

        // apply updates the in-memory preferences at once and writes them to storage
        // asynchronously, so this method returns before the write finishes.
        ed.apply();
    }

    public void setContextProvider(ContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
    }

    public void saveAll()
    {
        if (!loaded)
        {
            return;
        }
        fighterManager.saveFighter();
        store.save();
        idRegistry.onSave();
    }

    public void loadAll()
    {
        fighterManager.loadFighter();
        store.load();
        idRegistry.onLoad();
        // This is set only after all three loads return. An exception in any of them leaves
        // saveAll doing nothing.
        loaded = true;
    }

    public Resources getResources()
    {
        return getContext().getResources();
    }
}
