/*
 * Drives Tutorial1 and Tutorial2 on a fixed landscape screen through Phone's taps and
 * frame-by-frame play. Each wait runs until a condition holds or its time is up, then asserts
 * pages, drawables by resource id, levels, pile counts and board orders. Some tests mark catalog
 * rows used before starting Tutorial2 to control which rings it can pick. The helpers at the end
 * share the board's child layout: children 17 to 24 animate positions 1 to 8, children 25 to 32
 * take the taps for those positions, and child 0 is tapped first for a big swap.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tutorials: Tutorial1's pages lead to Tutorial2's practice puzzles, which lead to the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialTest {

    /** Job 1: the menu's Tutorial button opens Tutorial1; next/prev turn its pages; page 3 leads to Tutorial2. */
    @Test
    public void tutorialPagesLeadToTutorial2() throws Exception {
        // Set before launch, so the intro's media report 500 ms.
        Phone.media();
        GameLaunch launch = Robolectric.buildActivity(GameLaunch.class).setup().get();
        Phone.join(launch.preloadThread);
        // Covers the 2 s intro delay and the intro that StartTest idles for.
        Phone.idle(7000);
        Phone.tap(launch.findViewById(R.id.tutorial));
        // Robolectric does not really start activities; getNextStartedActivity takes the recorded
        // intent, and Tutorial1 is built from it next.
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(Tutorial1.class.getName(), intent.getComponent().getClassName());

        ActivityController<Tutorial1> controller = Robolectric.buildActivity(Tutorial1.class, intent).setup();
        Tutorial1 tutorial = controller.get();
        View next = tutorial.findViewById(R.id.next);
        View prev = tutorial.findViewById(R.id.prev);
        // Up to 20 frames of 50 ms, stopping once the page takes touches.
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1000, 50);
        assertPage(tutorial, 1, R.drawable.tutorial_anim1a, R.drawable.tutorial_anim1b);

        Phone.tap(next);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1500, 50);
        assertPage(tutorial, 2, R.drawable.tutorial_anim2a, R.drawable.tutorial_anim2b);
        // The background is compared by the resource it was made from, so each page turn must set
        // a new drawable and not reuse the old one.
        assertEquals(R.drawable.tut_bg_1_2, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(prev);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1500, 50);
        assertPage(tutorial, 1, R.drawable.tutorial_anim1a, R.drawable.tutorial_anim1b);
        assertEquals(R.drawable.tut_bg_2_1, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(next);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1500, 50);
        Phone.tap(next);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1500, 50);
        assertPage(tutorial, 3, R.drawable.tutorial_anim3a, R.drawable.tutorial_anim3b);
        assertEquals(R.drawable.tut_bg_2_3, resId(tutorial.findViewById(R.id.base).getBackground()));

        Phone.tap(next);
        // peek leaves the intent in place until the condition sees it; getNextStartedActivity then
        // takes it.
        Phone.play(tutorial, () -> shadowOf(tutorial).peekNextStartedActivity() != null, 1000, 50);
        Intent started = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Tutorial2.class.getName(), started.getComponent().getClassName());
        // Back from Tutorial2 within its 2 s, then away again: the cleared frames are left alone.
        controller.pause().resume().pause().stop();
        // Stopping does not finish Tutorial1 at once; it finishes only after 2 s of looper time.
        assertFalse(tutorial.isFinishing());
        Phone.idle(2000);
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Tutorial1 takes no prev on page 1 and no second tap while a page fades; pausing stops the
     * page's frames and resuming restarts them.
     */
    @Test
    public void tutorial1IgnoresTapsOutOfTurnAndPausesItsFrames() {
        ActivityController<Tutorial1> controller = Robolectric.buildActivity(Tutorial1.class).setup();
        Tutorial1 tutorial = controller.get();
        View next = tutorial.findViewById(R.id.next);
        View prev = tutorial.findViewById(R.id.prev);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1000, 50);
        // prev on page 1 is ignored: all 10 frames of 500 ms play, and the page and its first
        // background stay.
        Phone.tap(prev);
        Phone.play(tutorial, () -> false, 500, 50);
        assertPage(tutorial, 1, R.drawable.tutorial_anim1a, R.drawable.tutorial_anim1b);
        assertEquals(R.drawable.tut_bg_0_1, resId(tutorial.findViewById(R.id.base).getBackground()));

        // Two nexts and a prev with no frame between them: only the first counts while the page
        // fades, so page 2 is reached.
        Phone.tap(next);
        Phone.tap(next);
        Phone.tap(prev);
        Phone.play(tutorial, () -> tutorial.isTouchEnabled, 1500, 50);
        assertPage(tutorial, 2, R.drawable.tutorial_anim2a, R.drawable.tutorial_anim2b);

        // Pausing must stop both frame animations, and resuming must start them again.
        controller.pause();
        assertFalse(frames(tutorial, R.id.tutor_anim_a).isRunning());
        assertFalse(frames(tutorial, R.id.tutor_anim_b).isRunning());
        controller.resume();
        assertTrue(frames(tutorial, R.id.tutor_anim_a).isRunning());
        assertTrue(frames(tutorial, R.id.tutor_anim_b).isRunning());
    }

    /**
     * Job 2: level 1 gives sm 1 rings (the catalog's unused rows: one needs a small swap, one a big
     * swap); a wrong swap adds a pile swap, back1 undoes it and fwd1 replays it; the ring's hint
     * shows the move, which solves the ring, thanks the player and loads the next ring.
     */
    @Test
    public void practiceRingsAreSolvedByTheirHints() throws Exception {
        SQLiteDatabase db = new CatalogDbHelper(RuntimeEnvironment.getApplication(), "bracelet", 1).getWritableDatabase();
        ContentValues used = new ContentValues();
        used.put("used", 1);
        // Marks every sm 1 row used except two cw rows, so level 1 can pick only those two rings.
        db.update("catalog", used, "sm=1 AND NOT (orientation='cw' AND combination IN (?, ?))",
                new String[] {"27834165", "21438765"});
        // Closed before the activity opens the catalog itself.
        db.close();
        Tutorial2 tutorial = Robolectric.buildActivity(Tutorial2.class).setup().get();
        BraceletViewGroup1 board = tutorial.bracelet;
        PileTutorial pile = tutorial.pileView;
        // Up to 3 s for the ring to come in and the pile's intro to finish.
        Phone.play(tutorial, () -> pile.tutorialDone, 3000, 50);
        assertTrue(tutorial.pendingWin);
        assertEquals("1", tutorial.puzzle.smValue);
        // Level 1 shows one pile entry, its base.
        assertEquals(1, pile.visibleCount);
        assertEquals(View.VISIBLE, pile.getChildAt(pile.baseIndex).getVisibility());
        Drawable clock = ((ImageView) pile.findViewById(R.id.time_dyn_green)).getDrawable();
        // The clock drawable's level must fall over 500 ms of play, so the clock runs down.
        int level = clock.getLevel();
        Phone.play(tutorial, () -> false, 500, 50);
        assertTrue(clock.getLevel() < level);

        String start = board.tokenOrder;
        // A wrong swap adds one pile entry; undoing it with back1 removes it again.
        wrongMove(tutorial);
        assertEquals(2, pile.visibleCount);
        String moved = board.tokenOrder;
        Phone.tap(tutorial.backImage1);
        Phone.play(tutorial, () -> settled(tutorial), 1500, 50);
        assertEquals(start, board.tokenOrder);
        assertEquals(1, pile.visibleCount);
        // fwd1 replays the undone swap, then back1 returns to the start so the hint applies to the
        // original ring.
        Phone.tap(tutorial.forwardImage1);
        Phone.play(tutorial, () -> settled(tutorial), 1500, 50);
        assertEquals(moved, board.tokenOrder);
        Phone.tap(tutorial.backImage1);
        Phone.play(tutorial, () -> settled(tutorial), 1500, 50);
        assertEquals(start, board.tokenOrder);

        PuzzleSolver first = tutorial.puzzle;
        // Which of the two rings came first is not fixed, so the kind of move it needed is kept to
        // compare with the second.
        boolean firstSmall = followHint(tutorial);
        assertTrue(tutorial.solved);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.title_thanks).getVisibility());
        // The next ring comes in only after the thanks; this waits up to 8 s for a new solver and
        // the pile's intro.
        Phone.play(tutorial, () -> tutorial.puzzle != first && pile.tutorialDone, 8000, 50);
        assertFalse(tutorial.solved);
        assertEquals("1", tutorial.puzzle.smValue);
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.title_thanks).getVisibility());
        // With only the two rows left, the second ring needs the other kind of swap.
        assertNotEquals(firstSmall, followHint(tutorial));
        PuzzleSolver second = tutorial.puzzle;
        // After the second solve, a tap on the position 1 jewel brings in another ring within a
        // second.
        Phone.tapOn(tutorial.bracelet, tutorial.bracelet.getChildAt(25));
        Phone.play(tutorial, () -> tutorial.puzzle != second, 1000, 50);
        assertNotSame(second, tutorial.puzzle);
    }

    /** Job 3: next goes from level 1 (sm 1) to level 2 (sm 2), prev back to 1; next after level 2 starts the game. */
    @Test
    public void levelsLeadToTheGame() throws Exception {
        Tutorial2 tutorial = Robolectric.buildActivity(Tutorial2.class).setup().get();
        // null as the earlier ring, since none has come in yet.
        playLevel(tutorial, null);
        assertLevel(tutorial, 1, R.drawable.solve1);

        Phone.tap(tutorial.next);
        playLevel(tutorial, tutorial.puzzle);
        assertLevel(tutorial, 2, R.drawable.solve2);
        // Level 2 must set secondLevel as well as the level number.
        assertTrue(tutorial.secondLevel);

        Phone.tap(tutorial.prev);
        playLevel(tutorial, tutorial.puzzle);
        assertLevel(tutorial, 1, R.drawable.solve1);

        Phone.tap(tutorial.next);
        playLevel(tutorial, tutorial.puzzle);
        assertLevel(tutorial, 2, R.drawable.solve2);
        Phone.tap(tutorial.next);
        // next at level 2 starts the game; like Tutorial1, the tutorial finishes only after 2 s.
        Intent started = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Bracelet.class.getName(), started.getComponent().getClassName());
        assertFalse(tutorial.isFinishing());
        Phone.idle(2000);
        assertTrue(tutorial.isFinishing());
    }

    /**
     * At level 1 with no move made, prev, back1 and fwd1 have nothing to do and change nothing;
     * left alone, the pile's hint timer shows its arrow 3 s after the ring came in.
     */
    @Test
    public void tutorial2IdleRing() {
        Tutorial2 tutorial = Robolectric.buildActivity(Tutorial2.class).setup().get();
        playLevel(tutorial, null);
        PuzzleSolver puzzle = tutorial.puzzle;
        String order = tutorial.bracelet.tokenOrder;
        // None of these taps has anything to act on at level 1 before a move: the level, solver
        // and board order stay the same and input stays on.
        Phone.tap(tutorial.prev);
        Phone.tap(tutorial.backImage1);
        Phone.tap(tutorial.forwardImage1);
        // The pile's timer shows its arrow 3 s after the ring comes in; 3500 ms leaves a margin.
        Phone.play(tutorial, () -> tutorial.pileView.tutorialStarted, 3500, 50);
        assertTrue(tutorial.pileView.tutorialStarted);
        assertEquals(1, tutorial.level);
        assertSame(puzzle, tutorial.puzzle);
        assertEquals(order, tutorial.bracelet.tokenOrder);
        assertTrue(tutorial.inputEnabled);
    }

    /** A move, then next: the new ring has no steps yet, so back1 and fwd1 move nothing. */
    @Test
    public void newRingStartsWithoutTheLastRingsSteps() {
        Tutorial2 tutorial = Robolectric.buildActivity(Tutorial2.class).setup().get();
        playLevel(tutorial, null);
        // The move is made on the first ring; after next, back1 and fwd1 must find no steps from
        // it.
        wrongMove(tutorial);
        Phone.tap(tutorial.next);
        playLevel(tutorial, tutorial.puzzle);
        String order = tutorial.bracelet.tokenOrder;
        Phone.tap(tutorial.backImage1);
        Phone.tap(tutorial.forwardImage1);
        assertEquals(order, tutorial.bracelet.tokenOrder);
        assertTrue(tutorial.inputEnabled);
    }

    /** Once every sm 1 row of the catalog is used, they are all offered again: level 1 still gets an sm 1 ring. */
    @Test
    public void usedUpRingsAreOfferedAgain() {
        SQLiteDatabase db = new CatalogDbHelper(RuntimeEnvironment.getApplication(), "bracelet", 1).getWritableDatabase();
        ContentValues used = new ContentValues();
        used.put("used", 1);
        // Every sm 1 row is marked used before the activity picks a ring.
        db.update("catalog", used, "sm=?", new String[] {"1"});
        db.close();
        Tutorial2 tutorial = Robolectric.buildActivity(Tutorial2.class).setup().get();
        assertEquals("1", tutorial.puzzle.smValue);
        // Exactly one sm 1 row is used afterwards: the rows were all offered again, and only the
        // ring now shown is marked.
        assertEquals(1, DatabaseUtils.queryNumEntries(tutorial.database, "catalog", "sm=1 AND used=1"));
    }

    /** Plays until a ring other than before has come in and the level buttons take taps. */
    private static void playLevel(Tutorial2 tutorial, PuzzleSolver before) {
        // Waits up to 5 s for a solver other than before (null on the first ring), a pending win
        // and the pile's animation to end; the assert fails the test if time runs out first.
        Phone.play(tutorial, () -> tutorial.puzzle != before && tutorial.pendingWin
                && tutorial.pileView.getAnimation() == null, 5000, 50);
        assertTrue(tutorial.pendingWin);
    }

    private static void assertLevel(Tutorial2 tutorial, int level, int title) {
        // Level n means an sm n ring, n pile entries and that level's title drawable.
        assertEquals(level, tutorial.level);
        assertEquals(String.valueOf(level), tutorial.puzzle.smValue);
        assertEquals(level, tutorial.pileView.visibleCount);
        assertEquals(title, resId(((ImageView) tutorial.findViewById(R.id.title)).getDrawable()));
    }

    /** The last swap has played out: the board takes taps again and no jewel moves. */
    private static boolean settled(Tutorial2 tutorial) {
        // Children 17 to 24 animate the eight positions; any animation left means a swap is still
        // playing.
        for (int child = 17; child <= 24; child++) {
            if (tutorial.bracelet.getChildAt(child).getAnimation() != null) {
                return false;
            }
        }
        return tutorial.inputEnabled && tutorial.pileView.tutorialDone;
    }

    /** A tap on a jewel other than the hint's (a small swap that leaves the ring unsolved), played out. */
    private static void wrongMove(Tutorial2 tutorial) {
        // When a small swap solves the ring, this taps two positions past the hint, wrapping
        // around 8: hint 1 gives 3, hint 7 gives 1 and hint 8 gives 2, never the hint itself. When
        // the ring needs a pair, there is no hint, and position 1 is tapped.
        int wrong = tutorial.puzzle.solved ? (tutorial.puzzle.hint + 1) % 8 + 1 : 1;
        Phone.tapOn(tutorial.bracelet, tutorial.bracelet.getChildAt(24 + wrong));
        Phone.play(tutorial, () -> settled(tutorial), 1500, 50);
    }

    /** Taps the pile's ring and makes the move it highlights; true when that is a small swap. */
    private static boolean followHint(Tutorial2 tutorial) {
        // Tapping the pile's ring lights the move: both ends of a pair, or the hint alone.
        Phone.tap(tutorial.pileView.findViewById(R.id.ring));
        PuzzleSolver puzzle = tutorial.puzzle;
        int[] tokens = puzzle.solved ? new int[] {puzzle.hint} : puzzle.pair;
        for (int p = 1; p <= 8; p++) {
            // A hint is a one-element array, so both checks compare with the hint.
            boolean lit = p == tokens[0] || p == tokens[tokens.length - 1];
            assertEquals(lit, tutorial.bracelet.getChildAt(16 + p).getAnimation() != null);
        }
        if (!puzzle.solved) {
            // A big swap needs child 0 tapped before the jewel that starts the pair.
            Phone.tapOn(tutorial.bracelet, tutorial.bracelet.getChildAt(0));
        }
        Phone.tapOn(tutorial.bracelet, tutorial.bracelet.getChildAt(24 + tokens[0]));
        // Up to 2 s for the swap to play and the ring to count as solved.
        Phone.play(tutorial, () -> tutorial.solved, 2000, 50);
        // Read from the solver saved before the move, so it tells which kind of swap the ring
        // needed.
        return puzzle.solved;
    }

    private static void assertPage(Tutorial1 tutorial, int page, int animA, int animB) {
        assertEquals(page, tutorial.pageNumber);
        assertEquals(animA, resId(tutorial.findViewById(R.id.tutor_anim_a).getBackground()));
        assertEquals(animB, resId(tutorial.findViewById(R.id.tutor_anim_b).getBackground()));
        assertTrue(frames(tutorial, R.id.tutor_anim_a).isRunning());
        assertTrue(frames(tutorial, R.id.tutor_anim_b).isRunning());
    }

    private static AnimationDrawable frames(Activity activity, int id) {
        // Tutorial1 sets its frame animations as the views' backgrounds, hence the cast.
        return (AnimationDrawable) activity.findViewById(id).getBackground();
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource id each drawable was created from, so drawables can be
        // compared without looking at pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
