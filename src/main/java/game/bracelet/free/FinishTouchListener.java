/*
 * Closes the Leaderboard activity when the button is pressed while welcomeShown is set, playing
 * player2 first when sounds are enabled and the player exists.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;

final class FinishTouchListener implements View.OnTouchListener {
    final Leaderboard activity;

    FinishTouchListener(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This guard is the reverse of the other buttons' guard: it acts only while welcomeShown
        // is true.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                this.activity.welcomeShown) {
            if (this.activity.soundsEnabled && this.activity.player2 != null)
                this.activity.player2.start();

            this.activity.finish();
        }
        return true;
     }
}
