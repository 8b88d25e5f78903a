/*
 * Countdown timer whose ticks do nothing. When it finishes, it restores child 0 of the group to
 * the center_frame image and clears centerPressed. The pressed state of the centre therefore lasts
 * the length of the timer.
 */
package game.bracelet.free;

import android.os.CountDownTimer;
import android.widget.ImageView;

final class ResetFrameTimer extends CountDownTimer {
    final BraceletViewGroup1 group;

    ResetFrameTimer(BraceletViewGroup1 container, long timerLength, long timerInterval) {
        super(timerLength, timerInterval);
        group = container;
    }

    @Override
    public void onFinish() {
        ImageView centerFrame = (ImageView)group.getChildAt(0);
        // The scale type is set again along with the image, so the frame fills the child's bounds.
        centerFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        centerFrame.setImageResource(R.drawable.center_frame);
        group.centerPressed = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
