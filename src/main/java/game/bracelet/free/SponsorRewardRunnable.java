package game.bracelet.free;

final class SponsorRewardRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final BannerAdListener	owner;
	
	/**
	 * Create a new {@link SponsorRewardRunnable}.
	 * 
	 * @param owner
	 *            the owner
	 */
	SponsorRewardRunnable(final BannerAdListener owner)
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
		final int creditsToAdd = owner.bracelet.getResources().getInteger(R.integer.credi_sponsor);
		// Each run adds the credi_sponsor resource amount to the stored credits.
		owner.bracelet.creditsStore.addCredits(creditsToAdd);
	}
	
}
