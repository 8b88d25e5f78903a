/*
 * Counts a bonus down off the UI thread, and posts each label refresh and the final hide to the
 * handler so the views change only on that handler's thread.
 */
package game.bracelet.free;

import android.os.Handler;
import android.widget.TextView;

final class BonusCountdownThread extends Thread {
	final Bracelet activity;
	private final long delayMs;
	private final int decrement;
	private final TextView bonusText;
	private final Handler handler;

	BonusCountdownThread(
			final Bracelet activity,
			final Handler handler,
			final long delay,
			final int decrement,
			final TextView bonusText
			) {
		this.activity = activity;
		this.handler = handler;
		this.delayMs = delay;
		this.decrement = decrement;
		this.bonusText = bonusText;
	}
	

	@Override
	public final void run() {
		while (activity.bonusValue > 0) {
			handler.post(new BonusTextUpdater(this, bonusText));

			try {
				sleep(delayMs);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return;
			}

			// Subtracting after the sleep steps 10 with a decrement of 3 through 10, 7, 4 and 1;
			// at -2 the loop ends.
			activity.bonusValue -= decrement;
		}
		
		handler.post(new BonusTextHider(this, bonusText));
	}
}
