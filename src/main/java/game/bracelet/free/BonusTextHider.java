package game.bracelet.free;

import android.widget.TextView;

/**
 * Posted once the countdown reaches zero or below. Hides the bonus text.
 */
final class BonusTextHider implements Runnable {
	private final TextView bonusText;
	final BonusCountdownThread countdown;
	
	BonusTextHider(final BonusCountdownThread c, final TextView t) {
		this.countdown = c;
		this.bonusText = t;
	}

	@Override
	public final void run() {
		bonusText.setVisibility(TextView.INVISIBLE);
	}
}
