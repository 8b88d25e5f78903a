package game.bracelet.free;

final class DelayedStartThread extends Thread {
    final Leaderboard activity;

    DelayedStartThread(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Music starts 0.5 s after this thread starts, or sooner if the thread is interrupted.
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.activity.startBackgroundMusic();
    }
}
