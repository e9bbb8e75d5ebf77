/*
 * Base Fragment that, once its view exists, passes the activity and the root view to
 * CodeFighterUtil.applyFont. The root view must be a ViewGroup, or the cast throws.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.os.Bundle;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;

public class BaseFragment extends Fragment {
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CodeFighterUtil.applyFont(getActivity(), (ViewGroup) view);
    }
}
