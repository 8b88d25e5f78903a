package game.bracelet.free;

final class CreditsBonusRunnable implements Runnable {
    private final int num;
    final SendScoreThread thread;

    CreditsBonusRunnable(SendScoreThread thread, int num) {
        this.thread = thread;
        this.num = num;
    }

    @Override
    public void run() {
        // Runs on the handler thread. The credits were already added by the sending thread.
        this.thread.activity.showCreditsBonus(this.num);
    }
}
