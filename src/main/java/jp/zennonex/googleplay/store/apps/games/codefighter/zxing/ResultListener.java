package jp.zennonex.googleplay.store.apps.games.codefighter.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * バーコード読み取り結果の受け取り先。
 */
public interface ResultListener {
	/**
	 * 読み取りに成功した際にメインスレッドから呼ばれる。
	 * 
	 * @param res
	 *            読み取り結果
	 * @param barcode
	 *            読み取ったフレームの画像(無い場合はnull)
	 * @param scaleFactor
	 *            barcode の縮尺
	 */
	void handleDecode(Result res, Bitmap barcode, float scaleFactor);
}
