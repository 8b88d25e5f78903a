/*
 * Listens to an animation. When it starts, the overlay is shown. When it ends, the image is hidden
 * and reset to the drawable named by levelNames[0], looked up by name in the game.bracelet.free
 * package.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class FrameImageListener implements Animation.AnimationListener {
    final Bracelet bracelet;

    private final ImageView image;
    private final ImageView overlay;

    FrameImageListener(Bracelet container, ImageView frame, ImageView overlayMask) {
        bracelet = container;
        image = frame;
        overlay = overlayMask;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        image.setVisibility(View.INVISIBLE);
        // getIdentifier returns 0 when no drawable has that name.
        image.setImageResource(bracelet.getResources().getIdentifier(bracelet.levelNames[0], "drawable", "game.bracelet.free"));
        // mutate gives this image's drawable its own state, so later changes to it do not spread
        // to other views that use the same resource.
        image.getDrawable().mutate();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {
        overlay.setVisibility(View.VISIBLE);
    }
}
