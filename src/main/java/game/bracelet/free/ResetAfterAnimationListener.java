/*
 * When the animation ends, the board is reset for a replay. The bonus texts are hidden and the
 * board gets sequelBitmaps again. Its spin and blink threads are interrupted if they are running,
 * and its markers are cleared before fadeAnimation starts on it. Last, the replay price is charged
 * and the change is shown.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ResetAfterAnimationListener implements Animation.AnimationListener {
    final Bracelet bracelet;

    private final AlphaAnimation fadeAnimation;

    ResetAfterAnimationListener(Bracelet container, AlphaAnimation animation) {
        bracelet = container;
        fadeAnimation = animation;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        bracelet.bonusLayout.findViewById(R.id.bonus_text).setVisibility(View.INVISIBLE);
        bracelet.findViewById(R.id.bonus_total).setVisibility(View.INVISIBLE);
        bracelet.board.setBitmaps(bracelet.sequelBitmaps);
        // The threads are interrupted before the markers are cleared so they stop changing the
        // board after this reset. The isAlive checks skip threads that have already ended.
        if (bracelet.board.spinThread.isAlive()) {
            bracelet.board.spinThread.interrupt();
        }
        if (bracelet.board.blinkThread.isAlive()) {
            bracelet.board.blinkThread.interrupt();
        }
        bracelet.board.setMarkerAlpha(0);
        bracelet.board.clearMarkers();
        bracelet.board.startAnimation(fadeAnimation);
        // The price is read once and used both for the deduction and for the display. spendCredits
        // has no floor, so the balance can go negative.
        final int replayPrice = bracelet.getResources().getInteger(R.integer.credi_replay);
        bracelet.creditsStore.spendCredits(replayPrice);
        bracelet.showCreditChange(false, replayPrice);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
