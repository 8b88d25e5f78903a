package game.bracelet.free;

import android.content.Context;
import android.media.MediaPlayer;

final class MusicLoaderThread extends Thread {
	final GameLaunch launch;
	private final Context context;

   MusicLoaderThread(GameLaunch launch, Context context) {
      this.launch = launch;
      this.context = context;
   }

	public final void run() {
	    // musicPlayer stays null until create returns, and MediaPlayer.create returns null on
	    // failure. Made after the menu was left, it is released here: onDestroy found none.
	    final MediaPlayer player = MediaPlayer.create(context, R.raw.cb_game_logo_master);
	    if (launch.isFinishing() && player != null)
	    	player.release();
	    else
	    	launch.musicPlayer = player;
	}
}
