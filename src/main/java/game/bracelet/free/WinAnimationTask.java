/*
 * A Runnable whose run calls animateWin on the bracelet of the given Tutorial2, reading that field
 * only when run.
 */
package game.bracelet.free;

/**
 * Posted to call animateWin on the tutorial's bracelet from a callback.
 */
final class WinAnimationTask implements Runnable
{
    final Tutorial2 tutorial;
    WinAnimationTask(final Tutorial2 tutorial)
    {
        this.tutorial = tutorial;
    }
    
    @Override
    public final void run()
    {
        tutorial.bracelet.animateWin();
    }
}
