/*
 * Runs on the launch screen's sound icon. Every accepted press calls soundPlayer.start(), whether
 * sound was just turned on or off. The handler returns true for every event, so the icon consumes
 * the whole gesture.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Flips soundCtl and the icon on ACTION_DOWN; while suppProc is set, touches are ignored.
 */
final class SoundToggleTouchListener implements View.OnTouchListener {
    final GameLaunch launcher;

    private final ImageView soundIcon;

    SoundToggleTouchListener(GameLaunch launch, ImageView view) {
        launcher = launch;
        soundIcon = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!launcher.suppProc) {
                if (launcher.soundCtl) {
                    launcher.soundCtl = false;
                    // The icon always shows the new state, not the previous one.
                    soundIcon.setImageResource(R.drawable.sounds_off);
                } else {
                    launcher.soundCtl = true;
                    soundIcon.setImageResource(R.drawable.sounds_on);
                }
                // This call is made whichever way the flag just flipped.
                launcher.soundPlayer.start();
            }
        }
        return true;
    }
}
