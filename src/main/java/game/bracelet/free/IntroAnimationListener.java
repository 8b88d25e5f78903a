/*
 * Runs when the menu fade started by IntroTouchListener ends. It hides the seven menu views, then
 * calls showLogoTutor to go on to the tutorial logo.
 */
package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;

final class IntroAnimationListener implements Animation.AnimationListener {
	final IntroTouchListener owner;

	IntroAnimationListener(IntroTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// Visibility must be set here because the shared fade has no fill-after, so without it
		// each view would reappear at full alpha once the fade ends.
		owner.launch.findViewById(R.id.welcome).setVisibility(View.INVISIBLE);
		owner.launch.findViewById(R.id.glogo_place).setVisibility(
				View.INVISIBLE);
		owner.launch.findViewById(R.id.cont).setVisibility(View.INVISIBLE);
		owner.launch.findViewById(R.id.tutorial).setVisibility(View.INVISIBLE);
		owner.launch.findViewById(R.id.music).setVisibility(View.INVISIBLE);
		owner.launch.findViewById(R.id.sounds).setVisibility(View.INVISIBLE);
		owner.launch.findViewById(R.id.buy_now).setVisibility(View.INVISIBLE);
		owner.launch.showLogoTutor();
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

}
