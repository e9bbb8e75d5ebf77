/*
 * ListFragment base that passes the activity and the root view to CodeFighterUtil.applyFont once
 * the view exists. The root must be a ViewGroup, or the cast throws.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.os.Bundle;
import android.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;

public class BaseSupportFragment extends ListFragment {
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CodeFighterUtil.applyFont(getActivity(), (ViewGroup) view);
    }
}
