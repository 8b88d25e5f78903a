/*
 * Drives the GameLaunch menu under Robolectric through its real views and main looper. Each test
 * builds the activity with menu() or laterMenu(), which wait for the preload thread and the music
 * player and then idle past the intro. Tests then tap views through Phone and check the activities
 * started for result, SharedPreferences and the players' state. Whether a purchase succeeds is
 * decided by BillingClient.payNextPurchase. Some tests wrap the activity's billing listeners
 * (archivedRefundListener, processCallback, queryListener) to record each call and then forward it
 * to the original. The shared controller lets lifecycle steps be driven after the build.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import game.bracelet.free.billing.BillingClient;
import game.bracelet.free.billing.ConsumeListener;
import game.bracelet.free.billing.CreditsPurchaseListener;
import game.bracelet.free.billing.InventoryListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The menu (GameLaunch): each job from the start, through the real views and the looper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameLaunchTest {

    /**
     * Set by menu() or by the test itself, so later pause/stop/restart calls act on the same
     * activity the test inspects.
     */
    private ActivityController<GameLaunch> controller;

    /**
     * JUnit runs this after every test, failing ones too, so a successful purchase armed by one
     * test never carries into the next.
     */
    @After
    public void payNothing() {
        BillingClient.payNextPurchase(false);
    }

    // ---- jobs ----

    @Test
    public void firstRunAwardsCreditsAndUnlocksPlayOnlyAfterTutorial() throws Exception {
        // No first_run preference is written here, so the activity sees a first start and awards
        // the initial credits.
        GameLaunch launch = menu();
        assertEquals(launch.getResources().getInteger(R.integer.initial), credits(launch));
        ImageView cont = launch.findViewById(R.id.cont);
        // Before the tutorial has been opened, play is drawn at alpha 85 and a tap on it starts
        // nothing.
        assertEquals(85, cont.getImageAlpha());

        Phone.tap(cont);
        assertNull(shadowOf(launch).getNextStartedActivityForResult());

        // Opening the tutorial is what unlocks play: afterwards play is at full alpha 255 and
        // starts Bracelet.
        Phone.tap(launch.findViewById(R.id.tutorial));
        assertStarted(launch, Tutorial1.class);
        assertEquals(255, cont.getImageAlpha());
        Phone.tap(cont);
        assertStarted(launch, Bracelet.class);
    }

    @Test
    public void playSavesSettingsReleasesBillingAndStartsBracelet() throws Exception {
        GameLaunch launch = laterMenu();
        Phone.tap(launch.findViewById(R.id.cont));

        // Tapping play writes both toggles, still on, to sound_music, drops billingHelper and
        // stops the music before Bracelet is started.
        SharedPreferences saved = launch.getSharedPreferences("sound_music", 0);
        assertTrue(saved.getBoolean("music", false) && saved.getBoolean("sounds", false));
        assertNull(launch.billingHelper);
        assertFalse(launch.musicPlayer.isPlaying());
        assertStarted(launch, Bracelet.class);
    }

    @Test
    public void tutorialStartsTutorial1() throws Exception {
        GameLaunch launch = laterMenu();
        Phone.tap(launch.findViewById(R.id.tutorial));
        assertNull(launch.billingHelper);
        assertStarted(launch, Tutorial1.class);
    }

    @Test
    public void musicAndSoundTogglesAreWhatBraceletReads() throws Exception {
        GameLaunch launch = laterMenu();
        ImageView music = launch.findViewById(R.id.music);
        ImageView sounds = launch.findViewById(R.id.sounds);
        // Music is already playing when the menu is shown, so the first tap turns it off and the
        // second turns it back on, with the icon following each time.
        assertTrue(launch.musicPlayer.isPlaying());

        Phone.tap(music);
        assertFalse(launch.musicPlayer.isPlaying());
        assertEquals(R.drawable.music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        Phone.tap(music);
        assertTrue(launch.musicPlayer.isPlaying());
        assertEquals(R.drawable.music_on, shadowOf(music.getDrawable()).getCreatedFromResId());

        Phone.tap(sounds);
        assertEquals(R.drawable.sounds_off, shadowOf(sounds.getDrawable()).getCreatedFromResId());
        Phone.idle(1000);
        Phone.tap(launch.findViewById(R.id.cont));
        // With sounds switched off, the tap on play must not start the tap sound.
        assertFalse("tap sound is off", launch.soundPlayer.isPlaying());

        // Bracelet is built from the very intent the menu started, so musicOn and soundOn show
        // what the game receives after the toggles: music on, sounds off.
        Bracelet game = Robolectric.buildActivity(Bracelet.class, started(launch).intent).create().get();
        assertTrue(game.musicOn);
        assertFalse(game.soundOn);
    }

    @Test
    public void buyCreditsWindowBuysAndCloses() throws Exception {
        GameLaunch launch = laterMenu();
        List<String> bought = new ArrayList<>();
        List<Boolean> consumed = new ArrayList<>();
        // Each wrapper records the call and then forwards it, so the purchase and consume flow
        // still runs to completion.
        CreditsPurchaseListener purchases = launch.archivedRefundListener;
        launch.archivedRefundListener = (result, purchase) -> {
            // A failed purchase arrives with a null purchase and is recorded as "none". Otherwise
            // the sku field is read by reflection and joined with the credit count.
            bought.add(purchase == null ? "none"
                    : ReflectionHelpers.getField(purchase, "sku") + "/" + purchase.getCredits());
            purchases.onCreditsPurchase(result, purchase);
        };
        ConsumeListener consumes = launch.processCallback;
        launch.processCallback = result -> {
            consumed.add(result.isSuccess());
            consumes.onConsume(result);
        };

        int start = credits(launch);
        openPurchase(launch);
        // While the purchase window is open, every menu control and buy_now itself are hidden.
        for (int id : new int[] {R.id.cont, R.id.tutorial, R.id.music, R.id.sounds, R.id.buy_now}) {
            assertEquals(View.INVISIBLE, launch.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, launch.findViewById(R.id.purch_bg).getVisibility());

        // No purchase is armed yet, so this one fails: the toast says "Not purchased" and the
        // balance is unchanged.
        launch.findViewById(R.id.buy1).performClick();
        Phone.idle(100);
        assertEquals("Not purchased", ShadowToast.getTextOfLatestToast());
        assertEquals(start, credits(launch));

        int[] buttons = {R.id.buy1, R.id.buy2, R.id.buy3};
        // buy1 adds 200, buy2 500 and buy3 1000, so the running balance is start+200, start+700
        // and start+1700.
        int[] expected = {start + 200, start + 700, start + 1700};
        for (int i = 0; i < 3; i++) {
            // Armed before each click. The consumed list then shows each of the three paid
            // purchases consumed successfully.
            BillingClient.payNextPurchase(true);
            launch.findViewById(buttons[i]).performClick();
            Phone.idle(100);
            assertEquals(expected[i], credits(launch));
            // The success toast ends with the new balance.
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(String.valueOf(expected[i])));
        }
        assertEquals(List.of("none", "credits_200/200", "credits_500/500", "credits_1000/1000"), bought);
        assertEquals(List.of(true, true, true), consumed);

        launch.findViewById(R.id.exit).performClick();
        // The condition never becomes true, so the whole 800/50 frame run is played and the
        // closing animation finishes.
        Phone.play(launch, () -> false, 800, 50);
        assertEquals(View.INVISIBLE, launch.findViewById(R.id.purch_bg).getVisibility());
        for (int id : new int[] {R.id.cont, R.id.tutorial, R.id.music, R.id.sounds, R.id.buy_now}) {
            assertEquals(View.VISIBLE, launch.findViewById(id).getVisibility());
        }
        Phone.tap(launch.findViewById(R.id.cont));
        assertStarted(launch, Bracelet.class);
    }

    @Test
    public void returnRenewsBillingAndUnlockRestartsMusic() throws Exception {
        GameLaunch launch = laterMenu();
        Phone.tap(launch.findViewById(R.id.cont));
        IntentForResult game = started(launch);
        // A one-element array, so the lambda below can count the calls.
        int[] queries = {0};
        InventoryListener inventory = launch.queryListener;
        launch.queryListener = (result, owned) -> {
            queries[0]++;
            inventory.onInventory(result, owned);
        };
        // The activity is stopped and the screen locked before the game's result arrives, as
        // happens when the phone locks during play.
        controller.pause().stop();
        lock(true);

        // Delivering RESULT_OK and restarting must recreate billingHelper, set serviceInit and
        // query the inventory exactly once. Music stays off while the keyguard is locked.
        shadowOf(launch).receiveResult(game.intent, Activity.RESULT_OK, null);
        controller.restart().start().resume();
        Phone.idle(100);
        assertNotNull(launch.billingHelper);
        assertTrue(launch.serviceInit);
        assertEquals("set up, then looked for unconsumed purchases", 1, queries[0]);
        assertFalse(launch.musicPlayer.isPlaying());

        // Unlocking alone is not enough: the USER_PRESENT broadcast is what restarts the music.
        lock(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Phone.idle(100);
        assertTrue(launch.musicPlayer.isPlaying());

        // A purchase through the renewed billing helper works: buy2 adds 500.
        int start = credits(launch);
        BillingClient.payNextPurchase(true);
        openPurchase(launch);
        launch.findViewById(R.id.buy2).performClick();
        Phone.idle(100);
        assertEquals(start + 500, credits(launch));
    }

    // ---- rules ----

    @Test
    public void laterStartsKeepTheBalanceAndPlayIsOpen() throws Exception {
        GameLaunch first = menu();
        // The balance is written directly, so the second start can show whether it is kept or
        // reset to the initial award.
        first.getSharedPreferences("credits_pref", 0).edit().putInt("credit", 20).commit();
        controller.pause().stop().destroy();

        // menu() again writes no first_run flag, so the first start must itself have marked the
        // first run as done. Play is opaque and starts Bracelet without the tutorial, and the
        // balance of 20 is not replaced by the initial award.
        GameLaunch again = menu();
        assertNotSame(first, again);
        assertEquals(20, credits(again));
        assertEquals(255, ((ImageView) again.findViewById(R.id.cont)).getImageAlpha());
        Phone.tap(again.findViewById(R.id.cont));
        assertStarted(again, Bracelet.class);
    }

    @Test
    public void pressesAreIgnoredWhilePurchaseWindowIsMoving() throws Exception {
        GameLaunch launch = laterMenu();
        int start = credits(launch);
        // No frames are played after buy_now, so the window is still opening. The taps below must
        // start nothing and leave musicCtl and soundCtl unchanged.
        Phone.tap(launch.findViewById(R.id.buy_now));
        for (int id : new int[] {R.id.cont, R.id.tutorial, R.id.music, R.id.sounds}) {
            Phone.tap(launch.findViewById(id));
        }
        assertNull(shadowOf(launch).getNextStartedActivityForResult());
        assertTrue(launch.musicCtl && launch.soundCtl);

        // Buy buttons answer only once the window is fully open, and not once it closes.
        BillingClient.payNextPurchase(true);
        // This buy comes before the window is fully open, and the buy after exit comes while it is
        // closing. Both are ignored, so the armed purchase never pays and the balance stays at
        // start.
        launch.findViewById(R.id.buy1).performClick();
        Phone.play(launch, () -> false, 800, 50);
        launch.findViewById(R.id.exit).performClick();
        launch.findViewById(R.id.buy1).performClick();
        Phone.tap(launch.findViewById(R.id.music));
        Phone.idle(100);
        assertEquals(start, credits(launch));
        assertTrue("closing window ignores music", launch.musicCtl);
        // After the idle the window has closed, so this music tap is handled and turns musicCtl
        // off.
        Phone.tap(launch.findViewById(R.id.music));
        assertFalse("closed window", launch.musicCtl);
    }

    @Test
    public void musicSwitchedOffStaysOffThroughResumeAndUnlock() throws Exception {
        GameLaunch launch = laterMenu();
        // Music is switched off, then the activity passes through pause, a locked resume, an
        // unlock broadcast and another pause/resume. None of these may restart the music.
        Phone.tap(launch.findViewById(R.id.music));
        controller.pause();
        lock(true);
        controller.resume();
        lock(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Phone.idle(100);
        assertFalse(launch.musicPlayer.isPlaying());
        controller.pause().resume();
        assertFalse(launch.musicPlayer.isPlaying());
    }

    /** No players (the loaders not done, or the phone refused the tracks): the music switch and leaving still work. */
    @Test
    public void musicSwitchAndLeavingWorkWithoutThePlayers() throws Exception {
        // Built without Phone.media(), so the preload ends with no players. The music tap must
        // still flip musicCtl, and finish plus destroy must not fail on the null players.
        controller = Robolectric.buildActivity(GameLaunch.class).setup();
        GameLaunch launch = controller.get();
        Phone.join(launch.preloadThread);
        assertNull(launch.soundPlayer);
        Phone.tap(launch.findViewById(R.id.music));
        assertFalse(launch.musicCtl);
        launch.finish();
        controller.pause().stop().destroy();
    }

    // ---- helpers ----

    /** The menu after the intro, on a phone where the tutorial was already opened once. */
    private GameLaunch laterMenu() throws Exception {
        // Written to the application's preferences before the build, so the activity starts past
        // its first run.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_run", 0)
                .edit().putBoolean("first", false).commit();
        return menu();
    }

    private GameLaunch menu() throws Exception {
        // Called before the build, so the preload thread can create the players. Compare the test
        // that omits it and gets none.
        Phone.media();
        controller = Robolectric.buildActivity(GameLaunch.class).setup();
        GameLaunch launch = controller.get();
        Phone.join(launch.preloadThread);
        // musicPlayer can still be null when the preload thread ends. Polling up to 100 times 100
        // ms bounds the wait at about 10 s.
        for (int i = 0; i < 100 && launch.musicPlayer == null; i++) {
            Thread.sleep(100);
        }
        // Seven seconds of looper time in total, after which introShown must hold.
        Phone.idle(2000);
        Phone.idle(5000);
        assertTrue(launch.introShown);
        return launch;
    }

    /** buy_now, then frames until the menu fade has ended. */
    private static void openPurchase(GameLaunch launch) {
        Phone.tap(launch.findViewById(R.id.buy_now));
        // The condition never becomes true, so all the frames are played and the window is fully
        // open; purchaseStatus confirms it.
        Phone.play(launch, () -> false, 800, 50);
        assertTrue(launch.purchaseStatus);
    }

    private static void lock(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Both restricted input mode and the keyguard lock are set together, so the activity sees
        // the phone as locked whichever of the two it checks.
        shadowOf(keyguard).setinRestrictedInputMode(locked);
        shadowOf(keyguard).setKeyguardLocked(locked);
    }

    private static int credits(GameLaunch launch) {
        // Returns -1 when no balance is stored, so a missing balance fails equality checks instead
        // of passing as zero.
        return launch.getSharedPreferences("credits_pref", 0).getInt("credit", -1);
    }

    private static IntentForResult started(GameLaunch launch) {
        // Each call consumes one started activity, so a test can check a start only once.
        IntentForResult next = shadowOf(launch).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        return next;
    }

    private static void assertStarted(GameLaunch launch, Class<?> activity) {
        IntentForResult next = started(launch);
        assertEquals(activity.getName(), next.intent.getComponent().getClassName());
        // Both Tutorial1 and Bracelet are started for result with request code 10.
        assertEquals(10, next.requestCode);
    }
}
