package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Flips sfxEnabled and the icon on ACTION_DOWN; once dismissed, touches are ignored.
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
            if (!launcher.dismissed) {
                if (launcher.sfxEnabled) {
                    launcher.sfxEnabled = false;
                    soundIcon.setImageResource(R.drawable.sounds_off);
                } else {
                    launcher.sfxEnabled = true;
                    soundIcon.setImageResource(R.drawable.sounds_on);
                }
                // soundPlayer.start() runs after the flip, whichever state results.
                launcher.soundPlayer.start();
            }
        }
        return true;
    }
}
