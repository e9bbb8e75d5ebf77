// Stand-in for the Metaps ad network's Exchanger: starting does nothing, and the finish screen
// goes straight to its exit.
package com.metaps;

import android.app.Activity;

public class Exchanger {
    public static void start(Activity activity, String applicationCode, int mode, boolean flag) {
    }

    public static void showFinishScreen(Activity activity, Object listener, boolean flag) {
        activity.finish();
    }
}
