/*
 * Carries a credit amount from a SendScoreThread to its activity, so that showCreditsBonus can
 * display it when this task is run.
 */
package game.bracelet.free;

final class CreditsBonusRunnable implements Runnable {
    private final int credits;
    final SendScoreThread thread;

    CreditsBonusRunnable(SendScoreThread thread, int credits) {
        this.thread = thread;
        this.credits = credits;
    }

    @Override
    public void run() {
        // Runs on the handler thread. The credits were already added by the sending thread.
        this.thread.activity.showCreditsBonus(this.credits);
    }
}
