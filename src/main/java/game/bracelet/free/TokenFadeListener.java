/*
 * Drives the level-token change. When the fade starts, it fades out the swap indicators, shows the
 * next token with the current level's image and resets the activity's swap count. When the fade
 * ends, it hides the old token and gives it that same image, ready for the next change.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

final class TokenFadeListener implements Animation.AnimationListener {
	private final ImageView tokenView, nextTokenView;
	private final Resources resources;
	final Bracelet activity;

	TokenFadeListener(final Bracelet activity, final ImageView tokenView, final Resources resources,
			final ImageView nextTokenView) {
		this.activity = activity;
		this.tokenView = tokenView;
		this.resources = resources;
		this.nextTokenView = nextTokenView;
	}

	@Override
	public final void onAnimationEnd(final Animation arg0) {
		this.tokenView.setVisibility(ImageView.INVISIBLE);
		// The image name comes from levelNames[level-1], so level is 1-based; a level of 0 would
		// index -1 and throw.
		this.tokenView.setImageResource(resources.getIdentifier(
				activity.levelNames[activity.level-1],
				"drawable", "game.bracelet.free"));
		// mutate gives this drawable its own state, so alpha changes to it don't reach other views
		// that share the resource.
		this.tokenView.getDrawable().mutate();

		// Hide the swap indicators
		for (int i = 1; i <= 8; i++) {
			this.activity.findViewById(R.id.lev_swaps)
					.findViewWithTag("lj" + i).setVisibility(ImageView.INVISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(final Animation arg0) {
	}

	@Override
	public final void onAnimationStart(final Animation arg0) {
		AlphaAnimation swapFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		swapFadeAnimation.setDuration(activity.animDuration);
		this.activity.findViewById(R.id.lev_swaps).setAnimation(swapFadeAnimation);
		swapFadeAnimation.start();

		this.nextTokenView.setImageResource(resources.getIdentifier(
				activity.levelNames[activity.level-1],
				"drawable", "game.bracelet.free"));
		this.nextTokenView.getDrawable().mutate();
		this.nextTokenView.setVisibility(ImageView.VISIBLE);
		this.activity.levelSwaps = 0;
	}
}
