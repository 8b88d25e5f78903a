/*
 * A thread whose run calls createMusic on the given Bracelet, off the thread that starts it.
 */
package game.bracelet.free;

/**
 * Calls createMusic on this thread once started.
 */
final class WinMusicLoaderThread extends Thread {
	final Bracelet activity;

	WinMusicLoaderThread(final Bracelet b) {
		this.activity = b;
	}
	
	@Override
	public final void run() {
		this.activity.createMusic();
	}
}
