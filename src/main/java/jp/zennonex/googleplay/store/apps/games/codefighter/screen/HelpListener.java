package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

/**
 * ヘルプ画面で発行されるイベントに対するリスナーインターフェース。
 */
public interface HelpListener {
	/**
	 * 戻る
	 */
	void onHelpBack();
}
