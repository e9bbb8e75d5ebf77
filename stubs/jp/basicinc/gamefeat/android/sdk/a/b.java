// Stand-in for the GameFeat ad SDK's offer wall class: setup does nothing, and the offer wall
// is a plain placeholder dialog.
package jp.basicinc.gamefeat.android.sdk.a;

import android.app.Activity;
import android.app.AlertDialog;

public class b {
    public b() {
    }

    public void a(Activity activity, boolean x, boolean y, boolean z) {
    }

    public void c(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("GameFeat offer wall (stand-in)")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
