/*
 * Wraps a call to the board's animateWin on the given Bracelet, so it can be handed to anything
 * that runs a Runnable.
 */
package game.bracelet.free;

/**
 * A {@link Runnable} that starts the win animation on the board.
 */
final class WinAnimationRunnable implements Runnable
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Create a new {@link WinAnimationRunnable}.
	 * 
	 * @param bracelet
	 *            the owner
	 */
	WinAnimationRunnable(final Bracelet bracelet)
	{
		this.bracelet = bracelet;
	}
	
	/**
	 * @see Runnable#run()
	 */
	@Override
	public final void run()
	{
		// Running the win animation as a Runnable lets it be posted or scheduled as a task.
		bracelet.board.animateWin();
		
	}
	
}
