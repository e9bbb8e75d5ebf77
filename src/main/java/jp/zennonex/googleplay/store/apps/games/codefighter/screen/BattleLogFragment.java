/*
 * Detail screen for one battle record: it shows both fighters' portraits and their HP, strength
 * and defense, plus the playback text formatted from the record's history, and reports the back
 * button to a listener. The caller must set battleLog before the view is created and register the
 * listener with setListener before back can be pressed, since both are used without null checks.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattlePlayback;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.CharacterStatus;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.FighterManager;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

public class BattleLogFragment extends BaseFragment implements View.OnClickListener {
    public BattleRecord battleLog;
    BattleLogFragmentListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        View view = inflater.inflate(R.layout.fragment_battlelog, container, false);
        view.findViewById(R.id.fragment_battlelog_button_back).setOnClickListener(this);

        // The placeholder is sized to AdmobLayout.adHeight, the same value the list screen uses
        // for its placeholder.
        View admobSpaceView = view.findViewById(R.id.fragment_battlelog_admob_space);
        ViewGroup.LayoutParams lp = admobSpaceView.getLayoutParams();
        lp.height = AdmobLayout.adHeight;
        admobSpaceView.setLayoutParams(lp);

        setHasOptionsMenu(true);


        // Each status is built once from its stored id and feeds both the portrait and the three
        // stat texts below.
        FighterManager fighterManager = AppServices.getInstance().fighterManager;

        // キャラクタステータス
        CharacterStatus playerStatus = fighterManager.createFighter(battleLog.playerId);
        CharacterStatus opponentStatus = fighterManager.createFighter(battleLog.opponentId);

        // 顔
        ImageView imagePlayer = (ImageView) view
                .findViewById(R.id.fragment_battlelog_imageview_player);
        imagePlayer.setImageBitmap(fighterManager.getChipPortrait(playerStatus));

        ImageView imageOpponent = (ImageView) view
                .findViewById(R.id.fragment_battlelog_imageview_opponent);
        imageOpponent.setImageBitmap(fighterManager.getChipPortrait(opponentStatus));

        // ステータス
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_hp_player))
                .setText(playerStatus.formatHp());
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_st_player))
                .setText(playerStatus.formatStrength());
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_df_player))
                .setText(playerStatus.formatDefense());

        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_hp_opponent))
                .setText(opponentStatus.formatHp());
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_st_opponent))
                .setText(opponentStatus.formatStrength());
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_df_opponent))
                .setText(opponentStatus.formatDefense());

        // 再生
        ((TextView) view.findViewById(R.id.fragment_battlelog_textview_playback))
                .setText(BattlePlayback.formatLog(battleLog.history));


        return view;
    }


    /**
     * Must be called before the back button is clicked, because onClick calls the listener
     * directly.
     */
    public void setListener(BattleLogFragmentListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        // Only the back button registers this fragment as its click listener, so it is the only id
        // handled.
        switch (view.getId()) {
            case R.id.fragment_battlelog_button_back:
                listener.onBattleLogBack();
                break;
        }
    }

}
