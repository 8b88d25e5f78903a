/*
 * Restores the game after the device is unlocked, but only when the Bracelet activity recorded
 * that the keyguard was locked. It restarts the session and background music, rebuilds the pile
 * group's yellow, green and red timers from their remaining values, and finishes whichever pending
 * resume, pause or restart the activity left flagged. Each flag is cleared as it is handled, and
 * the handoff to onUserPresent comes last.
 */
package game.bracelet.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * A {@link BroadcastReceiver} to the device {@link Intent#ACTION_USER_PRESENT}.
 */
final class BraceletUserPresentReceiver extends BroadcastReceiver
{
	/**
	 * Enclosing instance reference
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link BraceletUserPresentReceiver}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	BraceletUserPresentReceiver(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		// Only the unlock broadcast is handled. Other actions are ignored.
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
		{
			/* Only do this if the screen was locked before */
			if (bracelet.keyguardLocked)
			{
				// Session music is not resumed while needsRestart is set, because that restore is
				// still to come below.
				if (bracelet.musicOn && bracelet.sessionStarted && !bracelet.needsRestart)
				{
					// sessionWinMusic is not null-checked here, unlike backgroundMusic, so it must
					// exist whenever musicOn and sessionStarted are both set.
					bracelet.sessionWinMusic.start();
					bracelet.sessionWinMusic.setLooping(true);
				}
				if (bracelet.musicOn && bracelet.backgroundMusic != null && bracelet.bgMusicOn)
				{
					bracelet.backgroundMusic.start();
					bracelet.backgroundMusic.setLooping(true);
				}
				/* Restart the enabled loops */
				if (bracelet.pileGroup.touchEnabled && !bracelet.musicPausedByPause)
				{
					// The loop players are rebuilt from their sources rather than resumed.
					if (bracelet.pileGroup.running)
					{
						// Each timer is recreated from its stored remaining value instead of
						// resumed, so the countdown goes on from where it stopped.
						bracelet.pileGroup.yellowTimer = bracelet.pileGroup.makeYellowTimer(bracelet.pileGroup.yellowRemaining);
						bracelet.pileGroup.yellowTimer.start();
					}
					if (bracelet.pileGroup.hasPlayed)
					{
						bracelet.pileGroup.greenTimer = bracelet.pileGroup.makeGreenTimer(bracelet.pileGroup.greenRemaining);
						bracelet.pileGroup.greenTimer.start();
					}
					if (bracelet.pileGroup.redActive)
					{
						bracelet.pileGroup.redTimer = bracelet.pileGroup.makeRedTimer(bracelet.pileGroup.redRemaining);
						bracelet.pileGroup.redTimer.start();
					}
				}
				// The flag is cleared before the board is shown and the next sequel starts, so a
				// second unlock does not repeat this.
				if (bracelet.resumePending)
				{
					bracelet.resumePending = false;
					bracelet.board.setVisibility(View.VISIBLE);
					bracelet.startNextSequel();
				}
				// Loops paused by the pause are resumed through start instead of rebuilt.
				if (bracelet.musicPausedByPause)
				{
					bracelet.musicPausedByPause = false;
					// The timer block above only runs while musicPausedByPause is false, so the
					// pile group is started through one path only, never both.
					bracelet.pileGroup.start();
				}
				// This finishes the restore left pending by ContinueTouchListener, with the same
				// score and button fade and board fade-in as its immediate branch.
				if (bracelet.needsRestart)
				{
					bracelet.needsRestart = false;
					
					// One animation object drives both layouts, so the score and the buttons fade
					// together.
					final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
					hideAnim.setDuration(bracelet.animDuration);
					hideAnim.setFillAfter(true);
					
					bracelet.scoreLayout.startAnimation(hideAnim);
					bracelet.buttonsLayout.startAnimation(hideAnim);
					
					bracelet.board.setVisibility(View.VISIBLE);
					bracelet.fadeInBoard();
				}
				// This runs last, after every pending flag above has been handled.
				bracelet.onUserPresent();
			}
		}
	}
	
}
