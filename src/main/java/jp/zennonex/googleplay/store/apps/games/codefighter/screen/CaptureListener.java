package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

/**
 * キャプチャ画面で発行されるイベントに対するリスナーインターフェース。
 */
public interface CaptureListener {

	/**
	 * カメラが使用不可な場合に発生する。
	 */
	void onCameraError();

	/**
	 * 保存
	 */
	void onSave();
	
	/**
	 * 戻る（キャプチャせずに戻る）
	 */
	void onBack();

}
