/*
 * Each test adds an account, may register one back-facing camera with the camera shadow, and
 * starts the app. It then opens the reader by creating its preview surface by hand and pushes
 * frames through the camera's preview callback. The expected fighter is built through
 * FighterManager from the same text the QR code holds, so the screens are compared with it rather
 * than with fixed numbers.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.c.g;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.CharacterStatus;
import jp.zennonex.googleplay.store.apps.games.codefighter.battle.FighterManager;
import jp.zennonex.googleplay.store.apps.games.codefighter.view.CharacterView;

/** Reading a barcode into a fighter through CaptureFragment in the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CodeReaderTest {
    private static final String TEXT = "Code Fighter";
    /**
     * deliver builds frames of W by H; they decode only if the camera reports the same preview
     * size to CaptureHandler.
     */
    private static final int W = 640;
    private static final int H = 480;
    private final FighterManager fighters = AppServices.getInstance().fighterManager;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.addAccount("player@example.com");
    }

    @Test
    public void readCodeAndSaveMakesItThePlayersFighter() throws Exception {
        Camera camera = openReader(true);
        // The preview is already running once the surface exists, before any frame is delivered.
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(view(R.id.fragment_capture_textview_tutorial).isShown()
                && view(R.id.fragment_capture_viewfinder_view).isShown());

        deliver(camera, true);
        // mapSymbols and createFighter run on the same text the QR code holds, giving the code and
        // the stats the result screen must show.
        String code = fighters.mapSymbols(BarcodeFormat.QR_CODE, TEXT);
        CharacterStatus stats = fighters.createFighter(code);
        assertEquals(View.VISIBLE, view(R.id.fragment_capture_result_view).getVisibility());
        assertStats(stats, R.id.fragment_capture_textview_hp, R.id.fragment_capture_textview_st,
                R.id.fragment_capture_textview_df, R.id.fragment_capture_surfaceview_character);

        TestSupport.click(activity, R.id.fragment_capture_button_save);
        assertEquals(code, fighters.getFighter().name);
        assertEquals(code, activity.getSharedPreferences("playerFighter", 0)
                .getString("codeSrc", null));
        assertTrue(g.UNLOCKED.get(TestSupport.player(activity))
                .contains(activity.getString(R.string.achievement_you_create_the_code_fighter)));
        assertSame(activity.mainMenuFragment, TestSupport.shown(activity));
        assertStats(stats, R.id.fragment_top_textview_hp, R.id.fragment_top_textview_st,
                R.id.fragment_top_textview_df, R.id.fragment_top_surfaceview_character);
        assertTrue(view(R.id.fragment_top_button_battle).isEnabled());
    }

    @Test
    public void blankFrameKeepsScanningCancelRescansBackReturns() throws Exception {
        Camera camera = openReader(true);
        // A plain white frame fails to decode, so CaptureHandler requests another frame and the
        // result view stays hidden; the next frame, with the code, is then read.
        deliver(camera, false);
        assertEquals(View.GONE, view(R.id.fragment_capture_result_view).getVisibility());
        deliver(camera, true);
        assertEquals(View.VISIBLE, view(R.id.fragment_capture_result_view).getVisibility());

        TestSupport.click(activity, R.id.fragment_capture_button_cancel);
        // Cancel releases the camera and opens a new one, so camera() now returns a different
        // object, which is previewing too.
        assertEquals(View.GONE, view(R.id.fragment_capture_result_view).getVisibility());
        assertTrue(shadowOf(camera).isReleased());
        Camera reopened = camera();
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());

        TestSupport.click(activity, R.id.fragment_capture_button_back);
        assertSame(activity.mainMenuFragment, TestSupport.shown(activity));
        assertTrue(shadowOf(reopened).isReleased());
    }

    @Test
    public void deviceWithoutCameraToastsAndReturnsToTopMenu() throws Exception {
        // With no camera info added, the camera count is 0, so CameraManager.openDriver throws;
        // the fragment then toasts and falls back to the top menu.
        openReader(false);
        assertEquals(activity.getString(R.string.fragment_capture_toast_camera_framework_bug),
                ShadowToast.getTextOfLatestToast());
        assertSame(activity.mainMenuFragment, TestSupport.shown(activity));
    }

    /** Starts the app, opens the code reader and creates its preview surface. */
    private Camera openReader(boolean withCamera) throws Exception {
        if (withCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, info);
        }
        activity = TestSupport.start().get();
        TestSupport.click(activity, R.id.fragment_top_button_read_code);
        // The fake holder's callbacks are invoked by hand, since the reader opens the camera only
        // once its surface exists.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) view(R.id.fragment_capture_preview_view))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs any work posted to the main looper while the reader was opening.
        TestSupport.idle();
        return withCamera ? camera() : null;
    }

    /** Hands the camera an NV21 preview frame: the QR code of TEXT, or plain white. */
    private void deliver(Camera camera, boolean withCode) throws Exception {
        // NV21 is a full-size luminance plane followed by a half-size chroma plane, so 640 by 480
        // needs 460800 bytes; luminance 255 is white and chroma 128 is neutral.
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, 0, W * H, (byte) 255);
        Arrays.fill(frame, W * H, frame.length, (byte) 128);
        if (withCode) {
            // The code is 480 square and is centred in the wider frame by shifting each row (W -
            // H) / 2 = 80 pixels; dark modules become luminance 0.
            BitMatrix qr = new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, H, H);
            for (int y = 0; y < H; y++) {
                for (int x = 0; x < H; x++) {
                    if (qr.get(x, y)) {
                        frame[y * W + x + (W - H) / 2] = 0;
                    }
                }
            }
        }
        // This invokes the one-shot callback CaptureHandler registered, and idling delivers its
        // posted result to the fragment.
        shadowOf(camera).invokePreviewCallback(frame);
        TestSupport.idle();
    }

    private void assertStats(CharacterStatus stats, int hp, int st, int df, int character) {
        assertEquals(String.valueOf(stats.hp), ((TextView) view(hp)).getText().toString());
        assertEquals(String.valueOf(stats.strength), ((TextView) view(st)).getText().toString());
        assertEquals(String.valueOf(stats.defense), ((TextView) view(df)).getText().toString());
        // The character holder's first child must be a CharacterView, showing that the fighter
        // chip is drawn.
        assertTrue(((ViewGroup) view(character)).getChildAt(0) instanceof CharacterView);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The reader's open camera (the shadow keeps only the last opened id): cameraManager.camera. */
    private Camera camera() throws Exception {
        // Walks two private fields by reflection, so renaming either field makes this helper throw
        // NoSuchFieldException.
        Object owner = activity.captureFragment;
        for (String name : new String[] {"cameraManager", "camera"}) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            owner = field.get(owner);
        }
        return (Camera) owner;
    }
}
