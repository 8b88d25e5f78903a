package game.bracelet.free;

/**
 * Only runs loadSwapSounds on its own thread; it awards no credits.
 */
final class CreditAwardThread extends Thread {
    final Bracelet bracelet;

    CreditAwardThread(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void run() {
        bracelet.loadSwapSounds();
    }
}
