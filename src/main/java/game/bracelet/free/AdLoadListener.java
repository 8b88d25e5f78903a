/*
 * Implements the c_2 callback for a Leaderboard: b does nothing, while a posts a
 * LeaderboardSponsorCreditRunnable to the activity's handler.
 */
package game.bracelet.free;

import com.google.ads.c_2;

final class AdLoadListener implements c_2 {
    final Leaderboard activity;

    AdLoadListener(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public void b() {}

    @Override
    public void a() {
        // The runnable runs later on the handler's looper instead of inside the callback.
        this.activity.handler.post(new LeaderboardSponsorCreditRunnable(this));
    }
}
