/*
 * Drives a Bracelet activity through real touches and main-looper tasks, then checks its fields,
 * views, preferences and database. Each test calls start, optionally pinning the catalog to one
 * ring. It then acts through helpers: tap and centre touch the board's children, until and settle
 * run queued tasks until a condition holds, and Phone.idle lets a given number of milliseconds
 * pass. The ring helpers swap, small, big and solves recompute the expected token order. This lets
 * a test pick a move known not to win, which keeps the sequel running while swaps, steps and
 * timers are checked.
 */
package game.bracelet.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Bracelet's play: touches on the board, the pile and the step tokens; the looper plays time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BraceletPlayTest {

    /**
     * The activity under test, rebuilt by start in every test.
     */
    private Bracelet game;

    private void start() {
        // No ring is pinned, so the first sequel takes whatever ring the catalog gives.
        start(null);
    }

    /**
     * Starts the game, on the given catalog ring if any (as when every other ring was played).
     * Setup plays the intro to its end: Robolectric steps view animations on Choreographer frames,
     * each moving the clock. Music is off, as a player may set it: a looping MediaPlayer stalls
     * Robolectric's looper after some 25 loops.
     */
    private void start(String ring) {
        Phone.media();
        // Committed before the activity is built, so the setting is in place when create runs.
        prefs("sound_music").edit().putBoolean("music", false).commit();
        ActivityController<Bracelet> controller = Robolectric.buildActivity(Bracelet.class).create();
        game = controller.get();
        // Runs after create, which opened game.database, and before start, so the first sequel
        // finds only this ring unused.
        if (ring != null) {
            nextRing(ring);
        }
        controller.start().postCreate(null).resume().visible();
    }

    private void nextRing(String ring) {
        // The comparison yields 1 or 0, so every other combination becomes used and the given one
        // becomes unused.
        game.database.execSQL("UPDATE catalog SET used = (combination <> ?)", new Object[] {ring});
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no credit has been stored yet.
     */
    private static int credit() {
        return prefs("credits_pref").getInt("credit", 0);
    }

    private void offline() {
        // With no active network info the game counts as offline; the win test relies on this to
        // see a sequel start cost a credit.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Plays the main looper task by task until done holds (bounded). */
    private static void until(BooleanSupplier done) {
        // Runs one task at a time so the condition is checked between tasks. The bound stops a
        // state that never comes, and the assert below then fails the test instead of hanging it.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200000 && !done.getAsBoolean(); i++) {
            looper.runOneTask();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap on the jewel at position p (1-8), through its touch area on the board. */
    private void tap(int p) {
        // Board children 25 to 32 are the touch areas for positions 1 to 8.
        Phone.tapOn(game.board, game.board.getChildAt(24 + p));
    }

    private void centre() {
        // Child 0 is the centre, which arms a big swap.
        Phone.tapOn(game.board, game.board.getChildAt(0));
    }

    /** Until the swap has played (or won). */
    private void settle() {
        // The wait also ends as soon as the win starts, so a winning move does not wait for the
        // board to stop animating.
        until(() -> game.winning || !game.board.animating);
    }

    /** The move PuzzleSolver gives, as a player makes it. */
    private void solverMove() {
        // When solved is set, one tap on hint wins; otherwise the win is the big swap of pair[0]
        // with its opposite jewel.
        if (game.puzzle.solved) {
            tap(game.puzzle.hint);
        } else {
            centre();
            tap(game.puzzle.pair[0]);
        }
    }

    private void solve() {
        // Each move settles before the next; the loop stops once the sequel is finished and allows
        // at most 8 moves.
        for (int i = 0; i < 8 && !game.sequelFinished; i++) {
            solverMove();
            settle();
        }
        assertTrue(game.winning);
    }

    /**
     * Positions are 1-based: swap("12345678", 1, 3) gives "32145678".
     */
    private static String swap(String order, int a, int b) {
        char[] c = order.toCharArray();
        char t = c[a - 1];
        c[a - 1] = c[b - 1];
        c[b - 1] = t;
        return new String(c);
    }

    /** A tap on p swaps its neighbours, round the ring. */
    static String small(String order, int p) {
        // Positions 1 and 8 wrap: small("12345678", 1) swaps positions 8 and 2, giving "18345672".
        return swap(order, p == 1 ? 8 : p - 1, p == 8 ? 1 : p + 1);
    }

    /** A centre press, then a tap on p, swaps p and the jewel opposite. */
    static String big(String order, int p) {
        // Opposite means four apart: big("12345678", 6) swaps positions 6 and 2, giving
        // "16345278".
        return swap(order, p, p > 4 ? p - 4 : p + 4);
    }

    private boolean solves(String order) {
        int s = game.puzzle.shift;
        // Rotates the order left by the puzzle's shift before comparing: with shift 2, "12345678"
        // is looked up as "34567812".
        return Arrays.asList(game.puzzle.patterns).contains(order.substring(s) + order.substring(0, s));
    }

    /** The first of the positions (all when none given) whose swap leaves the ring unsolved. */
    private int wrong(boolean bigSwap, int... positions) {
        // With no positions given, all eight are tried in order.
        for (int p : positions.length > 0 ? positions : new int[] {1, 2, 3, 4, 5, 6, 7, 8}) {
            String next = bigSwap ? big(game.board.tokenOrder, p) : small(game.board.tokenOrder, p);
            if (!solves(next)) {
                return p;
            }
        }
        // Fails the test when no candidate leaves the ring unsolved, since a winning move would
        // end the sequel.
        throw new AssertionError("every move solves " + game.board.tokenOrder);
    }

    private int wrongTap(int... positions) {
        int p = wrong(false, positions);
        String expected = small(game.board.tokenOrder, p);
        tap(p);
        // Checked before settle: the token order changes at the touch, not when the swap's
        // animation ends.
        assertEquals(expected, game.board.tokenOrder);
        settle();
        return p;
    }

    private static int resId(ImageView view) {
        // The drawable resource id the image was created from, which lets the grade and level
        // images be compared with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    // ---- 1. A sequel starts ----

    @Test
    public void sequelStartsAndOpensInputWhenTheIntroEnds() {
        start();
        assertEquals(1, game.sequelCount);
        assertEquals("1", game.puzzle.smValue);
        // Only the ring the first sequel took is marked used.
        assertEquals(1, DatabaseUtils.longForQuery(game.database, "SELECT count(*) FROM catalog WHERE used=1", null));
        // The intro's end opened input, started the pile's yellow timer and showed the step tokens.
        assertFalse(game.sequelRunning);
        assertFalse(game.board.animating);
        assertTrue(game.pileGroup.touchEnabled);
        assertTrue(game.pileGroup.running);
        assertEquals(View.VISIBLE, game.forwardSecond.getVisibility());
        assertEquals(View.VISIBLE, game.backSecond.getVisibility());
        // 300 ms past the yellow phase, so its timer has surely stopped.
        Phone.idle(game.pileGroup.yellowSeconds * 1000 + 300);
        assertFalse(game.pileGroup.running);
        assertTrue(game.pileGroup.hasPlayed);
    }

    // ---- 2. Swaps, recorded and counted by the pile through its phases ----

    @Test
    public void swapsAreRecordedAndCountedGreenThenRed() {
        start();
        PileGroup pile = game.pileGroup;
        // A sequel starts with one green swap and four red ones.
        assertEquals(1, pile.greenLeft);
        assertEquals(4, pile.redLeft);
        // The first swap ends the yellow phase; the green one runs.
        wrongTap();
        assertFalse(pile.running);
        assertTrue(pile.hasPlayed);
        assertEquals(1, pile.greenLeft);
        // A centre press, then a tap: the jewel swaps with the opposite one; a green swap goes.
        int p = wrong(true);
        String expected = big(game.board.tokenOrder, p);
        centre();
        tap(p);
        assertEquals(expected, game.board.tokenOrder);
        settle();
        assertEquals(0, pile.greenLeft);
        wrongTap();
        assertEquals(3, pile.redLeft);
        assertEquals(3, game.swapSteps.size());
        assertEquals(3, game.swapIndex);
        // The third value of each step is 1 for a big swap and 0 for a tap.
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(game.swapSteps.get(0)[2], game.swapSteps.get(1)[2], game.swapSteps.get(2)[2]));
        // The green phase runs out into the red one.
        Phone.idle(pile.greenSeconds * 1000);
        assertTrue(pile.redActive);
        assertEquals(View.VISIBLE, pile.findViewById(R.id.time_bg_red).getVisibility());
    }

    // ---- 3. Win: score, level dots, next sequel, credits, level and bonus ----

    @Test
    public void winsScoreFillTheLevelAndStartTheNextSequel() {
        start();
        assertEquals(1, credit());
        // Four wins at level 1; each should fill one level dot, and the fourth should raise the
        // level.
        for (int s = 1; s <= 4; s++) {
            assertEquals("1", game.puzzle.smValue);
            long before = game.balance;
            solve();
            assertEquals(View.VISIBLE, game.sequelScoreLayout.getVisibility());
            assertEquals(String.valueOf(s), text(R.id.tseq));
            // 158 is an excellent win, 25 for the swaps plus 133 for the time, as the score test
            // below shows.
            assertEquals(before + 158, game.balance);
            assertEquals(R.drawable.excellent, resId((ImageView) game.findViewById(R.id.grade)));
            assertTrue(game.board.spinThread.isAlive());
            if (s == 4) {
                // Goes offline before the fifth sequel starts, so that start charges a credit
                // instead of adding one.
                offline();
            }
            // The win's score is hidden, then the next sequel starts: +1 credit online, -1 offline.
            until(() -> game.sessionStopped);
            // Read after the score is hidden but before the next sequel, so the change measures
            // only that sequel's start.
            int credit = credit();
            final int next = s + 1;
            until(() -> game.sequelCount == next);
            assertEquals(credit + (s < 4 ? 1 : -1), credit());
            // The next sequel's intro keeps input closed until it ends.
            assertTrue(game.board.animating);
            assertFalse(game.pileGroup.touchEnabled);
            until(() -> game.pileGroup.touchEnabled);
            assertTrue(game.pileGroup.running);
            if (s < 4) {
                // After s wins, levelSwaps is s and the dot tagged "lj" + s shows; after the
                // fourth the level rises instead.
                assertEquals(s, game.levelSwaps);
                assertEquals(View.VISIBLE, game.findViewById(R.id.lev_swaps).findViewWithTag("lj" + s).getVisibility());
            }
        }
        // Four dots: level 2, its image; offline the fifth sequel cost a credit.
        assertEquals(2, game.level);
        assertEquals(R.drawable.clerk, resId((ImageView) game.findViewById(R.id.level)));
        // From level 2 the bonus runs during the win; the centre collects what is left.
        solve();
        TextView bonus = (TextView) game.bonusLayout.findViewById(R.id.bonus_text);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        assertTrue(bonus.getText().toString().startsWith("Bonus: "));
        // A centre press during the bonus collects what is left, at most 200.
        centre();
        assertTrue(game.bonusTotal > 0 && game.bonusTotal <= 200);
        assertEquals(String.valueOf(game.bonusTotal), ((TextView) game.bonusLayout.findViewById(R.id.bon_text)).getText().toString());
        until(() -> game.sequelCount == 6);
        // Opposite win markers (1 and 5) arc along one line.
        double first = new WinAnimation(game.board, 0, 0, 0, 0, game.board.getChildAt(1)).angleRadians;
        assertEquals(first, new WinAnimation(game.board, 0, 0, 0, 0, game.board.getChildAt(5)).angleRadians, 0);
    }

    // ---- 4. Hint ----

    /** The jewels that a tap on the pile's ring sets moving. */
    private String hinted() {
        StringBuilder moving = new StringBuilder();
        for (int p = 1; p <= 8; p++) {
            // Children 17 to 24 are the jewels of positions 1 to 8; a jewel with an animation is
            // moving.
            if (game.board.getChildAt(16 + p).getAnimation() != null) {
                moving.append(p);
            }
        }
        return moving.toString();
    }

    private void hint() {
        until(() -> !game.pileGroup.running);
        int before = credit();
        Phone.tap(game.pileGroup.findViewById(R.id.ring));
        // A hint costs one credit and uses up the green swap.
        assertEquals(before - 1, credit());
        assertEquals(0, game.pileGroup.greenLeft);
    }

    @Test
    public void hintOnThePileShowsTheSolversMoveAndSpendsASwap() {
        // A ring solved by a big swap: the pair of opposite jewels is shown, and the centre blinks.
        start("21438765");
        offline();
        hint();
        int p = game.puzzle.pair[0];
        // q is the jewel opposite p.
        int q = p > 4 ? p - 4 : p + 4;
        // hinted lists positions in ascending order, so the pair reads smaller first.
        assertEquals("" + Math.min(p, q) + Math.max(p, q), hinted());
        assertNotNull(game.board.getChildAt(0).getAnimation());
        solve();
        // A ring solved by a tap: the one jewel to tap is shown.
        nextRing("23478165");
        until(() -> game.sequelCount == 2 && game.pileGroup.touchEnabled);
        hint();
        assertTrue(game.puzzle.solved);
        assertEquals(String.valueOf(game.puzzle.hint), hinted());
        // A tap hint leaves the centre without a blink.
        assertNull(game.board.getChildAt(0).getAnimation());
    }

    // ---- 5. Step back and forward ----

    @Test
    public void stepBackUndoesAndForwardRedoesTheLastSwap() {
        start();
        String start = game.board.tokenOrder;
        int first = wrongTap();
        String after = game.board.tokenOrder;
        // A step back restores the order at the tap and moves swapIndex back to 0.
        Phone.tap(game.backSecond);
        assertEquals(start, game.board.tokenOrder);
        assertEquals(0, game.swapIndex);
        // Each step waits for swapAllowed before the next step tap.
        until(() -> game.swapAllowed);
        Phone.tap(game.forwardSecond);
        assertEquals(after, game.board.tokenOrder);
        assertEquals(1, game.swapIndex);
        until(() -> game.swapAllowed);
        Phone.tap(game.backSecond);
        until(() -> game.swapAllowed);
        // A new, other swap drops the step after the current one: back undoes the new swap.
        int p = wrongTap(IntStream.rangeClosed(1, 8).filter(i -> i != first).toArray());
        // The redo step was dropped, leaving only the new swap.
        assertEquals(1, game.swapSteps.size());
        // Forward at the end of the list leaves the new swap in place.
        Phone.tap(game.forwardSecond);
        assertEquals(small(start, p), game.board.tokenOrder);
        Phone.tap(game.backSecond);
        assertEquals(start, game.board.tokenOrder);
    }

    // ---- 6. Replay ----

    @Test
    public void replayAfterAWinPlaysTheRecordedSwapsFromTheStart() {
        start();
        solve();
        Phone.idle(1); // the win's posted work runs (the banner's sponsor credit among it)
        // step[1] is the board child that the replay animates first; for a big swap it is 16 + p.
        int[] step = game.swapSteps.get(0);
        int before = credit();
        game.findViewById(R.id.rep1).performClick();
        until(() -> game.showingSwaps);
        // Replay costs two credits.
        assertEquals(before - 2, credit());
        // Compared by identity: the board draws the very array saved at the sequel's start.
        assertTrue(game.board.bitmaps == game.sequelBitmaps);
        assertEquals(1, game.swapIndex);
        assertNotNull(game.board.getChildAt(step[1]).getAnimation());
        until(() -> game.sequelCount == 2);
        // The replay request is cleared once the next sequel begins.
        assertFalse(game.replayRequested);
    }

    /** A swap left in a lost sequel is neither replayed nor stepped into in the next session. */
    @Test
    public void newGameAfterALostSequelStartsWithoutItsSwaps() {
        start();
        wrongTap();
        loseThenStartANewGame();
        solve();
        // clone copies the array, so the later comparison is against this snapshot and not the
        // live field.
        Bitmap[] solved = game.board.bitmaps.clone();
        game.findViewById(R.id.rep1).performClick();
        until(() -> game.showingSwaps);
        until(() -> !game.showingSwaps);
        assertArrayEquals(solved, game.board.bitmaps);

        until(() -> game.sequelCount == 2 && !game.sequelRunning);
        wrongTap();
        loseThenStartANewGame();
        String ring = game.board.tokenOrder;
        wrongTap();
        // Three steps back after a single swap: the order returns to the ring, so no step from the
        // lost sequel was kept.
        for (int i = 0; i < 3; i++) {
            Phone.tap(game.backSecond);
            until(() -> game.swapAllowed);
        }
        assertEquals(ring, game.board.tokenOrder);
    }

    /** Lets the time run out, then presses New game with credits enough and plays its intro. */
    private void loseThenStartANewGame() {
        PileGroup pile = game.pileGroup;
        // All three phases plus 5 s, so the session surely ends.
        Phone.idle((pile.yellowSeconds + pile.greenSeconds + pile.redSeconds) * 1000 + 5000);
        // 50 credits are enough for New game to start without opening the purchase window.
        prefs("credits_pref").edit().putInt("credit", 50).commit();
        Phone.tap(game.gameButton);
        until(() -> game.sequelCount == 1 && !game.sequelRunning);
    }

    // ---- 7. Lose ----

    @Test
    public void timeOutEndsTheSessionWithItsScoreAndStatistics() {
        start();
        PileGroup pile = game.pileGroup;
        Phone.idle((pile.yellowSeconds + pile.greenSeconds + pile.redSeconds) * 1000 + 5000);
        assertEquals(R.drawable.sq_over_time, resId(game.overlayImage));
        assertEquals(View.VISIBLE, game.scoreLayout.getVisibility());
        assertEquals("1", text(R.id.seq_num));
        assertEquals("0", text(R.id.total_num));
        assertTrue(game.sessionStarted);
        assertEquals(1, DatabaseUtils.queryNumEntries(game.database, "statistics", "sequels=1 AND level=1 AND sesion_time=41", null));
        assertEquals(1, prefs("average_statistics").getInt("av_sequels", 0));
        assertEquals(1, prefs("average_statistics").getInt("av_level", 0));
        // The sequel count goes back to 0 once the session ends.
        assertEquals(0, game.sequelCount);
    }

    // ---- Rules ----

    @Test
    public void swapsWrapRoundTheRingAndTheBigSwapChoiceLapses() {
        // A ring that no tap solves.
        start("21438765");
        String order = game.board.tokenOrder;
        // Each tap must leave the ring unsolved. Tapping 1 twice restores the order, and 8 then
        // swaps positions 7 and 1 across the wrap.
        for (int p : new int[] {1, 1, 8}) {
            wrongTap(p);
        }
        assertEquals(small(order, 8), game.board.tokenOrder);
        // A big swap from the lower half records the pair as (smaller, larger) tokens.
        order = game.board.tokenOrder;
        // The lower half, 5 to 8; the step is at index 3 after the three taps above.
        int p = wrong(true, 5, 6, 7, 8);
        centre();
        tap(p);
        assertEquals(big(order, p), game.board.tokenOrder);
        assertEquals(Arrays.toString(new int[] {12 + p, 16 + p, 1}), Arrays.toString(game.swapSteps.get(3)));
        settle();
        // selection_big_swap ms after a centre press, a tap is a small swap again.
        centre();
        assertTrue(game.board.centerPressed);
        // 200 ms past selection_big_swap, so the centre press has surely lapsed.
        Phone.idle(game.getResources().getInteger(R.integer.selection_big_swap) + 200);
        assertFalse(game.board.centerPressed);
        // wrongTap checks the result as a small swap.
        wrongTap();
    }

    @Test
    public void scoreAndGradeFollowThePhaseAndTheSwapsLeft() {
        start();
        PileGroup pile = game.pileGroup;
        ImageView grade = (ImageView) game.findViewById(R.id.grade);
        ImageView swaps = (ImageView) game.findViewById(R.id.swaps);
        ImageView time = (ImageView) game.findViewById(R.id.time);
        // Won in the yellow phase with the green swap left: excellent, 25 + 100 * 4 / 3.
        solve();
        assertEquals(R.drawable.excellent, resId(grade));
        assertEquals(R.drawable.swaps_green, resId(swaps));
        assertEquals(R.drawable.time_green_score, resId(time));
        assertEquals("25", text(R.id.tswaps));
        // 100 * 4 / 3 is 133 in integer division.
        assertEquals("133", text(R.id.ttime));
        until(() -> game.sequelCount == 2 && pile.touchEnabled);
        // Won in the green phase on the last green swap: nice, 20 + time left in green.
        Phone.idle(pile.yellowSeconds * 1000 + 300);
        solverMove();
        int green = pile.greenRemaining;
        settle();
        assertEquals(R.drawable.nice, resId(grade));
        assertEquals(R.drawable.swaps_red, resId(swaps));
        assertEquals(R.drawable.time_green_score, resId(time));
        assertEquals("20", text(R.id.tswaps));
        // 100 / 3 is 33 in integer division; with 10000 ms of green left the time score is 50 + 33
        // = 83.
        assertEquals(String.valueOf(100 * green / 20000 + 100 / 3), text(R.id.ttime));
        until(() -> game.sequelCount == 3 && pile.touchEnabled);
        // Won in the red phase: goodl, 20 + 100 * time left / (15 s * 3).
        Phone.idle((pile.yellowSeconds + pile.greenSeconds) * 1000 + 300);
        assertTrue(pile.redActive);
        solverMove();
        int red = pile.redRemaining;
        settle();
        assertEquals(R.drawable.goodl, resId(grade));
        assertEquals(R.drawable.time_red_score, resId(time));
        // With 22500 ms of red left the time score is 50.
        assertEquals(String.valueOf(100 * red / 45000), text(R.id.ttime));
        // Sums the three wins: 158, then 20 + the green part + 33, then 20 + the red part.
        assertEquals(158 + 20 + 100 * green / 20000 + 33 + 20 + 100 * red / 45000, game.balance);
    }

    @Test
    public void sessionEndFormatsItsNumbersAndKeepsTheEightNewestSessions() {
        start();
        ContentValues row = new ContentValues();
        row.put("sesion_date", "01/01/2020");
        for (String column : new String[] {"sesion_time", "level", "sequels", "points", "bonus"}) {
            row.put(column, 1);
        }
        // Eight older rows, ordinals 1 to 8, fill the table before this session adds its own.
        for (int i = 0; i < 8; i++) {
            game.database.insert("statistics", null, row);
        }
        // The player runs out of swaps: the yellow one, one green and four red.
        for (int i = 0; i < 5; i++) {
            wrongTap();
        }
        // Set before the last swap, so the session's end reads these values.
        game.balance = 45678;
        game.bonusTotal = 1234;
        tap(wrong(false));
        Phone.idle(5000);
        assertEquals(R.drawable.sq_over_swaps, resId(game.overlayImage));
        assertEquals("45.678", text(R.id.points_num));
        assertEquals("1.234", text(R.id.bonus_num));
        // 45678 + 1234 = 46912, shown with dots between thousands.
        assertEquals("46.912", text(R.id.total_num));
        assertEquals(8, DatabaseUtils.queryNumEntries(game.database, "statistics"));
        // The new session took ordinal 9 and the oldest row was dropped, keeping eight.
        assertEquals(2, DatabaseUtils.longForQuery(game.database, "SELECT min(ordinal) FROM statistics", null));
        assertEquals(45678, prefs("average_statistics").getLong("av_points", 0));
        game.balance = 1234567;
        // Ends the session directly; its row takes ordinal 10 and ordinal 2 is dropped.
        game.endSequel("no_more_time");
        assertEquals(R.drawable.sq_over_time, resId(game.overlayImage));
        assertEquals("1.234.567", text(R.id.points_num));
        assertEquals("1.234.567", text(R.id.total_num));
        assertEquals(8, DatabaseUtils.queryNumEntries(game.database, "statistics"));
        assertEquals(3, DatabaseUtils.longForQuery(game.database, "SELECT min(ordinal) FROM statistics", null));
        // The running average counts every session ever played (ordinal 10), not the 8 kept.
        assertEquals((45678L * 9 + 1234567) / 10, prefs("average_statistics").getLong("av_points", 0));
    }
}
