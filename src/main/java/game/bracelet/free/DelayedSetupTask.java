/*
 * Runnable that has the second tutorial screen load a new puzzle when it runs, so a handler can
 * defer that load.
 */
package game.bracelet.free;

final class DelayedSetupTask implements Runnable
{
    final Tutorial2 tutorial;
    DelayedSetupTask(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void run()
    {
        tutorial.loadNewPuzzle();
    }
}
