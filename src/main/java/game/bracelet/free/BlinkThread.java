/*
 * Runs off the UI thread and makes children 1 to 8 of the group blink: each step posts a task to
 * group.handler that shows them on even steps and hides them on odd steps, then the thread sleeps
 * one interval. Only the posted tasks touch the views; the thread itself just counts and sleeps.
 * After the last step it posts one task per child to make all eight visible again. An interrupt
 * during a sleep returns at once, so that final restore is skipped.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

final class BlinkThread extends Thread {
    final BraceletViewGroup1 group;

    BlinkThread(BraceletViewGroup1 container) {
        group = container;
    }

    @Override
    public final void run() {
        final int totalTime = group.getResources().getInteger(R.integer.win_timer7);
        final int blinkInterval = group.getResources().getInteger(R.integer.win_timer8);
        // Integer division drops any remainder: 3000 ms total at 500 ms per step gives 6 steps,
        // and 3200 ms would also give 6. An interval of 0 throws ArithmeticException.
        final int intervalCount = totalTime / blinkInterval;
        for (int i = 0; i < intervalCount; i++) {
            // This is a final copy of the loop index so the posted task can read it. Step 0 shows
            // the children, step 1 hides them, step 2 shows them again, and so on.
            final int counter = i;
            group.handler.post(new Runnable() {
                @Override
                public void run() {
                    int ele = 0;
                    ImageView view;

                    for (ele = 1; ele <= 8; ele++) {
                        // The cast assumes that children 1 to 8 are ImageViews.
                        view = (ImageView) group.getChildAt(ele);

                        if (counter % 2 == 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            try {
                sleep(blinkInterval);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        // A separate task is posted for each child, and every task sets VISIBLE whatever the last
        // step left behind.
        for (int k = 1; k <= 8; k++) {
            final ImageView view = (ImageView) group.getChildAt(k);

            group.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
