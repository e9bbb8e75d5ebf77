package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

/**
 * ヘルプ一覧画面で発行されるイベントに対するリスナーインターフェース。
 */
public interface HelpListListener {

	/**
	 * ヘルプが選択された。
	 * @param helpId
	 *            選択されたヘルプID
	 */
	void onHelpSelected(Integer helpId);

	/**
	 * 戻る
	 */
	void onHelpListBack();
}
