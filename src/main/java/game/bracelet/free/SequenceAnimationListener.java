/*
 * When the animation ends, the recorded swaps start replaying on the board. showingSwaps is set,
 * swapIndex goes back to 0, and only the first step is played, with swapIndex left at 1. Steps
 * with a centre flag are played with swapTokensBig, the others with swapTokens. With no steps, the
 * score layout and rep1 fade out over 500 ms, related views are hidden when the fade ends, and
 * showingSwaps is cleared at once.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class SequenceAnimationListener implements Animation.AnimationListener {
    final Bracelet bracelet;

    SequenceAnimationListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        bracelet.showingSwaps = true;
        if (bracelet.swapSteps.size() > 0) {
            bracelet.swapIndex = 0;
            // The step is the [first, second, centre flag] array stored by BraceletTouchListener.
            int[] step = bracelet.swapSteps.get(bracelet.swapIndex);
            bracelet.swapIndex++;
            // A flag other than 0 or 1 plays nothing, but the index has already moved on.
            if (step[2] == 0) {
                bracelet.board.swapTokens(step[0], step[1]);
            }
            if (step[2] == 1) {
                bracelet.board.swapTokensBig(step[0], step[1]);
            }
        } else {
            // The same animation instance drives both views.
            AlphaAnimation scoreFadeOut = new AlphaAnimation(1.0F, 0.0F);
            scoreFadeOut.setDuration(500L);
            bracelet.sequelScoreLayout.startAnimation(scoreFadeOut);
            bracelet.findViewById(R.id.rep1).startAnimation(scoreFadeOut);
            // The views are hidden when the fade ends. The animation has no fill-after, so without
            // this they would spring back to full alpha.
            scoreFadeOut.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    bracelet.sequelScoreLayout.setVisibility(View.INVISIBLE);
                    bracelet.bonusLayout.findViewById(R.id.bon_text).setVisibility(View.INVISIBLE);
                    bracelet.findViewById(R.id.bonus_total).setVisibility(View.INVISIBLE);
                    bracelet.findViewById(R.id.rep1).setVisibility(View.INVISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationStart(Animation animation) {}
            });
            // The flag is cleared while the 500 ms fade is still running.
            bracelet.showingSwaps = false;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
