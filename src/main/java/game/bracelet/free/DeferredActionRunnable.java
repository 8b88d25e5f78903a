package game.bracelet.free;

/**
 * A {@link Runnable} to advance the progress.
 */
final class DeferredActionRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.
	 */
	private final boolean		isSwap;
	
	/**
	 * Shared 3rd parameter of constructor.
	 */
	private final boolean		isLevel;
	
	/**
	 * Create a new {@link DeferredActionRunnable}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param isSwap
	 *            1st flag passed on
	 * @param isLevel
	 *            2nd flag passed on
	 */
	DeferredActionRunnable(final Bracelet bracelet, final boolean isSwap, final boolean isLevel)
	{
		this.bracelet = bracelet;
		this.isSwap = isSwap;
		this.isLevel = isLevel;
	}
	
	/**
	 * @see Runnable#run()
	 */
	@Override
	public final void run()
	{
		// The flags were captured at construction, so this deferred call uses the values from when
		// it was created.
		bracelet.advanceProgress(isSwap, isLevel);
	}
	
}
