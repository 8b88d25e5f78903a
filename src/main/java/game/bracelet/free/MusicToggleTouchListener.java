package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class MusicToggleTouchListener implements View.OnTouchListener {
	final GameLaunch launch;
	private final ImageView view;

	MusicToggleTouchListener(final GameLaunch launch, final ImageView view) {
		this.launch = launch;
		this.view = view;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!launch.suppProc) {
				// musicCtl controls the music and is saved as the "music" preference.
				// soundCtl controls only tap sounds.
				if (launch.musicCtl) {
					if (launch.musicPlayer != null && launch.musicPlayer.isPlaying()) {
						launch.musicPlayer.pause();
					}
					launch.musicCtl = false;
					view.setImageResource(R.drawable.music_off);
				} else {
					launch.musicCtl = true;
					// musicPlayer can still be null while MusicLoaderThread runs. The flag still
					// turns on, but playback is skipped.
					if (launch.musicPlayer != null) {
						launch.musicPlayer.start();
						launch.musicPlayer.setLooping(true);
					}

					view.setImageResource(R.drawable.music_on);
				}

				// Play sound (soundPlayer too can still be null)
				if (launch.soundCtl && launch.soundPlayer != null) {
					launch.soundPlayer.start();
				}
			}
		}
		return true;
	}
}
