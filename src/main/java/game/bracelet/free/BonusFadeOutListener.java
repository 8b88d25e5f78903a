/*
 * Once a fade-out animation ends, hides the bonus score layout, the bonus text, the bonus total
 * and the rep1 image; start and repeat events do nothing.
 */
package game.bracelet.free;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BonusFadeOutListener implements Animation.AnimationListener {
	final Bracelet activity;
	
	BonusFadeOutListener(final Bracelet b) {
		this.activity = b;
	}

	@Override
	public final void onAnimationEnd(final Animation arg0) {
		// These are hidden only at the end, so the views stay on screen while the fade plays.
		this.activity.sequelScoreLayout.setVisibility(RelativeLayout.INVISIBLE);
		this.activity.bonusLayout.findViewById(R.id.bon_text).setVisibility(TextView.INVISIBLE);
		this.activity.findViewById(R.id.bonus_total).setVisibility(TextView.INVISIBLE);
		this.activity.findViewById(R.id.rep1).setVisibility(ImageView.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(final Animation arg0) {		
	}

	@Override
	public final void onAnimationStart(final Animation arg0) {		
	}
}
