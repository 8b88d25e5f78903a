/*
 * Switches from the statistics to the results table on a tap. The statistics fade out while the
 * results layout fades in, and the table is laid out and filled with recent results. inputReady is
 * cleared here and set again by ResultsFadeEndListener at the end of the fade-out, which also
 * hides the statistics.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * A {@link View.OnTouchListener} that switches from the statistics to the results.
 */
final class ResultsTouchListener implements View.OnTouchListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link ResultsTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	ResultsTouchListener(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.inputReady)
		{
			bracelet.inputReady = false;
			if (bracelet.soundOn)
			{
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			final AlphaAnimation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnim.setDuration(bracelet.animDuration);
			
			final AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnim.setDuration(bracelet.animDuration);
			fadeOutAnim.setAnimationListener(new ResultsFadeEndListener(this));
			bracelet.statistics.startAnimation(fadeOutAnim);
			
			bracelet.myResultsLayout.setVisibility(View.VISIBLE);
			bracelet.myResultsLayout.startAnimation(fadeInAnim);
			// The grid is sized from the table's current width and height, and layoutGrid runs
			// before loadRecentResults fills it.
			final MyResults results = (MyResults) bracelet.myResultsLayout.findViewById(R.id.results_table);
			results.layoutGrid(results.getWidth(), results.getHeight());
			results.loadRecentResults();
		}
		return true;
	}
	
}
