/*
 * Decodes camera preview frames with ZXing until one reads. Each failed frame asks the camera for
 * the next one. A success is posted to this handler on the main looper and then passed to the
 * listener, and no further frame is requested. quit stops both the frame loop and any delivery
 * still pending.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.camera.CameraManager;

/**
 * Requests preview frames one at a time and decodes each on the main thread, where the camera
 * delivers it, until a barcode reads or quit is called.
 */
public final class CaptureHandler extends Handler implements Camera.PreviewCallback {

	private static final int		MESSAGE_DECODED	= 1;

	private final CameraManager		cameraManager;
	private final ResultListener	listener;
	/**
	 * One reader serves every frame; the finally block resets it after each attempt, whether it
	 * succeeded or not.
	 */
	private final MultiFormatReader	reader			= new MultiFormatReader();
	private final int				frameWidth;
	private final int				frameHeight;
	private boolean					quit;

	/**
	 * The camera must already be open: the preview size is read here and the first frame is
	 * requested at once.
	 */
	public CaptureHandler(CameraManager cameraManager, ViewfinderView viewfinder,
			ResultListener listener) {
		super(Looper.getMainLooper());
		this.cameraManager = cameraManager;
		this.listener = listener;

		Camera.Size size = cameraManager.getPreviewSize();
		frameWidth = size.width;
		frameHeight = size.height;

		// カメラが開いたので枠を描き直す。
		viewfinder.invalidate();
		cameraManager.requestPreviewFrame(this);
	}

	/**
	 * プレビューフレーム(NV21)を解析する。
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (quit) {
			return;
		}
		// Only the first frameWidth times frameHeight bytes, the luminance plane, are read, over
		// the whole frame with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frameWidth,
				frameHeight, 0, 0, frameWidth, frameHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 読み取れなかったので次のフレームを要求する。
			cameraManager.requestPreviewFrame(this);
			return;
		} finally {
			reader.reset();
		}
		// Posted rather than delivered directly, so handleMessage can drop it if quit runs first;
		// no next frame is requested after a success.
		obtainMessage(MESSAGE_DECODED, result).sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == MESSAGE_DECODED && !quit) {
			// barcode is always null here, so listeners must work without the frame image.
			listener.handleDecode((Result) message.obj, null, 1f);
		}
	}

	/**
	 * 解析を止める。以後フレームは要求せず、結果も通知しない。
	 */
	public void quit() {
		quit = true;
		removeMessages(MESSAGE_DECODED);
	}
}
