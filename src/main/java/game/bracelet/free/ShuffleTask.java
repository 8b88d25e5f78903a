/*
 * Holds the Tutorial2 screen and calls animateShuffle on its bracelet field when run, reading that
 * field at run time.
 */
package game.bracelet.free;

/**
 * Posted to call animateShuffle on the tutorial's bracelet from a callback.
 */
final class ShuffleTask implements Runnable
{
    final Tutorial2 tutorial;
    ShuffleTask(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void run()
    {
        tutorial.bracelet.animateShuffle();
    }
}
