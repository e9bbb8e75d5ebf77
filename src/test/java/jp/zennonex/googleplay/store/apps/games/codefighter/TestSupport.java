/*
 * Shared helpers for the Robolectric tests. reset() wipes process-wide state, using reflection on
 * AppServices' private fields and clearing the static server maps; PlayGamesTest, ScreensTest and
 * BattlePlaybackTest call it in @Before, because the singleton outlives each test within one
 * process. start() runs MainActivity through setup and idles the main looper, and the other
 * helpers find the shown fragment, click views and read the signed-in player. Collections are
 * emptied in place rather than replaced, so references that tests already hold, such as
 * services.store, stay current.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.zennonex.googleplay.store.apps.games.codefighter.battle.AppServices;

/**
 * Starts the app as a user would and clears what the process keeps between tests: AppServices,
 * the Play Games stand-in's server and the Drive stand-in's folder.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Called before each test. Returns the Drive stand-in's (new, empty) folder. */
    public static File reset() throws Exception {
        AppServices services = AppServices.getInstance();
        // Private fields are looked up by name; renaming one makes getDeclaredField throw
        // NoSuchFieldException, and every test then fails in setUp.
        clear(services.store, "records");
        clear(services.idRegistry, "customIds");
        set(services.fighterManager, "fighter", null);
        set(services, "loaded", false);
        // These maps are static, so matches, listeners and scores would otherwise carry over into
        // the next test.
        com.google.android.gms.games.c.g.UNLOCKED.clear();
        com.google.android.gms.games.c.i.BEST_SCORES.clear();
        com.google.android.gms.games.c.j.INVITATION_LISTENERS.clear();
        com.google.android.gms.games.c.k.MATCHES.clear();
        com.google.android.gms.games.c.k.MATCH_LISTENERS.clear();
        com.google.android.gms.games.c.k.PENDING_MATCHES.clear();
        com.google.android.gms.games.c.k.signedInPlayerId = null;
        // Game-data sync runs in the task's own call, so each test sees its end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each call makes a new temporary folder, so no test sees files that another one wrote.
        File drive = Files.createTempDirectory("drive").toFile();
        System.setProperty("codefighter.drive.dir", drive.getPath());
        return drive;
    }

    public static void addAccount(String name) {
        // com.google is the Google account type.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(name, "com.google"));
    }

    /** Launches MainActivity through its lifecycle; the credits splash plays out to the top menu. */
    public static ActivityController<MainActivity> start() {
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks that the lifecycle steps posted to the main looper before the controller
        // is handed back.
        idle();
        return controller;
    }

    public static void idle() {
        // Runs every task the main looper has ready now; until this is called, posted work stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shown(MainActivity activity) {
        // The fragment currently filling R.id.fragment_container, or null before one has been
        // added.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so that any fragment transaction it posted is done before the test
        // asserts.
        idle();
    }

    public static String player(MainActivity activity) {
        return activity.currentPlayer.f_();
    }

    private static void clear(Object owner, String name) throws Exception {
        Object value = field(owner, name).get(owner);
        // A value that is neither a Map nor a Collection fails the cast with ClassCastException.
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // Needed because the fields are private; getDeclaredField searches only the class itself,
        // not its superclasses.
        field.setAccessible(true);
        return field;
    }
}
