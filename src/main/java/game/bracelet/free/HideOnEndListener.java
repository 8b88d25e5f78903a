/*
 * Hides an image when the animation it listens to ends; the start and repeat callbacks do nothing.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideOnEndListener implements Animation.AnimationListener {
    private final ImageView item;
    final HintBlinkTimer timer;

    HideOnEndListener(HintBlinkTimer timer, ImageView item) {
        this.timer = timer;
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // INVISIBLE keeps the view's layout space, so the surrounding views do not shift when it
        // disappears.
        this.item.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onAnimationRepeat(Animation arg0) {}
    @Override
    public void onAnimationStart(Animation arg0) {}
}
