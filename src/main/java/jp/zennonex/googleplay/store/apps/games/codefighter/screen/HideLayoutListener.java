/*
 * Animator listener that makes the given layout INVISIBLE when its animation ends or is cancelled,
 * so the layout is hidden either way. Start and repeat are ignored, and the stored owner is not
 * read here.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

class HideLayoutListener implements Animator.AnimatorListener {
    private final LinearLayout layout;
    final SpecialThanksFragment owner;

    HideLayoutListener(SpecialThanksFragment owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    public void onAnimationCancel(Animator animation) {
        this.layout.setVisibility(View.INVISIBLE);
    }

    public void onAnimationEnd(Animator animation) {
        this.layout.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
