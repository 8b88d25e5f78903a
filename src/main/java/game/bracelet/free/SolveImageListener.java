/*
 * When an animation ends, shows the solved picture for the current level and hides both the
 * forward and back buttons. The drawable is found by name as "solve" plus the level, so level 2
 * loads solve2.
 */
package game.bracelet.free;

import android.view.animation.Animation;
import android.widget.ImageView;

final class SolveImageListener implements Animation.AnimationListener
{
    final Tutorial2 tutorial;
    private final ImageView view;
    SolveImageListener(final Tutorial2 tutorial, final ImageView view)
    {
        this.tutorial = tutorial;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        view.setImageResource(tutorial.getResources().getIdentifier("solve"
                + tutorial.level, "drawable", "game.bracelet.free"));
        tutorial.forwardImage1.setVisibility(ImageView.INVISIBLE);
        tutorial.backImage1.setVisibility(ImageView.INVISIBLE);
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
