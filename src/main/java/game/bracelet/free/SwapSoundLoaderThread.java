/*
 * Worker thread for the Bracelet activity; loadSwapSounds executes on it, not on the caller, once
 * start is called.
 */
package game.bracelet.free;

/**
 * Runs loadSwapSounds on its own thread.
 */
final class SwapSoundLoaderThread extends Thread {
    final Bracelet bracelet;

    SwapSoundLoaderThread(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void run() {
        bracelet.loadSwapSounds();
    }
}
