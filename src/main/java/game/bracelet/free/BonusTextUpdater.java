/*
 * Runnable that the countdown posts; it writes the activity's bonusValue into the label, reading
 * the value when it runs rather than when it was posted.
 */
package game.bracelet.free;

import android.widget.TextView;

final class BonusTextUpdater implements Runnable {
	private final TextView bonusText;
	final BonusCountdownThread countdown;
	
	BonusTextUpdater(final BonusCountdownThread countdown, final TextView bonusText) {
		this.countdown = countdown;
		this.bonusText = bonusText;
	}

	@Override
	public final void run() {
		bonusText.setText("Bonus: " + countdown.activity.bonusValue);
	}
}
