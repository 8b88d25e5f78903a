/*
 * Defers showStartScreen on the GameLaunch activity; the call happens on whichever thread runs
 * this task.
 */
package game.bracelet.free;

/**
 * Wraps showStartScreen as a Runnable.
 */
final class StartScreenRunnable implements Runnable {
    final GameLaunch launcher;

    StartScreenRunnable(GameLaunch launch) {
        launcher = launch;
    }

    @Override
    public final void run() {
        launcher.showStartScreen();
    }
}
