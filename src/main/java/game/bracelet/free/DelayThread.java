/*
 * Sleeps 2500 ms and then ends. An interrupt cuts the wait short and is only printed.
 */
package game.bracelet.free;

final class DelayThread extends Thread {
    final Bracelet bracelet;

    DelayThread(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final void run() {
        try {
            sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
