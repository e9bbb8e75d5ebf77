/*
 * List screen of battle records: it copies the store's records into an adapter, wires the back
 * button and row clicks, and forwards both to a BattleLogListListener set by the caller. The
 * adapter reads dateFormat from this fragment to label each row's time.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.BattleRecord;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

public class BattleLogListFragment extends BaseSupportFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    BattleLogListListener listener;
    /**
     * The pattern gives year/month/day, then 24-hour hours, minutes and seconds; this one instance
     * is shared by every row the adapter binds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    public BattleLogListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ActionBar bar = getActivity().getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        // The records are copied into a new list, so the rows reflect the store as it was when the
        // view was created.
        List<BattleRecord> battleLogs =
                new ArrayList<BattleRecord>(AppServices.getInstance().store.getRecords());
        BattleLogAdapter adapter = new BattleLogAdapter(this, getActivity(),
                R.layout.fragment_battleloglist_adapterview, battleLogs);
        setListAdapter(adapter);


        View view = inflater.inflate(R.layout.fragment_battleloglist,  container, false);
        view.findViewById(R.id.fragment_battleloglist_button_back).setOnClickListener(this);

        View admobSpaceView = view.findViewById(R.id.fragment_battleloglist_admob_space);
        ViewGroup.LayoutParams lp = admobSpaceView.getLayoutParams();
        lp.height = AdmobLayout.adHeight;
        admobSpaceView.setLayoutParams(lp);

        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Item clicks are hooked here rather than in onCreateView, after the view hierarchy from
        // onCreateView has been handed back.
        AdapterView<?> adapterView = getListView();
        adapterView.setOnItemClickListener(this);
    }


    public void setListener(BattleLogListListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_battleloglist_button_back:
                listener.onListBack();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CodeFighterUtil.log("onItemClick position:" + position);

        // The cast holds because onCreateView always installs a BattleLogAdapter.
        BattleLogAdapter adapter = (BattleLogAdapter) getListAdapter();
        BattleRecord battleLog = adapter.getItem(position);

        CodeFighterUtil.log("onItemClick battleLog:" + battleLog.toString());

        // The listener set through setListener must be non-null by the time a row is tapped.
        listener.onBattleLogSelected(battleLog);
    }

}
