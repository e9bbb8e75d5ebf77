// Stand-in for the app's AdMob banner layout: ad services are not rebuilt, so it shows a plain
// placeholder banner of a standard banner's height.
package jp.zennonex.googleplay.store.apps.games.codefighter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdmobLayout extends LinearLayout {
    public static int adHeight;

    public AdmobLayout(Context context) {
        super(context);
    }

    public AdmobLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Activity activity) {
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.DKGRAY);
        banner.setBackgroundColor(Color.LTGRAY);
        addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adHeight = height;
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
