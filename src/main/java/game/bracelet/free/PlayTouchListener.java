/*
 * Play button of the launch screen. On a press-down that is neither during the intro fade nor on
 * first run, it stops the menu music, plays the click sound, fades the button out, saves the music
 * and sound switches to the sound_music preferences, releases the billing client and starts the
 * Bracelet activity for a result. The two booleans it writes are the settings that later screens
 * can read back under the same file and keys.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class PlayTouchListener implements View.OnTouchListener {
	final GameLaunch launch;
	private final ImageView view;

	PlayTouchListener(final GameLaunch launch, final ImageView view) {
		this.launch = launch;
		this.view = view;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Presses are ignored during the intro fade and on first run. firstTime is cleared only
			// by the tutorial button.
			if (!launch.suppProc && !launch.firstTime) {
				if (launch.musicPlayer.isPlaying()) {
					launch.musicPlayer.pause();
					// Rewinding after the pause makes the music restart from the beginning.
					launch.musicPlayer.seekTo(0);
				}
				// Play sound
				if (launch.soundCtl) {
					launch.soundPlayer.start();
				}
				final AlphaAnimation animation = new AlphaAnimation(1.0f,
						0.0f);
				animation.setDuration(launch.getResources().getInteger(R.integer.win_timer3));
				animation.setFillAfter(true);
				// The button is made fully opaque first, so the fade always starts from full
				// visibility.
				view.setAlpha(255);

				view.startAnimation(animation);

				// Save sound settings and release the billing client
				final SharedPreferences spref = launch.getSharedPreferences("sound_music",
						Context.MODE_PRIVATE);
				final SharedPreferences.Editor prefEditor = spref.edit();
				// The switches are stored under the keys music and sounds, in the sound_music
				// file, for any reader of these settings.
				prefEditor.putBoolean("music", launch.musicCtl);
				prefEditor.putBoolean("sounds", launch.soundCtl);
				// commit writes synchronously, so the settings are stored before the activity
				// switch.
				prefEditor.commit();
				if(launch.billingHelper!=null){
					launch.billingHelper.dispose();
				}
				// billingHelper is null from here on. The check above accepts a client that was
				// never created or was already released.
				launch.billingHelper = null;
				final Intent intent = new Intent(launch, Bracelet.class);

				// Request code 10 is what GameLaunch receives back with the Bracelet activity's
				// result.
				launch.startActivityForResult(intent, 10);
			}
		}
		// Returning false lets the event reach other handlers too.
		return false;
	}
}
