/*
 * Clears the toast block on the Leaderboard activity after a fixed delay by sleeping on this
 * worker thread and then setting toastAllowed.
 */
package game.bracelet.free;

final class AllowToastThread extends Thread {
    final Leaderboard activity;

    AllowToastThread(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Toasts stay blocked for 2.5 s. An interrupt ends the wait early.
            sleep(2500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // toastAllowed is written from this worker thread, not the UI thread, and is set whether
        // or not the sleep finished.
        this.activity.toastAllowed = true;
    }
}
