/*
 * Each test uses the temporary folder from TestSupport.reset as the Drive, with the shared
 * game-data file inside it. It checks the local file, the shared file, the id registry and the
 * unlocked achievements after sign-in. The player's own fighter code is saved in setUp, so every
 * test starts with it.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.c.g;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

/** The game-data sync with the shared Drive file that runs after MainActivity's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GameDataSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File drive;
    private File shared;
    private File local;

    @Before
    public void setUp() throws Exception {
        drive = TestSupport.reset();
        // The shared file's name in the folder comes from the game_data_file_id resource; the
        // local copy lives in the app's files directory under game_data_file_name.
        shared = new File(drive, app.getString(R.string.game_data_file_id));
        local = app.getFileStreamPath(app.getString(R.string.game_data_file_name));
        // The fighter is saved before any activity exists to hand AppServices a context.
        AppServices.getInstance().setContextProvider(() -> app);
        AppServices.getInstance().fighterManager.setCodeAndSave("12345678");
    }

    @Test
    public void signInMergesSharedCodesAndUploadsPoolWithOwnFighter() throws Exception {
        // One code per line, matching how lines() later reads the files.
        Files.write(shared.toPath(), "11112222\n33334444\n".getBytes());
        TestSupport.addAccount("player@example.com");
        MainActivity activity = TestSupport.start().get();

        assertTrue(AppServices.getInstance().idRegistry.getIds().containsAll(Arrays.asList("11112222", "33334444")));
        // Compared as sets, so line order does not matter, but a duplicated code would go
        // unnoticed.
        Set<String> pool = new HashSet<>(Arrays.asList("11112222", "33334444", "12345678"));
        assertEquals(pool, lines(local));
        assertEquals(pool, lines(shared));
        assertTrue(g.UNLOCKED.get(TestSupport.player(activity))
                .contains(app.getString(R.string.achievement_your_code_fighter_was_uploaded)));
    }

    @Test
    public void missingSharedFileFailsWithoutUpload() {
        TestSupport.addAccount("player@example.com");
        MainActivity activity = TestSupport.start().get();

        // Tag and message are matched exactly, so changing either text in the app breaks this
        // test.
        assertTrue(ShadowLog.getLogsForTag("CodeFighter").stream()
                .anyMatch(log -> log.msg.equals("Error DownloadGameDataAsyncTask")));
        // An empty folder means no upload ran, not even one creating the shared file.
        assertEquals(0, drive.list().length);
        assertFalse(local.exists());
        assertSame(activity.mainMenuFragment, TestSupport.shown(activity));
        // getOrDefault covers a player with no unlocked achievements, who has no map entry at all.
        assertFalse(g.UNLOCKED.getOrDefault(TestSupport.player(activity), Set.of())
                .contains(app.getString(R.string.achievement_your_code_fighter_was_uploaded)));
    }

    @Test
    public void consentRequestStopsSyncAcrossRecreationUntilResultOk() throws Exception {
        Files.write(shared.toPath(), "11112222\n".getBytes());
        // No account at onCreate leaves the Drive credential without one; sign-in at onStart
        // then finds the account added afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        TestSupport.addAccount("player@example.com");
        // postCreate and visible are called by hand because create ran alone; setup would have run
        // the whole chain in one call.
        controller.start().postCreate(null).resume().visible();
        TestSupport.idle();
        MainActivity activity = controller.get();

        // Checked with filterEquals, which compares action, data, type, class and categories but
        // not extras.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent choose = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"},
                null, null, null, null);
        // The request code is checked by value and must match the one passed to onActivityResult
        // below.
        assertEquals(10003, request.requestCode);
        assertTrue(choose.filterEquals(request.intent));
        assertTrue(activity.stopDownloadTask);
        assertFalse(local.exists());

        // The recreated activity's credential has the account, but the kept flag holds the sync.
        activity = controller.recreate().get();
        TestSupport.idle();
        assertTrue(activity.stopDownloadTask);
        assertFalse(local.exists());

        // RESULT_OK for the same request code clears the flag, and the following stop and start
        // lets the sync run.
        shadowOf(activity).callOnActivityResult(10003, Activity.RESULT_OK, null);
        assertFalse(activity.stopDownloadTask);
        controller.pause().stop().start().resume();
        TestSupport.idle();
        assertTrue(local.exists());
        assertTrue(AppServices.getInstance().idRegistry.getIds().contains("11112222"));
    }

    private static Set<String> lines(File file) throws Exception {
        // readAllLines decodes UTF-8 and drops line ends, so the sets hold bare codes.
        return new HashSet<>(Files.readAllLines(file.toPath()));
    }
}
