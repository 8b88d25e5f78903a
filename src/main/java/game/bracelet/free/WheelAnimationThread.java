/*
 * Runs off the UI thread and animates children 9 to 16 of the group. Each child holds a
 * LayerDrawable with two layers, and every step posts one task per child to set both layer alphas
 * to a rotating pattern, then the thread sleeps one interval. After the timed steps, eight more
 * steps fade that last pattern down to zero. An interrupt during any sleep ends both phases and
 * leaves the alphas where they are.
 */
package game.bracelet.free;

import android.content.res.Resources;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

final class WheelAnimationThread extends Thread {
    final BraceletViewGroup1 group;

    WheelAnimationThread(BraceletViewGroup1 container) {
        group = container;
    }

    @Override
    public final void run() {
        int totalTime = group.getResources().getInteger(R.integer.win_timer5);
        int blinkInterval = group.getResources().getInteger(R.integer.win_timer6);
        // Integer division, so 2000 ms total at 250 ms per step gives 8 steps. An interval of 0
        // throws ArithmeticException.
        int intervalCount = totalTime / blinkInterval;
        int full = 255;
        int counter2 = 0;
        int counter = 0;
        int mod8 = 0;
        try {
            for (counter2 = 0; counter2 < intervalCount; counter2++) {
                mod8 = counter2 % 8;

                // children 9..16 are the eight wheel spots, indexed 0..7 here
                for (counter = 9; counter <= 16; counter++) {
                    // For spot i = counter - 9 and step s = mod8, the level is (i + 6 - s) mod 8,
                    // plus 1, out of 8. Adding 8 keeps the left side non-negative, so % gives 0 to
                    // 7. With i = 0 and s = 0 the level is 7 and the alpha 255*7/8 = 223. With i =
                    // 2 the level is 1, giving 31. Each step moves this pattern one spot toward
                    // higher i.
                    final int alphaA = full * ((counter - 9 + 6 + 8 - mod8) % 8 + 1) / 8;
                    // Here the level is (7 - i - s) mod 8, plus 1. With s = 0, spot 0 gets 8
                    // (alpha 255) and spot 7 gets 1 (alpha 31). This pattern moves one spot toward
                    // lower i each step, so the two layers turn in opposite directions.
                    final int alphaB = full * ((-(counter - 9) + 7 + 8 - mod8) % 8 + 1) / 8;
                    // The casts assume each child is an ImageView whose drawable is a
                    // LayerDrawable with at least two layers.
                    final LayerDrawable spotImage = (LayerDrawable) ((ImageView) group.getChildAt(counter)).getDrawable();

                    group.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Layer 0 takes the B pattern and layer 1 takes the A pattern.
                            spotImage.getDrawable(0).setAlpha(alphaB);
                            spotImage.getDrawable(1).setAlpha(alphaA);
                        }
                    });
                }
                try {
                    sleep(blinkInterval);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            // fade the last frame out in eight steps
            for (counter2 = 0; counter2 < 8; counter2++) {
                // mod8 keeps the last timed step's value, so the fade starts from the final
                // pattern. Fade step k takes k off each level and clamps at 0. A level of 7
                // becomes 6 (alpha 191) at k = 1 and 0 at k = 7. Levels never exceed 8, so
                // everything is at 0 by k = 8.
                int mod8_1 = counter2 + 1;

                for (counter = 9; counter <= 16; counter++) {
                    final int alphaA = (counter - 9 + 6 + 8 - mod8) % 8 + 1 - mod8_1 > 0 ? full * ((counter - 9 + 6 + 8 - mod8) % 8 + 1 - mod8_1) / 8 : 0;
                    final int alphaB = (-(counter - 9) + 7 + 8 - mod8) % 8 + 1 - mod8_1 > 0 ? full * ((-(counter - 9) + 7 + 8 - mod8) % 8 + 1 - mod8_1) / 8 : 0;
                    final LayerDrawable spotImage = (LayerDrawable) ((ImageView) group.getChildAt(counter)).getDrawable();

                    group.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            spotImage.getDrawable(0).setAlpha(alphaB);
                            spotImage.getDrawable(1).setAlpha(alphaA);
                        }
                    });
                }

                try {
                    sleep(blinkInterval);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
