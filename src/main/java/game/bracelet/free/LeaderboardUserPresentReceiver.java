/*
 * Broadcast receiver for the Leaderboard activity that, after an unlock, restarts the looping
 * music if it is allowed and then calls resumeAfterUnlock.
 */
package game.bracelet.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LeaderboardUserPresentReceiver extends BroadcastReceiver {
    final Leaderboard activity;

    LeaderboardUserPresentReceiver(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only on an unlock, and only after the activity has seen the keyguard locked.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) &&
                this.activity.keyguardLocked) {
            // A null player only skips the music; the flag reset and resumeAfterUnlock below still
            // run.
            if (this.activity.musicEnabled && this.activity.player != null) {
                // Looping music starts only when resumePending is false. The flag is cleared
                // either way before resuming.
                if (!this.activity.resumePending) {
                    this.activity.player.start();
                    this.activity.player.setLooping(true);
                }
            }
            this.activity.resumePending = false;
            // resumeAfterUnlock always sees resumePending already false.
            this.activity.resumeAfterUnlock();
        }
    }
}
