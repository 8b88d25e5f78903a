package game.bracelet.free;

/**
 * Wraps hideSequelScore as a Runnable.
 */
final class BraceletUpdateRunnable implements Runnable {
    final Bracelet bracelet;

    BraceletUpdateRunnable(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void run() {
        bracelet.hideSequelScore();
    }
}
