package game.bracelet.free;

/**
 * A {@link Runnable} to refresh the board.
 */
final class BoardRefreshRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link BoardRefreshRunnable}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	BoardRefreshRunnable(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Running the board refresh as a Runnable lets it be posted or scheduled as a task.
		bracelet.board.animateWin();
		
	}
	
}
