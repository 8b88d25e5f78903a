package game.bracelet.free;

/**
 * Posted to call animateShuffle on the tutorial's bracelet from a callback.
 */
final class ResetBoardTask implements Runnable
{
    final Tutorial2 tutorial;
    ResetBoardTask(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void run()
    {
        tutorial.bracelet.animateShuffle();
    }
}
