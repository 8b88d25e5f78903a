/*
 * Runnable that finishes the first tutorial activity. NextActivityListener posts it two seconds
 * after it launches the second tutorial screen.
 */
package game.bracelet.free;

final class FinishActivityTask implements Runnable
{
    final NextActivityListener owner;
    FinishActivityTask(final NextActivityListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.tutorial.finish();
    }
}
