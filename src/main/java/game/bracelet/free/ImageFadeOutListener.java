/*
 * When a fade ends, removes the image view's background and takes the view out of layout, then
 * asks for garbage collection.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageFadeOutListener implements Animation.AnimationListener {
	final GameLaunch launch;
	private final ImageView view;

   ImageFadeOutListener(GameLaunch launch, ImageView view) {
      this.launch = launch;
      this.view = view;
   }

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// Resource id 0 clears the background, so the view no longer holds the drawable.
		view.setBackgroundResource(0);
		view.setVisibility(View.GONE);
		System.gc();
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
