/*
 * Turns a press on the intro image into the switch from the menu to the purchase screen. On
 * ACTION_DOWN while suppProc is clear, it fades out the pressed image, fades in purch_bg and fades
 * out the seven menu views. IntroAnimationListener then hides those views and moves on.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class IntroTouchListener implements View.OnTouchListener {
	final GameLaunch launch;
	private final ImageView view;

	IntroTouchListener(final GameLaunch launch, final ImageView view) {
		this.launch = launch;
		this.view = view;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// suppProc is set first, so presses during the fade do nothing.
			// HideViewAnimationListener clears it again.
			if (!launch.suppProc) {
				launch.suppProc = true;
				final Resources res = launch.getResources();
				final AlphaAnimation animation = new AlphaAnimation(1.0f,
						0.0f);
				// All three fades read the same win_timer3 duration, so they run in step.
				animation.setDuration(res.getInteger(R.integer.win_timer3));
				// Fill-after keeps the image transparent when the fade is over, so it does not
				// snap back to full alpha.
				animation.setFillAfter(true);
				view.setAlpha(255);

				view.startAnimation(animation);

				// Play sound
				if (launch.soundCtl) {
					launch.soundPlayer.start();
				}

				// Fade in purchase background
				final AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
				animationIn.setDuration(res.getInteger(R.integer.win_timer3));
				final View purch = launch.findViewById(R.id.purch_bg);
				purch.setVisibility(View.VISIBLE);
				purch.startAnimation(animationIn);

				// Hide menu elements
				final AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
				animation2.setDuration(res.getInteger(R.integer.win_timer3));
				// One animation object is attached to all seven views and started once, so they
				// fade together and share one listener.
				animation2.setAnimationListener(new IntroAnimationListener(this));
				launch.findViewById(R.id.welcome).setAnimation(animation2);
				launch.findViewById(R.id.glogo_place).setAnimation(animation2);
				launch.findViewById(R.id.cont).setAnimation(animation2);
				launch.findViewById(R.id.tutorial).setAnimation(animation2);
				launch.findViewById(R.id.music).setAnimation(animation2);
				launch.findViewById(R.id.sounds).setAnimation(animation2);
				launch.findViewById(R.id.buy_now).setAnimation(animation2);
				animation2.start();
			}
		}
		// Returning true consumes every event, including presses ignored while suppProc is set.
		return true;
	}

}
