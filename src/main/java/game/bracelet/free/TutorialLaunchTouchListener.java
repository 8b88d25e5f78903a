/*
 * On a press while suppProc is clear, starts the tutorial from the menu. It stops and rewinds the
 * music, plays the tap sound, fades out the tutorial image and saves the music and sound settings
 * to "sound_music". It then disposes the billing helper and opens Tutorial1 for a result.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class TutorialLaunchTouchListener implements View.OnTouchListener {
	final GameLaunch launch;
	private final ImageView tutorialView;
	private final ImageView view;

	TutorialLaunchTouchListener(final GameLaunch launch,
			final ImageView view, final ImageView tutor) {
		this.launch = launch;
		this.tutorialView = tutor;
		this.view = view;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!launch.suppProc) {
				// The first press here clears firstTime, which unlocks the back-to-menu button, and
				// restores this view's alpha.
				if(launch.firstTime){
					launch.firstTime = false;
					view.setAlpha(255);
				}
				// Pausing and seeking to 0 makes the music start again from the beginning when it
				// is next played.
				if (launch.musicPlayer.isPlaying()) {
					launch.musicPlayer.pause();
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
				tutorialView.setAlpha(255);
				tutorialView.startAnimation(animation);

				// Save sound settings and release the billing client
				final SharedPreferences spref = launch.getSharedPreferences("sound_music",Context.MODE_PRIVATE);
				final SharedPreferences.Editor prefEditor = spref.edit();
				prefEditor.putBoolean("music", launch.musicCtl);
				prefEditor.putBoolean("sounds", launch.soundCtl);
				// commit writes synchronously, so the settings are stored before the next activity
				// starts.
				prefEditor.commit();
				if(launch.billingHelper!=null){
					launch.billingHelper.dispose();
				}
				// From here billingHelper is null until it is created again.
				launch.billingHelper = null;
				final Intent intent = new Intent(launch, Tutorial1.class);
				// Request code 10 marks this launch when its result comes back to launch.
				launch.startActivityForResult(intent, 10);
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
