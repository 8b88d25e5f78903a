/*
 * On a touch-down while a win is pending, advances the second tutorial's solved preview one level.
 * Clearing pendingWin first means extra taps cannot skip levels. Reaching level 2 brightens the
 * back button. Reaching level 3 opens the main Bracelet screen and schedules this one to finish
 * two seconds later. Any other level redraws through showSolvedPreview.
 */
package game.bracelet.free;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class NextLevelTouchListener implements View.OnTouchListener
{
    final Tutorial2 tutorial;
    NextLevelTouchListener(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && tutorial.pendingWin)
        {
            tutorial.pendingWin = false;
            tutorial.secondLevel = false;
            tutorial.level++;
            final AlphaAnimation hide = new AlphaAnimation(1, 0);
            hide.setDuration(tutorial.animationDuration);
            hide.setFillAfter(true);
            // The alpha is reset to full before the fade, so the tap hint always fades from fully
            // opaque.
            tutorial.nextTap.setAlpha(255);
            tutorial.nextTap.setAnimation(hide);
            hide.start();
            if (tutorial.level == 2)
            {
                final AlphaAnimation brighten = new AlphaAnimation(0.5f, 1.0f);
                brighten.setDuration(tutorial.animationDuration);
                brighten.setFillAfter(true);
                tutorial.prev.startAnimation(brighten);
            }
            if (tutorial.level == 3)
            {         
                final Intent intent = new Intent(tutorial, Bracelet.class);
                tutorial.startActivityForResult(intent, 10);
                final Handler handler = new Handler();
                handler.postDelayed(new FinishRunnable(this), 2000);
            }
            else
            {
                tutorial.showSolvedPreview();
            }
        }
        // Returns true for every event, so the view consumes all touches even when the gate is
        // closed.
        return true;
    }
}
