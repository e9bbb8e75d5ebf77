/*
 * Launches the app with a signed-in account, checks that it reaches the top menu, writes a PNG of
 * the whole window to target/top-menu.png and prints its path. Native graphics mode is needed so
 * that drawing the decor view renders actual pixels into the bitmap.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zennonex.googleplay.store.apps.games.codefighter.screen.TopFragment;

/**
 * Starts the app (README: "Start the app"): MainActivity through its lifecycle under Robolectric,
 * signed in with a Google account, the credits splash played out to the top menu, and a picture
 * of that screen in target/top-menu.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.addAccount("player@example.com");
        MainActivity activity = TestSupport.start().get();
        assertTrue(TestSupport.shown(activity) instanceof TopFragment);

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; ARGB_8888 keeps full colour and alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the file lands under the working directory, where the target folder
        // must already exist or FileOutputStream throws.
        File file = new File("target/top-menu.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The top menu: " + file.getAbsolutePath());
    }
}
