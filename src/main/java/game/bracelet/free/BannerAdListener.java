/*
 * Implements c_2 for the Bracelet activity: a posts a SponsorRewardRunnable through the activity's
 * handler, and b hides the rep1 view.
 */
package game.bracelet.free;

import android.view.View;

import com.google.ads.c_2;

final class BannerAdListener implements c_2
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link BannerAdListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	BannerAdListener(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see c_2#a()
	 */
	@Override
	public final void a()
	{
		// The credit grant is posted to the handler rather than run inside this callback.
		bracelet.handler.post(new SponsorRewardRunnable(this));
	}
	
	/**
	 * @see c_2#b()
	 */
	@Override
	public final void b()
	{
		// INVISIBLE keeps rep1's space in the layout, unlike GONE.
		bracelet.findViewById(R.id.rep1).setVisibility(View.INVISIBLE);
	}
	
}
