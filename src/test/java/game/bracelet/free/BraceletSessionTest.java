/*
 * Tests Bracelet outside play: new game, keep level, statistics, purchases, sponsor credits,
 * saving and unlocking. Each test builds the activity with setup and plays the first intro, and
 * most then let the session time out before pressing an end-of-session button. Time runs through
 * Phone.play in 100 ms steps. An ad is closed by building AdActivity from the started intent and
 * tapping it, then resuming the game through the kept controller. The autosave, credits_pref and
 * average_statistics preferences carry state between runs, and tests set them before start to
 * stage an earlier session.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdActivity;

import game.bracelet.free.billing.BillingClient;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game after a session and between runs: new game, keep level, statistics and results,
 * buying credits, sponsor credits, save and restore, unlocking. A session ends as the player
 * lets the time run out; the window is drawn while the looper runs, so view animations end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BraceletSessionTest {

    /**
     * Kept so tests can pause, restart or destroy the activity they started.
     */
    private ActivityController<Bracelet> controller;
    private Bracelet game;

    @Test
    public void newGameWithEnoughCreditsStartsASessionAtLevelOne() throws Exception {
        // An autosave at level 3, so start resumes there.
        leftAtLevel(3);
        start();
        assertEquals(3, game.level);
        endSession();
        // Exactly alarm credits, enough for New game; the purchase test shows one fewer opens the
        // purchase window.
        setCredits(game.getResources().getInteger(R.integer.alarm));

        Phone.tap(game.gameButton);
        play(1000);

        assertEquals(1, game.level);
        assertEquals(1, game.sequelCount);
        // The new session has not ended, so no score is shown.
        assertFalse(game.sessionStarted);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.purch_bg).getVisibility());
        assertEquals(R.drawable.apprentice, shadowOf(((ImageView) game.findViewById(R.id.level)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keepLevelShowsTheReadyAdFirstAndChargesOffline() throws Exception {
        leftAtLevel(3);
        start();
        endSession();
        setCredits(20);
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Phone.tap(game.keepButton);
        // Keep level charges at the tap, before the ad is shown.
        assertEquals(20 - game.getResources().getInteger(R.integer.credi_keep_level), credits());
        Intent ad = shadowOf(game).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // No sequel starts until the player leaves the ad.
        assertEquals(0, game.sequelCount);

        watchAd(ad);
        controller.restart().resume();
        play(1000);

        assertFalse(game.needsRestart);
        assertEquals(3, game.level);
        assertEquals(1, game.sequelCount);
        assertFalse(game.sessionStarted);
    }

    @Test
    public void statisticsThenMyResultsAndBackOnePanelAtATime() throws Exception {
        // An earlier session: level 3, 1000 points, on a date that reads 05/05 in either order.
        SQLiteDatabase db = new CatalogDbHelper(RuntimeEnvironment.getApplication(), "bracelet", 1).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("sesion_date", "05/05/2020");
        row.put("sesion_time", 60);
        row.put("level", 3);
        row.put("sequels", 5);
        row.put("points", 1000);
        row.put("bonus", 0);
        db.insert("statistics", null, row);
        db.close();
        prefs("average_statistics").edit().putInt("av_level", 3).commit();
        start();
        endSession();

        Phone.tap(game.statButton);
        watchAd(shadowOf(game).getNextStartedActivity());
        // The statistics stay hidden while the ad is up.
        assertEquals(View.INVISIBLE, game.statistics.getVisibility());
        controller.restart().resume();
        play(1000);

        MyStatistics stats = game.statistics;
        assertEquals(View.VISIBLE, stats.getVisibility());
        assertEquals("1.000", text(stats, R.id.best_score_text));
        // The mean of the earlier 1000 and this session's 0.
        assertEquals("500", text(stats, R.id.av_score_text));
        assertEquals(R.drawable.stat_personal_down, imageOf(stats, R.id.trend_mark));
        assertEquals(R.drawable.stat_clerk, imageOf(stats, R.id.stat_level)); // (3 + 1) / 2
        assertEquals(View.INVISIBLE, game.buttonsLayout.getVisibility());

        Phone.tap(stats);
        play(1000);
        assertEquals(View.VISIBLE, game.myResultsLayout.getVisibility());
        assertEquals(View.INVISIBLE, stats.getVisibility());
        MyResults results = (MyResults) game.findViewById(R.id.results_table);
        String[] names = game.getResources().getStringArray(R.array.level_names);
        // Today's session comes before the earlier one in each pair of cells, with 0 points
        // against 1.000.
        String[] expected = {"Today", "05/05", "*", "*", "0", "1.000"};
        int[] cells = {1, 2, 6, 7, 11, 12};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(expected[i], ((TextView) results.getChildAt(cells[i])).getText().toString());
        }
        // Level names index from 0: this session's level 1, then the earlier level 3.
        assertEquals(names[0], ((TextView) results.getChildAt(21)).getText().toString());
        assertEquals(names[2], ((TextView) results.getChildAt(22)).getText().toString());

        View back = game.findViewById(R.id.back_btn);
        // The first back returns from the results to the statistics, and the second back returns
        // to the buttons and score.
        Phone.tap(back);
        play(1000);
        assertEquals(View.VISIBLE, stats.getVisibility());
        assertEquals(View.INVISIBLE, game.myResultsLayout.getVisibility());

        Phone.tap(back);
        play(1000);
        assertEquals(View.INVISIBLE, stats.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals(View.VISIBLE, game.buttonsLayout.getVisibility());
        assertEquals(View.VISIBLE, game.scoreLayout.getVisibility());
    }

    @Test
    public void buyCreditsInTheGamePaysOnlyWhenTheServiceDoes() throws Exception {
        start();
        endSession();
        // One below alarm, so New game opens the purchase window instead of starting.
        int few = game.getResources().getInteger(R.integer.alarm) - 1;
        setCredits(few);

        Phone.tap(game.gameButton);
        play(1000);
        View window = game.findViewById(R.id.purch_bg);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(game.purchaseOpen);
        assertEquals(0, game.sequelCount);

        // The billing client does not pay by default, so credits stay as they were.
        game.findViewById(R.id.buy1).performClick();
        play(500);
        assertEquals("Not purchased", ShadowToast.getTextOfLatestToast());
        assertEquals(few, credits());

        // Makes the next purchase pay; buy3 adds 1000 credits.
        BillingClient.payNextPurchase(true);
        game.findViewById(R.id.buy3).performClick();
        play(500);
        assertEquals(few + 1000, credits());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(String.valueOf(few + 1000)));

        // Closing the window starts the sequel that New game asked for.
        game.findViewById(R.id.exit).performClick();
        play(1000);
        assertEquals(View.INVISIBLE, window.getVisibility());
        assertFalse(game.purchaseOpen);
        assertFalse(game.purchasePending);
        assertEquals(1, game.sequelCount);
    }

    @Test
    public void sponsorsAddCreditsForTheWinBannerSessionBannerAndClosedAd() throws Exception {
        start();
        int sponsor = game.getResources().getInteger(R.integer.credi_sponsor);
        int sequel = game.getResources().getInteger(R.integer.credi_sequel_on);
        int before = credits();

        solve();
        play(1000);
        assertTrue(game.winning);
        // The win banner adds the sponsor credit.
        assertEquals(before + sponsor, credits());

        playUntil(() -> game.sequelCount == 2, 10000);
        endSession();
        // The next sequel online adds credi_sequel_on, and the session's banner adds another
        // sponsor credit.
        assertEquals(before + sponsor + sequel + sponsor, credits());

        Phone.tap(game.statButton);
        watchAd(shadowOf(game).getNextStartedActivity());
        play(500);
        // Closing the statistics ad adds one more sponsor credit.
        assertEquals(before + sponsor + sequel + sponsor + sponsor, credits());
    }

    @Test
    public void leavingAfterTheFirstSequelSavesAndTheNextStartRestoresOnce() throws Exception {
        start();
        SharedPreferences save = prefs("autosave");
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Leaving during the first sequel stores restore as false.
        assertFalse(save.getBoolean("restore", true)); // left during the first sequel
        controller.restart().resume();

        solve();
        playUntil(() -> game.sequelCount == 2 && !game.sequelRunning, 10000);
        int swaps = game.levelSwaps;
        long balance = game.balance;
        int time = game.pileGroup.score;
        assertEquals(1, swaps);
        assertTrue(balance > 0);

        // Destroyed after one win, so every autosave value is written.
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();
        assertTrue(save.getBoolean("restore", false));
        assertEquals(1, save.getInt("level", 0));
        assertEquals(swaps, save.getInt("lev_swaps", -1));
        assertEquals(0, save.getInt("bonus", -1));
        assertEquals(balance, save.getLong("balance", -1));
        assertEquals(1, save.getInt("seq_cnt", -1));
        assertEquals(time, save.getInt("time", -1));

        start();
        // The restore flag is cleared when read, so a later start does not restore again.
        assertFalse(save.getBoolean("restore", true));
        assertEquals(swaps, game.levelSwaps);
        assertEquals(balance, game.balance);
        // The restored session continues with its second sequel.
        assertEquals(2, game.sequelCount);
        assertEquals(View.VISIBLE, game.findViewById(R.id.lev_swaps).findViewWithTag("lj1").getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.lev_swaps).findViewWithTag("lj2").getVisibility());
    }

    @Test
    public void unlockingAfterALockedResumeRestartsTimersAndMusic() throws Exception {
        start();
        controller.pause();
        // Locked between pause and resume, so the game resumes under the keyguard.
        lock(true);
        controller.resume();
        // Read before time passes; the same value afterwards shows the yellow timer is held.
        int left = game.pileGroup.yellowRemaining;
        play(1000);
        assertTrue(game.keyguardLocked);
        assertEquals(left, game.pileGroup.yellowRemaining);
        assertFalse(game.backgroundMusic.isPlaying());

        unlock();
        play(1000);
        assertFalse(game.keyguardLocked);
        assertTrue(game.pileGroup.yellowRemaining < left);
        assertTrue(game.backgroundMusic.isPlaying());
    }

    @Test
    public void unlockingAfterASessionShowsPendingStatisticsWithMusic() throws Exception {
        start();
        endSession();
        Phone.tap(game.statButton);
        watchAd(shadowOf(game).getNextStartedActivity());
        lock(true);
        controller.restart().resume();
        play(1000);
        // The statistics wait for the unlock instead of showing.
        assertTrue(game.needsStatsShow);
        assertEquals(View.INVISIBLE, game.statistics.getVisibility());
        assertFalse(game.sessionWinMusic.isPlaying());

        unlock();
        play(1000);
        assertFalse(game.needsStatsShow);
        assertEquals(View.VISIBLE, game.statistics.getVisibility());
        assertTrue(game.sessionWinMusic.isPlaying());
    }

    /** A previous run left an autosave at this level. */
    private static void leftAtLevel(int level) {
        prefs("autosave").edit().putBoolean("restore", true).putInt("level", level).commit();
    }

    /** Starts the game and plays its first sequel's intro. */
    private void start() throws InterruptedException {
        Phone.media();
        // Tracks play an hour: Robolectric 4.18.1 doubles a looping player's events on every
        // loop, so no looping music may complete during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        controller = Robolectric.buildActivity(Bracelet.class).setup();
        game = controller.get();
        // Waits for the first sequel's intro to end, within 5 s.
        playUntil(() -> game.sequelCount > 0 && !game.sequelRunning, 5000);
        // Joins the sound and music loaders, so the players exist before tests check whether they
        // are playing.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (loader instanceof SwapSoundLoaderThread || loader instanceof LevelSoundLoaderThread
                    || loader instanceof WinMusicLoaderThread) {
                Phone.join(loader);
            }
        }
    }

    /** Lets the time run out until the session's score and buttons are shown. */
    private void endSession() {
        // A bound of 150 s, enough for all three phases to run out.
        playUntil(() -> game.sessionStarted, 150000);
        // Extra time for the score and buttons to show.
        play(500);
    }

    /** Lets the player leave the shown ad (the stand-in's AdActivity) by a tap. */
    private void watchAd(Intent ad) {
        // The game is paused and stopped while the ad covers it.
        controller.pause().stop();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, ad).setup();
        Phone.tap(screen.get().getWindow().getDecorView());
        // The tap on the ad's window closes the ad.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        Phone.idle(100);
    }

    /** Makes the move the game's own solver gives (the rings here are one move from solved) by touch. */
    private void solve() {
        PuzzleSolver puzzle = game.puzzle;
        if (!puzzle.solved) {
            Phone.tapOn(game.board, game.board.getChildAt(0));
        }
        // Children 25 to 32 are the touch areas for positions 1 to 8.
        Phone.tapOn(game.board, game.board.getChildAt(24 + (puzzle.solved ? puzzle.hint : puzzle.pair[0])));
    }

    private void lock(boolean locked) {
        // Restricted input mode makes the keyguard report the screen as locked.
        shadowOf((android.app.KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
    }

    private void unlock() {
        lock(false);
        // The game learns of the unlock from this broadcast.
        game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    private void playUntil(BooleanSupplier done, long maxMs) {
        // Fails the test if the condition did not hold within maxMs.
        Phone.play(game, done, maxMs, 100);
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms pass on the main looper, drawing the window every 100 ms so view animations run. */
    private void play(long ms) {
        Phone.play(game, () -> false, ms, 100);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private int credits() {
        return prefs("credits_pref").getInt("credit", 0);
    }

    private void setCredits(int credits) {
        prefs("credits_pref").edit().putInt("credit", credits).commit();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int imageOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
