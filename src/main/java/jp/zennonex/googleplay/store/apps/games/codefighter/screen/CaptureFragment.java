/*
 * Runs the barcode scanning screen: the camera preview feeds a decode handler, and its result
 * comes back through handleDecode. There it becomes a fighter code and a status, shown with the
 * fighter's picture until the user saves, rescans or goes back. Starting the camera waits for the
 * preview surface: onResume opens the camera at once if a surface already exists, otherwise
 * surfaceCreated does it, and hasSurface records which case applies. Each resume, restart or
 * switch builds a new CameraManager, hands it to the viewfinder and creates a new handler after
 * opening; any old handler is quit and the camera closed first. A runtime error on opening gets
 * one retry with the front camera, and that facing is kept for later restarts from the cancel
 * button; failures that are not recovered are reported to the listener.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.io.IOException;

import jp.zennonex.googleplay.store.apps.games.codefighter.CodeFighterUtil;
import jp.zennonex.googleplay.store.apps.games.codefighter.R;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.CharacterStatus;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.AdmobLayout;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.CharacterView;
import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.CaptureHandler;
import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.ResultListener;
import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.ViewfinderView;
import jp.zennonex.googleplay.store.apps.games.codefighter.zxing.camera.CameraManager;

/**
 * バーコードキャプチャ表示画面フラグメント。
 */
public final class CaptureFragment extends BaseFragment implements
		SurfaceHolder.Callback, View.OnClickListener, ResultListener {
	private static final String TAG = CaptureFragment.class.getSimpleName();

	private CameraManager		cameraManager;
	/**
	 * Decode handler for the open camera; every path that closes the camera quits and nulls it
	 * first, and only creates a new one after a successful open.
	 */
	private CaptureHandler		handler;
	SurfaceView					previewView;
	private ViewfinderView		viewfinder;
	private View				resultView;
	private TextView			tutorialView;
	/**
	 * True between surfaceCreated and surfaceDestroyed of the current preview surface.
	 */
	private boolean				hasSurface;
	/**
	 * Fighter code from the latest decode, written by handleDecode and handed to setCodeAndSave by
	 * the save button.
	 */
	private String				resultCode;

	/**
	 * Stored as the facing for every later camera start. The default is the back camera; only
	 * switchCamera changes it, to front.
	 */
	// カメラ向き(デフォルトは背面側)
	private int					cameraFacing	= Camera.CameraInfo.CAMERA_FACING_BACK;

	/**
	 * Receives save, back and camera-error events; set it with setListener before the fragment
	 * resumes, because it is called without a null check.
	 */
	CaptureListener				listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		// スリープさせない。
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Cleared because the layout inflated below has a new SurfaceView, so onResume must wait
		// for its surfaceCreated.
		hasSurface = false;

		View view = inflater.inflate(R.layout.fragment_capture, container,
				false);
		view.findViewById(R.id.fragment_capture_button_save).setOnClickListener(
				this);
		view.findViewById(R.id.fragment_capture_button_cancel)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_capture_button_back).setOnClickListener(
				this);

		// カメラプレビューViewを取得。
		previewView = (SurfaceView) view
				.findViewById(R.id.fragment_capture_preview_view);
		// バーコード部分などViewを設定。
		viewfinder = (ViewfinderView) view
				.findViewById(R.id.fragment_capture_viewfinder_view);
		// 説明文言Viewを設定。
		tutorialView = (TextView) view
				.findViewById(R.id.fragment_capture_textview_tutorial);
		// 読み取り結果を表示するView。
		resultView = view.findViewById(R.id.fragment_capture_result_view);

		// 広告スペースの高さを広告の高さに合わせる。
		final View adSpaceView = view
				.findViewById(R.id.fragment_capture_admob_space);
		// Reads a shared static height so the reserved ad space matches the ad's height.
		ViewGroup.LayoutParams params = adSpaceView.getLayoutParams();
		params.height = AdmobLayout.adHeight;
		adSpaceView.setLayoutParams(params);

		setHasOptionsMenu(true);

		return view;
	}

	/**
	 * バーコードの読み取り解析後の処理。
	 */
	@Override
	public void handleDecode(Result res, Bitmap barcode, float scaleFactor) {
		// Converts the raw zxing result to display text, then drops CR so CRLF line breaks become
		// bare LF; for example "AB\r\nCD" becomes "AB\nCD".
		String result = ResultParser.parseResult(res).getDisplayResult();

		// 改行コードのCRを除去。
		result = result.replace("\r", "");

		CodeFighterUtil.log("decode:" + result);

		// 表示状態の変更。
		previewView.setVisibility(View.GONE);
		viewfinder.setVisibility(View.GONE);
		tutorialView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

		// 読み取った内容からコードを生成。
		resultCode = AppServices.getInstance().fighterManager
			.mapSymbols(res.getBarcodeFormat(), result);
		// キャラクターステ取得。
		CharacterStatus cs = AppServices.getInstance()
			.fighterManager.createFighter(resultCode);
		((TextView) getView()
				.findViewById(R.id.fragment_capture_textview_hp)).setText(String
				.valueOf(cs.hp));
		((TextView) getView()
				.findViewById(R.id.fragment_capture_textview_st)).setText(String
				.valueOf(cs.strength));
		((TextView) getView()
				.findViewById(R.id.fragment_capture_textview_df)).setText(String
				.valueOf(cs.defense));

		// キャラクター画像の表示。
		FrameLayout flCharacter = (FrameLayout) getView()
				.findViewById(R.id.fragment_capture_surfaceview_character);
		// Removes the previous fighter's view so only the newly decoded one is shown.
		flCharacter.removeAllViews();
		flCharacter.addView(new CharacterView(getActivity(), cs));

	}

	/**
	 * キャプチャリスナーを設定する。
	 * 
	 * @param listener
	 *            CaptureListener
	 */
	public void setListener(CaptureListener listener) {
		this.listener = listener;
	}

	/**
	 * クリックリスナー。
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Save stores the decoded code before notifying the listener.
		case R.id.fragment_capture_button_save:
			// セーブボタン。
			AppServices.getInstance().fighterManager.setCodeAndSave(resultCode);
			listener.onSave();
			break;
		case R.id.fragment_capture_button_cancel:
			// Cancel discards the decoded result and scans again with the remembered facing.
			restartCamera();
			break;
		case R.id.fragment_capture_button_back:
			listener.onBack();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// CameraManager を作成。
		cameraManager = new CameraManager(getView());
		viewfinder.setCameraManager(cameraManager);
		// Dropped so initCamera builds a new decode handler bound to this resume's CameraManager.
		handler = null;

		// 表示状態の変更。
		previewView.setVisibility(View.VISIBLE);
		viewfinder.setVisibility(View.VISIBLE);
		tutorialView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);

		// カメラのプレビューViewを取得し、サーフェイスのコールバックを設定する。
		SurfaceHolder surfaceHolder = previewView.getHolder();
		// If the surface survived the pause the camera opens now; otherwise surfaceCreated opens
		// it once the surface exists.
		if (hasSurface) {
			// サーフェイスが既完了の場合。
			initCamera(surfaceHolder);
		} else {
			// サーフェイスが未完了の場合。
			// サーフェイス作成が完了した際に呼ばれる。
			// ここでカメラのセットアップが行われる。
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		// スレッドの停止
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		// カメラを停止。
		cameraManager.closeDriver();

		// While no surface has arrived the callback is removed, so a late surfaceCreated cannot
		// open the camera while paused; once a surface exists the callback stays so
		// surfaceDestroyed can reset the flag.
		if (!hasSurface) {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * サーフェイス作成した際に呼ばれる。 カメラプレビューの初期化処理 解析スレッド生成
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; initCamera then rejects it with
		// IllegalStateException.
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Only the first callback after the surface appears starts the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	/**
	 * サーフェイスを破棄した際に呼ばれる。 フラグをリセットする。
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * カメラを初期化。
	 * 
	 * @param surfaceHolder
	 *            　サーフェイスホルダー
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// An open camera means initialization already ran, for example from onResume, so a second
		// open is skipped.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			// カメラをオープンし、カメラをプレビューViewにセットする。
			cameraManager.openDriver(surfaceHolder);

			// ハンドラが未生成の場合のみ生成する。
			if (handler == null) {
				handler = new CaptureHandler(cameraManager, viewfinder, this);
			}
		} catch (IOException ioe) {
			// An I/O failure is not retried; the listener is told that the camera cannot be used.
			Log.w(TAG, ioe);
			listener.onCameraError();
			return;
		} catch (RuntimeException e) {
			// Any runtime failure triggers one retry with the front camera; if that retry throws
			// as well, the listener gets onCameraError.
			try {
				// 想定外のエラー。前面カメラへの切り替えを試みる。
				Log.w(TAG, "Unexpected error init camera", e);
				this.switchCamera();
			} catch (Exception e2) {
				// リカバー失敗。
				Log.w(TAG, "Unexpected error change front camera", e2);
				listener.onCameraError();
				return;
			}
			return;
		}
	}

	/**
	 * カメラを強制的に再起動する。
	 */
	private void restartCamera() {

		// ハンドラ終了
		if (handler != null) {
			handler.quit();
			handler = null;
		}

		// カメラリリース
		cameraManager.closeDriver();
		// The new manager gets the remembered facing, so a restart after switchCamera stays on the
		// front camera.
		cameraManager = new CameraManager(getView());
		// カメラの向き指定
		cameraManager.setCameraFacing(cameraFacing);
		// カメラマネージャセット
		viewfinder.setCameraManager(cameraManager);

		// 表示状態の変更。
		previewView.setVisibility(View.VISIBLE);
		viewfinder.setVisibility(View.VISIBLE);
		tutorialView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);

		// FrameLayout下の全てのViewを「クリア」
		FrameLayout flCharacter = (FrameLayout) getView()
				.findViewById(R.id.fragment_capture_surfaceview_character);
		flCharacter.removeAllViews();

		// Unlike initCamera, failures here get no retry with the other facing; both kinds go
		// straight to onCameraError.
		try {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			// カメラをオープンし、カメラとプレビューViewとを接続。
			cameraManager.openDriver(surfaceHolder);

			// デコード用ハンドラ生成。
			handler = new CaptureHandler(cameraManager, viewfinder, this);

		} catch (IOException ioe) {
			Log.w(TAG, "IOException error restart camera", ioe);
			listener.onCameraError();
		} catch (RuntimeException e) {
			Log.w(TAG, "RuntimeException error restart camera", e);
			listener.onCameraError();
		}
	}

	/**
	 * カメラを前面カメラに切り替える。
	 */
	private void switchCamera() throws IOException {
		// ハンドラ終了
		if (handler != null) {
			handler.quit();
			handler = null;
		}

		// カメラリリース
		cameraManager.closeDriver();
		cameraManager = new CameraManager(getView());
		// カメラの向き指定
		cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		cameraManager.setCameraFacing(cameraFacing);
		// カメラマネージャセット
		viewfinder.setCameraManager(cameraManager);

		// 表示状態の変更。
		previewView.setVisibility(View.VISIBLE);
		viewfinder.setVisibility(View.VISIBLE);
		tutorialView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);

		// Errors are rethrown to initCamera, which reports them, so the toast below shows only
		// after the front camera has opened.
		try {
			SurfaceHolder surfaceHolder = previewView.getHolder();
			// カメラをオープンし、カメラとプレビューViewとを接続。
			cameraManager.openDriver(surfaceHolder);

			// デコード用ハンドラ生成。
			handler = new CaptureHandler(cameraManager, viewfinder, this);

		} catch (IOException ioe) {
			throw ioe;
		} catch (RuntimeException e) {
			throw e;
		}

		// カメラ変更時はトースト
		Toast.makeText(getActivity().getApplicationContext(),
				R.string.fragment_capture_toast_camera_changed,
				Toast.LENGTH_LONG).show();
	}

}
