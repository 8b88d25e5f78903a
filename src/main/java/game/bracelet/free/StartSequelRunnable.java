/*
 * Lets startNextSequel on the Bracelet activity be scheduled; it runs on the thread that executes
 * this task.
 */
package game.bracelet.free;

/**
 * Posted task that calls startNextSequel on the Bracelet activity.
 */
final class StartSequelRunnable implements Runnable {
	final Bracelet activity;
	
	StartSequelRunnable(final Bracelet b) {
		this.activity = b;
	}

	@Override
	public final void run() {
		this.activity.startNextSequel();
	}
}
