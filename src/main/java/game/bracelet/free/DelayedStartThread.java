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
        // A page left in the meantime gets no music: nothing would stop or release it.
        if (!this.activity.isFinishing())
            this.activity.startBackgroundMusic();
    }
}
