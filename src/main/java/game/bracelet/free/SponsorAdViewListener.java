package game.bracelet.free;

import com.google.ads.c_2;

/**
 * {@link c_2} for banner ad.
 */
final class SponsorAdViewListener implements c_2
{
	/**
	 * 1st parameter of constructor.
	 */
	final GameStartAnimationListener	owner;
	
	/**
	 * Create a new {@link SponsorAdViewListener}.
	 * 
	 * @param owner
	 *            the owner
	 */
	SponsorAdViewListener(final GameStartAnimationListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void a()
	{
		// The credit grant is posted to the handler so it runs there, not inside this callback.
		owner.bracelet.handler.post(new SponsorCreditsRunnable(this));
	}
	
	@Override
	public final void b()
	{
		// Do nothing here
	}
	
}
