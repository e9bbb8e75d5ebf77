package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.os.Bundle;
import android.support.v4.app.ab;
import android.view.View;
import android.view.ViewGroup;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;

public class BaseSupportFragment extends ab {
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same font step as BaseFragment; the root view must be a ViewGroup or the cast throws.
        CodeFighterUtil.applyFont(g(), (ViewGroup) view);
    }
}
