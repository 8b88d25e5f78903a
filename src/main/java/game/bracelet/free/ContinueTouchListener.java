package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * A {@link View.OnTouchListener} that shows an interstitial ad when one is ready, or else brings the board back.
 */
final class ContinueTouchListener implements View.OnTouchListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * Reference upon request.
	 */
	private final Resources	resources;
	
	/**
	 * Shared 3rd parameter of constructor.<br>
	 * View convenient reference.
	 */
	private final ImageView	overlay;
	
	/**
	 * Create a new {@link ContinueTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param resources
	 *            the resources
	 * @param overlay
	 *            the overlay
	 */
	ContinueTouchListener(final Bracelet bracelet, final Resources resources, final ImageView overlay)
	{
		this.bracelet = bracelet;
		this.resources = resources;
		this.overlay = overlay;
	}
	
	/**
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		// This is the same gate as the other session buttons: press-down only, session started,
		// and no purchase pending.
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.sessionStarted && !bracelet.purchasePending)
		{
			if (bracelet.musicOn)
			{
				bracelet.sessionWinMusic.pause();
				bracelet.sessionWinMusic.seekTo(0);
			}
			if (bracelet.soundOn)
			{
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
			hideAnim.setDuration(resources.getInteger(R.integer.win_timer3));
			hideAnim.setFillAfter(true);
			overlay.setAlpha(255);
			overlay.startAnimation(hideAnim);
			
			// When offline, the keep-level amount read from resources is spent from creditsStore.
			if (!bracelet.isNetworkOnline())
			{
				final int creditsToKeepLevel = bracelet.getResources().getInteger(R.integer.credi_keep_level);
				bracelet.creditsStore.spendCredits(creditsToKeepLevel);
			}
			/* The board is brought back once the interstitial ad is done */
			bracelet.needsRestart = true;
			// needsRestart is set before a() is checked. If a() is true the flag stays set, and
			// BraceletUserPresentReceiver restores the board later. Otherwise the flag is cleared and the
			// board comes back right away.
			if (bracelet.interstitialAd.a())
			{
				bracelet.interstitialAd.b();
			}
			else
			{
				bracelet.needsRestart = false;
				final AlphaAnimation hideScoreAnim = new AlphaAnimation(1.0f, 0.0f);
				hideScoreAnim.setDuration(bracelet.animDuration);
				hideScoreAnim.setFillAfter(true);
				
				// One fill-after fade hides the score and buttons together while the board fades
				// in.
				bracelet.scoreLayout.startAnimation(hideScoreAnim);
				bracelet.buttonsLayout.startAnimation(hideScoreAnim);
				
				// The board must be visible before fadeInBoard runs.
				bracelet.board.setVisibility(View.VISIBLE);
				bracelet.fadeInBoard();
			}
		}
		return false;
	}
}
