package game.bracelet.free;

/**
 * Runnable that calls finish on the tutorial held by its NextLevelTouchListener owner.
 */
final class FinishRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final NextLevelTouchListener	owner;
	
	/**
	 * Create a new {@link FinishRunnable}.
	 * 
	 * @param owner
	 *            the owner
	 */
	FinishRunnable(final NextLevelTouchListener owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @see Runnable#run()
	 */
    @Override
	public final void run()
	{
	    owner.tutorial.finish();
	}
	
}
