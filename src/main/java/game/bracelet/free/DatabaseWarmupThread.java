package game.bracelet.free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

/**
 * Creates or upgrades the "bracelet" database once, then loads the tap sound, all off the UI
 * thread.
 */
final class DatabaseWarmupThread extends Thread {
	final GameLaunch launch;
	private final Context context;

   DatabaseWarmupThread(GameLaunch launch, Context context) {
      this.launch = launch;
      this.context = context;
   }

	public final void run() {
		// Initialize Database
		final SQLiteDatabase db = new CatalogDbHelper(launch.getApplicationContext(), "bracelet", Integer.parseInt(launch.dbVersion)).getWritableDatabase();
		db.close();

		// Tap sound. Made after the menu was left, it is released here: onDestroy found none.
		final MediaPlayer player = MediaPlayer
				.create(context, R.raw.menu_tap);
		if (launch.isFinishing() && player != null)
			player.release();
		else
			launch.soundPlayer = player;
	}
}
