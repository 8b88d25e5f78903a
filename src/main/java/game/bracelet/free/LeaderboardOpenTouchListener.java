/*
 * Touch handler on the Bracelet activity that, on an accepted press-down, plays a sound effect
 * when sounds are on and then starts the Leaderboard activity.
 */
package game.bracelet.free;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link View.OnTouchListener} that opens the {@link Leaderboard}.
 */
final class LeaderboardOpenTouchListener implements View.OnTouchListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link LeaderboardOpenTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	LeaderboardOpenTouchListener(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		// Only a press-down opens the leaderboard, and only once a session has started and no
		// purchase is pending.
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.sessionStarted && !bracelet.purchasePending)
		{
			if (bracelet.soundOn)
			{
				// effectSoundIds[8] must hold a loaded sound id. SoundPool.play returns 0 on
				// failure, and the leaderboard still opens.
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			// An explicit intent naming the Leaderboard class in this app, with the Bracelet
			// activity as context.
			final Intent leaderboard = new Intent(bracelet, Leaderboard.class);
			bracelet.startActivity(leaderboard);
		}
		// Returning false lets the view's own touch handling run as well.
		return false;
	}
	
}
