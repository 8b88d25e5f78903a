/*
 * Sleeps for 2500 ms on its own thread, and an interrupt only prints the stack trace and ends the
 * wait early.
 */
package game.bracelet.free;

final class SplashDelayThread extends Thread {
	final GameLaunch launch;

   SplashDelayThread(GameLaunch launch) {
      this.launch = launch;
   }

	public final void run() {
		try {
			sleep(2500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
