/*
 * Starts the tutorial intro. It cross-fades the base background, fades in tutor_intro and starts
 * its frame animation, then schedules hideLogoTask on the launch handler for when the frames
 * finish.
 */
package game.bracelet.free;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Runnable which will show the tutorial intro animation
 */
final class TutorialIntroRunnable implements Runnable {
	final GameLaunch launch;

	TutorialIntroRunnable(GameLaunch launch) {
		this.launch = launch;
	}

	public final void run() {
		// The cast requires base's background to be a TransitionDrawable, and tutor_intro's below
		// must be an AnimationDrawable.
		final TransitionDrawable trans = (TransitionDrawable) launch.findViewById(R.id.base)
				.getBackground();
		trans.setCrossFadeEnabled(true);
		trans.startTransition(350);

		final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(350);
		final ImageView intro = (ImageView) launch.findViewById(R.id.tutor_intro);
		intro.setVisibility(View.VISIBLE);
		intro.startAnimation(fadeIn);
		final AnimationDrawable animation = (AnimationDrawable) intro
				.getBackground();
		animation.start();
		// The delay is the sum of the durations of all frames, so 10 frames of 100 ms each give
		// 1000 ms.
		int totalDuration = 0;
		for (int c = 0; c < animation.getNumberOfFrames(); c++) {
			totalDuration += animation.getDuration(c);
		}
		// run the follow-up task once all frames have played
		launch.handler.postDelayed(launch.hideLogoTask, totalDuration);
	}
}
