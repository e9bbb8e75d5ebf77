/*
 * Top screen fragment: onCreateView turns off the action bar's home and up display, routes the
 * four buttons' clicks to this fragment and sizes the ad space. onClick forwards each click to the
 * TopActionListener by view id. onResume redraws the stats and character view from the current
 * fighter, or disables the battle button when there is none. setListener must be called before any
 * click, because onClick calls the listener without a null check.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.CharacterStatus;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.CharacterView;

public class TopFragment extends BaseFragment implements View.OnClickListener {
    TopActionListener listener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the activity has an action bar; getActionBar returns null otherwise, and the
        // next call would throw.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        // attachToRoot is false because the returned view is added to the container by the
        // framework.
        View v = inflater.inflate(R.layout.fragment_top, container, false);
        v.findViewById(R.id.fragment_top_button_read_code).setOnClickListener(this);
        v.findViewById(R.id.fragment_top_button_battle).setOnClickListener(this);
        v.findViewById(R.id.fragment_top_button_battle_log).setOnClickListener(this);
        v.findViewById(R.id.fragment_top_button_game_feat).setOnClickListener(this);
        View admobSpace = v.findViewById(R.id.fragment_top_admob_space);
        ViewGroup.LayoutParams p = admobSpace.getLayoutParams();
        // The ad space height is taken from AdmobLayout.adHeight, so the layout reserves room for the
        // ad.
        p.height = AdmobLayout.adHeight;
        // Writing the changed params back makes the view lay out again with the new height.
        admobSpace.setLayoutParams(p);
        return v;
    }

    public void setListener(TopActionListener listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_top_button_read_code:
                this.listener.onReadCodeClicked();
                return;
            case R.id.fragment_top_button_battle:
                this.listener.onBattleClicked();
                return;
            case R.id.fragment_top_button_battle_log:
                this.listener.onBattleLogClicked();
                return;
            case R.id.fragment_top_button_game_feat:
                this.listener.onGameFeatClicked();
                return;
            default:
                return;
        }
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen shows whatever fighter fighterManager holds at that
        // moment.
        CharacterStatus status = AppServices.getInstance().fighterManager.getFighter();
        // With no fighter, only the battle button is disabled; the stat texts and character area
        // keep what they showed before.
        if (status != null) {
            ((TextView) getView().findViewById(R.id.fragment_top_textview_hp)).setText(String.valueOf(status.hp));
            ((TextView) getView().findViewById(R.id.fragment_top_textview_st)).setText(String.valueOf(status.strength));
            ((TextView) getView().findViewById(R.id.fragment_top_textview_df)).setText(String.valueOf(status.defense));
            FrameLayout fl = (FrameLayout) getView().findViewById(R.id.fragment_top_surfaceview_character);
            // Clearing first keeps repeated resumes from stacking one CharacterView per resume.
            fl.removeAllViews();
            fl.addView(new CharacterView(getActivity(), status));
            return;
        }
        ((Button) getView().findViewById(R.id.fragment_top_button_battle)).setEnabled(false);
    }
}
