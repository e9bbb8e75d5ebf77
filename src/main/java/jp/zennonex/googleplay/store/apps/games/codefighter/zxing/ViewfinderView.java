/*
 * Overlay that draws nothing until it has a CameraManager with an open camera. It then darkens the
 * preview around a fixed target frame and outlines that frame. CaptureHandler's constructor
 * invalidates it once the camera is open, so the frame appears at that point.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.camera.CameraManager;

/**
 * カメラプレビューの上に重ね、バーコードを合わせる枠を表示するView。
 */
public final class ViewfinderView extends View {

	private static final int	MASK_COLOR		= 0x80000000;
	private static final int	FRAME_COLOR		= 0xFFFFFFFF;
	private static final float	FRAME_WIDTH_DP	= 2f;

	private final Paint			paint			= new Paint();
	private final float			frameStroke;
	private CameraManager		cameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the 2 dp stroke to pixels once; at density 3 the outline is 6 px wide.
		frameStroke = FRAME_WIDTH_DP * getResources().getDisplayMetrics().density;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		invalidate();
	}

	/**
	 * Darkens everything outside a centred frame, 3/4 of the width by 1/2 of the height, and
	 * outlines the frame. Nothing is drawn unless the camera is open.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null || !cameraManager.isOpen()) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// For a 1080 by 1920 view, the frame runs from x 135 to 945 and from y 480 to 1440.
		int left = width / 8;
		int right = width - left;
		int top = height / 4;
		int bottom = height - top;

		// 枠の外側を暗くする。
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// The four strips meet without overlapping, so the half-transparent mask is never doubled
		// at the corners.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		// 枠線。
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(frameStroke);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
