package game.bracelet.free;

final class SponsorCreditsRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final SponsorAdViewListener	owner;
	
	/**
	 * Create a new {@link SponsorCreditsRunnable}.
	 * 
	 * @param owner
	 *            the owner
	 */
	SponsorCreditsRunnable(final SponsorAdViewListener owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see Runnable#run()
	 */
	@Override
	public final void run()
	{
		/* Add some earned credits */
		final int crToAdd = owner.owner.bracelet.getResources().getInteger(R.integer.credi_sponsor);
		// Each run adds the credi_sponsor amount, the same amount SponsorRewardRunnable adds.
		owner.owner.bracelet.creditsStore.addCredits(crToAdd);
	}
	
}
