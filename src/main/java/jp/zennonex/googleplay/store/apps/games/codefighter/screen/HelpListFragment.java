/*
 * Shows the help index as a list of two title IDs through HelpAdapter and reports the chosen ID to
 * the HelpListListener. The adapter is set in onCreateView, while the item click listener is
 * attached in onViewCreated, once the list view exists; the back button calls onHelpListBack.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;

/**
 * ヘルプ一覧フラグメント。
 */
public class HelpListFragment extends BaseSupportFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	HelpListListener	listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// リストビューの設定。
		List<Integer> helpIds = new ArrayList<Integer>();
		// The order here is the row order; each ID is both the row's text and the key that
		// HelpFragment switches on.
		helpIds.add(R.string.fragment_helplist_textview_title_help1);
		helpIds.add(R.string.fragment_helplist_textview_title_help2);

		HelpAdapter adapter = new HelpAdapter(this, getActivity(),
				R.layout.fragment_helplist_adapterview, helpIds);
		this.setListAdapter(adapter);

		View view = inflater.inflate(R.layout.fragment_helplist, container,
				false);
		view.findViewById(R.id.fragment_helplist_button_back)
				.setOnClickListener(this);

		// 広告スペースの高さを広告の高さに合わせる。
		final View adSpaceView = view
				.findViewById(R.id.fragment_helplist_admob_space);
		ViewGroup.LayoutParams params = adSpaceView.getLayoutParams();
		params.height = AdmobLayout.adHeight;
		adSpaceView.setLayoutParams(params);

		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Attached here rather than in onCreateView because getListView needs the view that has
		// already been created.
		this.getListView().setOnItemClickListener(this);
	}

	/**
	 * リストリスナーを設定する。
	 * 
	 * @param listener
	 *            HelpListListener
	 */
	public void setListener(HelpListListener listener) {
		this.listener = listener;
	}

	/**
	 * クリックリスナー。
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_helplist_button_back:
			// 戻る
			listener.onHelpListBack();
			break;
		}
	}

	/**
	 * アイテム選択時。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		CodeFighterUtil.log("onItemClick position:" + pos);
		// Looks up the ID by position in the adapter's list; for example, position 1 yields the
		// second title ID, for which HelpFragment shows the license text.
		HelpAdapter adapter = (HelpAdapter) this.getListAdapter();
		Integer helpId = adapter.getItem(pos);
		CodeFighterUtil.log("onItemClick helpId:" + helpId);
		// The listener must be set beforehand, because it is called without a null check.
		listener.onHelpSelected(helpId);
	}
}
