/*
 * Starts the frame animations held as the backgrounds of two image views once a view animation
 * ends, so both frame sequences begin together after that motion finishes. The repeat and start
 * callbacks do nothing.
 */
package game.bracelet.free;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

final class AnimationDrawableStartListener implements Animation.AnimationListener
{
    final Tutorial1 tutorial;
    private final ImageView first;
    private final ImageView second;
    AnimationDrawableStartListener(final Tutorial1 tutorial, final ImageView first, final ImageView second)
    {
        this.tutorial = tutorial;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        // Both backgrounds must be AnimationDrawable instances, or these casts throw
        // ClassCastException.
        final AnimationDrawable firstFrames = (AnimationDrawable)first.getBackground();
        final AnimationDrawable secondFrames = (AnimationDrawable)second.getBackground();
        firstFrames.start();
        secondFrames.start();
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
