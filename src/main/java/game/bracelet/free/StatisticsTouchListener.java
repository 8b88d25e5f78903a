/*
 * Moves from a finished session to the statistics screen on a tap, once the session has started
 * and no purchase is pending. It fades the overlay out, then sets needsStatsShow. If
 * interstitialAd.a() is true it calls b() and leaves the flag set. Otherwise it clears the flag
 * and shows the statistics and back button at once. StatisticsFadeEndListener then hides the
 * score, buttons and level and sets inputReady when their shared fade-out ends.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class StatisticsTouchListener implements View.OnTouchListener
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
	 * Create a new {@link StatisticsTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param resources
	 *            the resources
	 * @param overlay
	 *            the overlay
	 */
	StatisticsTouchListener(final Bracelet bracelet, final Resources resources, final ImageView overlay)
	{
		this.bracelet = bracelet;
		this.resources = resources;
		this.overlay = overlay;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.sessionStarted && !bracelet.purchasePending)
		{
			if (bracelet.soundOn)
			{
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
			hideAnim.setDuration(resources.getInteger(R.integer.win_timer3));
			hideAnim.setFillAfter(true);
			// Full alpha first makes the overlay start its fade from opaque; setFillAfter keeps it
			// transparent afterwards.
			overlay.setAlpha(255);
			overlay.startAnimation(hideAnim);
			
			/* The statistics are shown once the interstitial ad is done */
			bracelet.needsStatsShow = true;
			if (bracelet.interstitialAd.a())
			{
				bracelet.interstitialAd.b();
			}
			else
			{
				bracelet.needsStatsShow = false;
				
				final AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
				showAnim.setDuration(bracelet.animDuration);
				
				bracelet.statistics.setVisibility(View.VISIBLE);
				final ImageView backRepBtn = (ImageView) bracelet.findViewById(R.id.back_btn);
				backRepBtn.setVisibility(View.VISIBLE);
				
				bracelet.statistics.startAnimation(showAnim);
				backRepBtn.startAnimation(showAnim);
				// layoutViews takes only the current width; the getHeight result on the next line
				// is discarded.
				final int width = bracelet.statistics.getWidth();
				bracelet.statistics.getHeight();
				bracelet.statistics.layoutViews(width);
				bracelet.statistics.loadStatistics();
				
				final ImageView level = (ImageView) bracelet.findViewById(R.id.level);
				final AlphaAnimation hideStatsAnim = new AlphaAnimation(1.0f, 0.0f);
				hideStatsAnim.setDuration(bracelet.animDuration);
				hideStatsAnim.setAnimationListener(new StatisticsFadeEndListener(this, level));
				
				bracelet.scoreLayout.startAnimation(hideStatsAnim);
				bracelet.buttonsLayout.startAnimation(hideStatsAnim);
				level.startAnimation(hideStatsAnim);
			}
		}
		
		// Returning false reports the touch as not consumed by this listener.
		return false;
	}
	
}
