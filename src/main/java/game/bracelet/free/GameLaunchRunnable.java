package game.bracelet.free;

/**
 * Wraps showStartScreen as a Runnable.
 */
final class GameLaunchRunnable implements Runnable {
    final GameLaunch launcher;

    GameLaunchRunnable(GameLaunch launch) {
        launcher = launch;
    }

    @Override
    public final void run() {
        launcher.showStartScreen();
    }
}
