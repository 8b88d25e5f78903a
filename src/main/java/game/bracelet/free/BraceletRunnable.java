package game.bracelet.free;

/**
 * Posted task that calls startNextSequel on the Bracelet activity.
 */
final class BraceletRunnable implements Runnable {
	final Bracelet activity;
	
	BraceletRunnable(final Bracelet b) {
		this.activity = b;
	}

	@Override
	public final void run() {
		this.activity.startNextSequel();
	}
}
