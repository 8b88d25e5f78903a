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
	private final boolean		enableWinSound;
	
	/**
	 * Shared 3rd parameter of constructor.
	 */
	private final boolean		count;
	
	/**
	 * Create a new {@link DeferredActionRunnable}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param enableWinSound
	 *            1st flag passed on
	 * @param count
	 *            2nd flag passed on
	 */
	DeferredActionRunnable(final Bracelet bracelet, final boolean enableWinSound, final boolean count)
	{
		this.bracelet = bracelet;
		this.enableWinSound = enableWinSound;
		this.count = count;
	}
	
	/**
	 * @see Runnable#run()
	 */
	@Override
	public final void run()
	{
		// The flags were captured at construction, so this deferred call uses the values from when
		// it was created.
		bracelet.advanceProgress(enableWinSound, count);
	}
	
}
