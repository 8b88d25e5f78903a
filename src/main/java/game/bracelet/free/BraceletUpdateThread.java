package game.bracelet.free;

/**
 * Calls createMusic on this thread once started.
 */
final class BraceletUpdateThread extends Thread {
	final Bracelet activity;

	BraceletUpdateThread(final Bracelet b) {
		this.activity = b;
	}
	
	@Override
	public final void run() {
		this.activity.createMusic();
	}
}
