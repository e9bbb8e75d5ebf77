package jp.zennonex.googleplay.store.apps.games.codefighter.screen;

import android.animation.Animator;

/**
 * Reports the finish to the owner's listener once, on end, which the platform also calls after a
 * cancel; when no listener is set, nothing is reported.
 */
class AnimationEndListener implements Animator.AnimatorListener {
    final SpecialThanksFragment owner;

    AnimationEndListener(SpecialThanksFragment owner) {
        this.owner = owner;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        if (this.owner.listener != null) {
            this.owner.listener.onFinished();
        }
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
