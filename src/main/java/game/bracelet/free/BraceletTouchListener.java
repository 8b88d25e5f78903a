/*
 * Handles a press on the board. If a swap has been started and the game is not in the winning
 * state, the swap is stored in swapSteps at swapIndex and the puzzle is re-solved against
 * board.tokenOrder. The handler then tells pileGroup, plays a sound that depends on the progress
 * made, cuts off any redo steps and updates the forward and back buttons. A centre touch is
 * handled separately after that. The handler returns true for every event, so the view consumes
 * the whole gesture.
 */
package game.bracelet.free;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class BraceletTouchListener implements View.OnTouchListener {
    final Bracelet bracelet;

    BraceletTouchListener(Bracelet container) {
        bracelet = container;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!bracelet.winning && bracelet.board.swapStarted) {
                bracelet.pileGroup.touchEnabled = false;
                // Clearing the flag here means one swap is recorded once, even if more presses
                // arrive.
                bracelet.board.swapStarted = false;
                // The step layout is [first token, second token, 1 for a centre swap else 0].
                // SequenceAnimationListener reads step[2] to choose between swapTokens and
                // swapTokensBig when it replays.
                int[] move = new int[3];
                if (bracelet.board.centerPressed) {
                    move[2] = 1;
                } else {
                    move[2] = 0;
                }
                move[0] = bracelet.board.swapPair[0];
                move[1] = bracelet.board.swapPair[1];
                // The step is inserted at the cursor, not appended. Any steps that were after the
                // cursor are pushed further along and removed by the trim below.
                bracelet.swapSteps.add(bracelet.swapIndex, move);
                bracelet.swapIndex++;
                // The solved count before the move is kept so the sound choice below can tell
                // whether this swap made progress.
                int oldSolved = bracelet.puzzle.pres.count;
                bracelet.puzzle.resolve(bracelet.board.tokenOrder);
                // When 8 pieces are solved the sequel is complete. The timers are cancelled before
                // advance receives the finished flag.
                if (bracelet.puzzle.pres.count == 8) {
                    bracelet.sequelFinished = true;
                    bracelet.pileGroup.cancelTimers();
                }
                bracelet.pileGroup.advance(bracelet.sequelFinished);
                ///////// SOUND
                if (bracelet.soundOn) {
                    // Maps the first token onto 17..24; e.g. 21 gives 22 and plays tapSoundIds[3].
                    // Values below 16 give results under 17 and play no position sound.
                    int soundPosition = (move[0] - 16) % 8 + 1 + 16;
                    // No gain in solved plays tapSoundIds[0]; a gain from a centre swap plays
                    // tapSoundIds[6].
                    if (bracelet.puzzle.pres.count <= oldSolved) {
                        bracelet.tapPool.play(bracelet.tapSoundIds[0], 1.0F, 1.0F, 0, 0, 1.0F);
                    } else {
                        if (move[2] == 1) {
                            bracelet.tapPool.play(bracelet.tapSoundIds[6], 1.0F, 1.0F, 0, 0, 1.0F);
                        } else {
                            if (soundPosition == 17 || soundPosition == 18) {
                                bracelet.tapPool.play(bracelet.tapSoundIds[1], 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                            if (soundPosition == 19 || soundPosition == 20) {
                                bracelet.tapPool.play(bracelet.tapSoundIds[2], 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                            if (soundPosition == 21 || soundPosition == 22) {
                                bracelet.tapPool.play(bracelet.tapSoundIds[3], 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                            if (soundPosition == 23 || soundPosition == 24) {
                                bracelet.tapPool.play(bracelet.tapSoundIds[4], 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                        }
                    }
                }
                // After the user steps back and then makes a new move, the steps past the cursor
                // are discarded. Each remove uses the same index while later entries shift down.
                // For example, with size 5 and swapIndex 3, index 3 is removed twice, leaving 3
                // steps. The forward button then fades to half alpha and is disabled.
                int listSize = bracelet.swapSteps.size();
                if (bracelet.swapIndex != listSize) {
                    for (int i = bracelet.swapIndex; i < listSize; i++) {
                        bracelet.swapSteps.remove(bracelet.swapIndex);
                    }
                    AlphaAnimation forwardAnimation = new AlphaAnimation(1.0F, 0.5F);
                    forwardAnimation.setDuration(bracelet.getResources().getInteger(R.integer.win_timer3));
                    forwardAnimation.setFillAfter(true);
                    bracelet.forwardSecond.startAnimation(forwardAnimation);
                    bracelet.forwardEnabled = false;
                }
                // A size of 1 means this is the first recorded step, so the back button is brought
                // to full alpha and enabled.
                if (bracelet.swapSteps.size() == 1) {
                    AlphaAnimation backAnimation = new AlphaAnimation(0.5F, 1.0F);
                    backAnimation.setDuration(bracelet.getResources().getInteger(R.integer.win_timer3));
                    backAnimation.setFillAfter(true);
                    bracelet.backSecond.startAnimation(backAnimation);
                    bracelet.backEnabled = true;
                }
            }
            // This check runs on every press, whether or not a swap was recorded above.
            if (bracelet.board.centerTouched) {
                bracelet.board.centerTouched = false;
                if (bracelet.winning) {
                    if (!bracelet.sessionStopped) {
                        // The bonus is finished only if the session is still running and no replay
                        // was requested. replayEnabled is cleared first.
                        if (!bracelet.replayRequested) {
                            bracelet.replayEnabled = false;
                            bracelet.finishBonus();
                        }
                    }
                } else {
                    // The centre tap sound is skipped while the board is animating.
                    if (bracelet.soundOn && !bracelet.board.animating) {
                        bracelet.tapPool.play(bracelet.tapSoundIds[5], 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                }
            }
        }
        return true;
    }
}
