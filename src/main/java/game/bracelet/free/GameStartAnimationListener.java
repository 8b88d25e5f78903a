package game.bracelet.free;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.ads.AdView;

/**
 * An {@link Animation.AnimationListener} to the game start animation.
 */
final class GameStartAnimationListener implements Animation.AnimationListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link GameStartAnimationListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	GameStartAnimationListener(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationStart(Animation)
	 */
	@Override
	public final void onAnimationStart(final Animation animation)
	{
		// The score and buttons become visible as the start animation begins, not after it.
		bracelet.scoreLayout.setVisibility(View.VISIBLE);
		bracelet.buttonsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationEnd(Animation)
	 */
    @Override
	public final void onAnimationEnd(final Animation animation)
	{
		// Music is not started while the activity is in the background.
		if (bracelet.musicOn && !bracelet.inBackground)
		{
			bracelet.sessionWinMusic.start();
			bracelet.sessionWinMusic.setLooping(true);
		}
		bracelet.overlayImage.setVisibility(View.INVISIBLE);
		
		/* Ad */
		final AdView sponsor = (AdView) bracelet.findViewById(R.id.ad_view2);
		sponsor.setVisibility(View.VISIBLE);
		sponsor.a(new SponsorAdViewListener(this));
		
		// Session buttons check this flag, so they stay inactive until the start animation ends.
		bracelet.sessionStarted = true;
		
		/* Hide the level advancement swaps */
		final View swapsLayout = bracelet.findViewById(R.id.lev_swaps);
		// This expects views tagged "lj1" through "lj8" inside lev_swaps.
		for (int i = 1; i <= 8; i++)
		{
			final ImageView swap = (ImageView) swapsLayout.findViewWithTag("lj" + i);
			swap.setVisibility(View.INVISIBLE);
		}
		// The swap counter restarts at zero with all eight swaps hidden.
		bracelet.levelSwaps = 0;
	}
	
	/**
	 * @see Animation.AnimationListener#onAnimationRepeat(Animation)
	 */
    @Override
	public final void onAnimationRepeat(final Animation animation)
	{
		// Do nothing here
	}
	
}
