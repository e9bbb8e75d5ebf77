/*
 * List adapter that fills one row per battle record: the time, formatted with the owning list
 * fragment's date format, the result text chosen from the numeric result code, chip portraits
 * rebuilt from the player and opponent ids, and both nicknames. Rows are recycled through
 * convertView, and each bind ends by applying the pixel font to the row.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.FighterManager;

/**
 * 対戦ログアダプタ
 *
 */
class BattleLogAdapter extends ArrayAdapter<BattleRecord> {
    final BattleLogListFragment fragment;
    LayoutInflater inflater;
    int layoutResId;
    /**
     * Same list handed to the ArrayAdapter superclass, so get(position) here matches the
     * getItem(position) used by the fragment's click handler.
     */
    List<BattleRecord> battleLogs;


    public BattleLogAdapter(BattleLogListFragment fragment, Context context,
                            int resource, List<BattleRecord> objects) {
        super(context, resource, objects);
        this.fragment = fragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resource;
        battleLogs = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reusing convertView avoids inflating a new view per row; every field set below
        // overwrites what the previous row showed.
        if (null != convertView) {
            view = convertView;
        } else {
            // attachToRoot is false because the list view adds the row itself; parent is still
            // passed so the layout params come from it.
            view = inflater.inflate(layoutResId, parent, false);
        }

        BattleRecord battleLog = battleLogs.get(position);
        FighterManager fighterManager = AppServices.getInstance().fighterManager;


        // 日時
        ((TextView) view.findViewById(R.id.fragment_battleloglist_textview_time))
                .setText(fragment.dateFormat.format(battleLog.timestamp));

        // 勝敗
        TextView textResult = (TextView) view
                .findViewById(R.id.fragment_battleloglist_textview_result);
        // Codes map 0 to none, 1 to win, 2 to lose and 3 to draw. Any other value sets no text, so
        // a recycled row keeps the previous row's result.
        switch (battleLog.result) {
            case 0:
                textResult.setText(fragment.getActivity()
                        .getText(R.string.fragment_battleloglist_textview_result_none));
                break;

            case 2:
                textResult.setText(fragment.getActivity()
                        .getText(R.string.fragment_battleloglist_textview_result_lose));
                break;

            case 1:
                textResult.setText(fragment.getActivity()
                        .getText(R.string.fragment_battleloglist_textview_result_win));
                break;

            case 3:
                textResult.setText(fragment.getActivity()
                        .getText(R.string.fragment_battleloglist_textview_result_draw));
                break;
        }


        // 顔
        ImageView playerImage = (ImageView) view
                .findViewById(R.id.fragment_battleloglist_imageview_character_player);

        // Portraits are derived from ids on every bind, by building a fighter status and then its
        // chip image.
        playerImage.setImageBitmap(fighterManager.getChipPortrait(
                fighterManager.createFighter(battleLog.playerId)));

        ImageView opponentImage = (ImageView) view
                .findViewById(R.id.fragment_battleloglist_imageview_character_opponent);

        opponentImage.setImageBitmap(fighterManager.getChipPortrait(
                fighterManager.createFighter(battleLog.opponentId)));


        // 名前
        ((TextView) view.findViewById(R.id.fragment_battleloglist_textview_name_player))
                .setText(battleLog.playerNickname);

        ((TextView) view.findViewById(R.id.fragment_battleloglist_textview_name_opponent))
                .setText(battleLog.opponentNickname);

        // Runs after all texts are set, and loads the font asset once per bound row.
        CodeFighterUtil.applyFont(fragment.getActivity(), (ViewGroup) view);

        return view;
    }
}
