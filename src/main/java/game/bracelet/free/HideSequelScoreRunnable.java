/*
 * Defers a call to hideSequelScore on the given Bracelet activity to whatever runs this task.
 */
package game.bracelet.free;

/**
 * Wraps hideSequelScore as a Runnable.
 */
final class HideSequelScoreRunnable implements Runnable {
    final Bracelet bracelet;

    HideSequelScoreRunnable(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void run() {
        bracelet.hideSequelScore();
    }
}
