package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;

final class HideViewAnimationListener implements Animation.AnimationListener {
	final GameLaunch launch;
	private final View view;

   HideViewAnimationListener(GameLaunch launch, View view) {
      this.launch = launch;
      this.view = view;
   }

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
		// Clearing suppProc re-enables the touch listeners, which all ignore presses while it is
		// set.
		launch.suppProc = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
