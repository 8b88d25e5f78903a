package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its animation ends, so purchasePending stays true for the whole animation.
 */
final class HideViewListener implements Animation.AnimationListener {
    final Bracelet bracelet;

    private final View view;

    HideViewListener(Bracelet container, View viewToHide) {
        bracelet = container;
        view = viewToHide;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        bracelet.purchasePending = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
