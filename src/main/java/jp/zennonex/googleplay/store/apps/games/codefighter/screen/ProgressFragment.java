/*
 * Shows a progress layout and nothing else, with no state or listeners.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * プログレスフラグメント。
 * プログレスバーの表示のみ。
 */
public class ProgressFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		// Hides the up arrow and the home icon, so the screen offers no up navigation while it is
		// shown.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		View view = inflater
				.inflate(R.layout.fragment_progress, container, false);
		return view;
	}

}
