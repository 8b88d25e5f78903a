/*
 * Defers board.animateShuffle on the Bracelet activity to whatever runs this task; board is read
 * when run, not when built.
 */
package game.bracelet.free;

/**
 * Runs one shuffle animation step on the board when posted.
 */
final class ShuffleRunnable implements Runnable {
	final Bracelet activity;
	
	ShuffleRunnable(final Bracelet b) {
		this.activity = b;
	}
	
	@Override
	public final void run() {
		this.activity.board.animateShuffle();
	}
}
