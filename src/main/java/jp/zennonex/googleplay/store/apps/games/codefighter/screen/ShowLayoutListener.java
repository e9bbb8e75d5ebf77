/*
 * Animator listener that makes a layout visible as its animation begins, so a fade-in is seen from
 * its first frame rather than the view appearing only at the end.
 */
package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the layout when its fade-in starts; the counterpart of HideLayoutListener.
 */
class ShowLayoutListener implements Animator.AnimatorListener {
    private final LinearLayout layout;
    final SpecialThanksFragment owner;

    ShowLayoutListener(SpecialThanksFragment owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    /**
     * Cancel, end and repeat do nothing, so a cancelled fade-in still leaves the layout visible.
     */
    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        this.layout.setVisibility(View.VISIBLE);
    }
}
