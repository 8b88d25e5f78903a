/*
 * Leaderboard's loadSounds runs on this worker once start is called; calling run directly would
 * load on the caller's thread instead.
 */
package game.bracelet.free;

/**
 * Runs loadSounds on a separate thread so the caller does not wait.
 */
final class SoundLoaderThread extends Thread {
    final Leaderboard activity;

    SoundLoaderThread(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // load sounds
        this.activity.loadSounds();
    }
}
