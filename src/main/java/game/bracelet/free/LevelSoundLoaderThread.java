/*
 * Moves the loadLevelSounds call off the calling thread; the activity method runs on this worker
 * once start is called.
 */
package game.bracelet.free;

/**
 * Loads the level sounds on this thread once started.
 */
final class LevelSoundLoaderThread extends Thread {
	final Bracelet activity;
	
	LevelSoundLoaderThread(final Bracelet b) {
		this.activity = b;
	}
	
	@Override
	public final void run() {
		this.activity.loadLevelSounds();
	}
}
