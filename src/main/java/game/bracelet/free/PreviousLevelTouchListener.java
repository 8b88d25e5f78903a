/*
 * On a touch-down while secondLevel is set, steps the second tutorial's solved preview back one
 * level. It clears both level gates, fades the back-tap hint, dims the back button again on
 * reaching level 1, and redraws through showSolvedPreview. NextLevelTouchListener does the same in
 * the forward direction.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class PreviousLevelTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    PreviousLevelTouchListener(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        // Acts only while secondLevel is set.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.secondLevel)
        {
            tutorial.secondLevel = false;
            tutorial.pendingWin = false;
            tutorial.level--;
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(tutorial.animationDuration);
            hide.setFillAfter(true);
            // The alpha is reset to full before the fade, so the hint always fades from fully
            // opaque.
            tutorial.prevTap.setAlpha(255);
            tutorial.prevTap.setAnimation(hide);
            hide.start();
            if (tutorial.level == 1)
            {
                AlphaAnimation dim = new AlphaAnimation(1.0f, 0.5f);
                dim.setDuration(tutorial.animationDuration);
                dim.setFillAfter(true);
                tutorial.prev.startAnimation(dim);
            }
            tutorial.showSolvedPreview();
        }
        // Always returns true, so this view consumes every touch.
        return true;
    }
}
