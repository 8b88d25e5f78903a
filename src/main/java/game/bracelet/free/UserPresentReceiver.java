/*
 * Broadcast receiver for GameLaunch that restarts the looping menu music after an unlock, when the
 * activity marked that the keyguard held it back.
 */
package game.bracelet.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UserPresentReceiver extends BroadcastReceiver {
    final GameLaunch launch;

    UserPresentReceiver(GameLaunch launch) {
        this.launch = launch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On unlock after a resume behind the keyguard, the music starts as onResume would.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && launch.keyguard) {
            // keyguard is cleared before the music checks, so later unlocks do nothing until the
            // activity sets the flag again.
            launch.keyguard = false;
            if (launch.musicPlayer != null && launch.introShown && launch.musicCtl) {
                launch.musicPlayer.start();
                launch.musicPlayer.setLooping(true);
            }
        }
    }
}
