/*
 * Links a credit label to an animation: at start it schedules a CreditLabelUpdater to fill in the
 * balance 2000 ms later, and at the end it hides the label and empties its text.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class CreditLabelAnimationListener implements Animation.AnimationListener {
    private final TextView label;
    final Leaderboard activity;

    CreditLabelAnimationListener(Leaderboard activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        label.setVisibility(View.INVISIBLE);
        label.setText("");
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {}

    @Override
    public void onAnimationStart(Animation arg0) {
        // The updater gets this listener so it can reach the activity through it.
        activity.handler.postDelayed(new CreditLabelUpdater(this, label), 2000);
    }
}
