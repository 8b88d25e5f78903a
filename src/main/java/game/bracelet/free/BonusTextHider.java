/*
 * Runnable that the countdown posts once the bonus is no longer positive; it hides the bonus text
 * on the handler's thread.
 */
package game.bracelet.free;

import android.widget.TextView;

final class BonusTextHider implements Runnable {
	private final TextView bonusText;
	final BonusCountdownThread countdown;
	
	BonusTextHider(final BonusCountdownThread countdown, final TextView bonusText) {
		this.countdown = countdown;
		this.bonusText = bonusText;
	}

	@Override
	public final void run() {
		bonusText.setVisibility(TextView.INVISIBLE);
	}
}
