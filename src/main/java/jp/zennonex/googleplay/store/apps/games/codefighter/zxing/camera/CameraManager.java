/*
 * Owns the one Camera this class opens. openDriver picks a camera by facing and starts its
 * preview, requestPreviewFrame asks for one frame at a time, and closeDriver stops and releases
 * it. The camera field is set only after the preview has started, so isOpen means a running
 * preview. Methods that check the field do nothing while it is null.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

/**
 * カメラのオープン、プレビュー、クローズを管理する。
 */
public final class CameraManager {

	private Camera	camera;

	// カメラ向き(デフォルトは背面側)
	private int		cameraFacing	= Camera.CameraInfo.CAMERA_FACING_BACK;

	/**
	 * The preview is shown through the holder given to openDriver, so nothing is needed from the
	 * view.
	 */
	public CameraManager(View view) {
	}

	/**
	 * 次に openDriver で開くカメラの向きを指定する。
	 * 
	 * @param facing
	 *            Camera.CameraInfo.CAMERA_FACING_BACK または CAMERA_FACING_FRONT
	 */
	public void setCameraFacing(int facing) {
		cameraFacing = facing;
	}

	/**
	 * Opens the camera with the chosen facing, or the first camera when none has it, and starts
	 * its preview on the holder. If setting the display or starting the preview fails, the camera
	 * is released again before the exception is passed on.
	 * 
	 * @throws IOException
	 *             when the device has no camera or the display cannot be set
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			throw new IOException("No camera");
		}
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				cameraId = i;
				break;
			}
		}

		// Camera.open throws a RuntimeException when the camera cannot be opened; nothing is
		// stored yet at that point, so there is nothing to release.
		Camera theCamera = Camera.open(cameraId);
		try {
			theCamera.setPreviewDisplay(holder);
			theCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			theCamera.release();
			throw e;
		}
		camera = theCamera;
	}

	/**
	 * プレビューを止めてカメラを解放する。開いていない場合は何もしない。
	 */
	public void closeDriver() {
		if (camera != null) {
			// The field is cleared after release, so a second closeDriver call does nothing.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public boolean isOpen() {
		return camera != null;
	}

	/**
	 * 次のプレビューフレームを1回だけ callback に渡すよう要求する。開いていない場合は何もしない。
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/**
	 * プレビューフレームのサイズ。カメラが開いている間のみ呼べる。
	 */
	public Camera.Size getPreviewSize() {
		// Reads camera without a check, so calling this while closed throws NullPointerException.
		return camera.getParameters().getPreviewSize();
	}
}
