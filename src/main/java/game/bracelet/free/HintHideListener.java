/*
 * Hides the hint image once its animation ends. HintTimer's fade set does not keep its final
 * alpha, so without this the arrow would show again at full opacity when the animation is removed.
 */
package game.bracelet.free;

import android.view.animation.Animation;
import android.widget.ImageView;

final class HintHideListener implements Animation.AnimationListener
{
    final HintTimer owner;
    private final ImageView view;
    HintHideListener(final HintTimer owner, final ImageView view)
    {
        this.owner = owner;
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
