/*
 * Adapts a list of string resource IDs into list rows: each row shows the text of its ID in the
 * title view and gets the app font applied. The owning HelpListFragment supplies the activity used
 * to resolve both the text and the font.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;

/**
 * ヘルプアダプター。
 */
class HelpAdapter extends ArrayAdapter<Integer> {

	final HelpListFragment	fragment;
	LayoutInflater			inflater;
	int						layoutResId;
	List<Integer>			items;

	/**
	 * コンストラクタ。
	 * 
	 * @param fragment
	 *            ヘルプ一覧フラグメント
	 * @param context
	 *            アクティビティコンテキスト
	 * @param layoutResId
	 *            レイアウトリソースID
	 * @param objects
	 *            ヘルプIDのリスト
	 */
	public HelpAdapter(HelpListFragment fragment, Context context,
			int layoutResId, List<Integer> objects) {
		super(context, layoutResId, objects);
		this.fragment = fragment;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutResId;
		this.items = objects;
	}

	@Override
	public View getView(int pos, View convView, ViewGroup parent) {
		View view;
		// Reuses the recycled row when one is given; otherwise inflates the row layout without
		// attaching it, since the list view attaches the returned row itself.
		if (convView != null) {
			view = convView;
		} else {
			view = inflater.inflate(layoutResId, parent, false);
		}

		Integer helpId = items.get(pos);

		// ゲーム説明見出し。
		TextView tvTitle = (TextView) view
				.findViewById(R.id.fragment_helplist_textview_title);
		// Resolves the ID through the fragment's activity, so the fragment must be attached while
		// rows are built.
		tvTitle.setText(fragment.getActivity().getText(helpId));

		// フォント適用。
		CodeFighterUtil.applyFont(fragment.getActivity(), (ViewGroup) view);
		
		return view;
	}
}
