/*
 * Hides a second-tutorial result image when its animation ends, so it stays invisible after the
 * animation is removed instead of showing again.
 */
package game.bracelet.free;

import android.view.animation.Animation;
import android.widget.ImageView;

final class ResultHideListener implements Animation.AnimationListener
{
    final Tutorial2 tutorial;
    private final ImageView view;
    ResultHideListener(final Tutorial2 tutorial, final ImageView view)
    {
        this.tutorial = tutorial;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        view.setVisibility(ImageView.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation)
    {
        ;
    }

    @Override
    public final void onAnimationStart(final Animation animation)
    {
        ;
    }
}
