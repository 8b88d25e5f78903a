/*
 * Drives the Leaderboard score page under Robolectric. start() builds it and waits until both
 * banners have added their sponsor credits; tests then tap controls and check credits_pref, the
 * name_city preferences, toasts and started intents. A submit runs a SendScoreThread that posts
 * JSON to a local HTTP server on PORT, either ScoreServer or a handler that answers 500.
 * awaitSend() joins that thread, and posted() reads back what the server received.
 * playedTwoSessions() fills the statistics table and the average_statistics preferences so the
 * post has real values. Pausing the Choreographer before each test keeps frames tied to the clock.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

/**
 * The score page (Leaderboard), started as LeaderboardOpenTouchListener starts it, with the
 * statistics the game leaves behind: name and city fields, submit to the score server stand-in,
 * the web leaderboard, Facebook/Rate/Share and back, and the banners' sponsor credits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaderboardTest {

    /**
     * Used by both the server and posted(). bind() retries while an earlier run still holds the
     * port.
     */
    private static final int PORT = 8765;
    /**
     * Stays null when a test starts no server, or after a test stops its server itself.
     */
    private HttpServer server;

    /**
     * The phone's frames come with the clock (one per frame delay while idling), as on a device.
     * By default Robolectric advances the clock itself on each frame, so one idle plays every
     * running animation to its end, and with the looping background music this page starts it
     * spun for many minutes.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        // Skipped when no server is running, so tests without one do not fail in teardown.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void nameAndCityClearTheirPlaceholderOnTheFirstTapOnly() {
        Leaderboard board = start();
        EditText name = board.findViewById(R.id.nickname_txt);
        EditText city = board.findViewById(R.id.city_txt);
        assertEquals(str(R.string.default_nickname), name.getText().toString());
        assertEquals(str(R.string.city_name), city.getText().toString());

        // The first tap on each field clears its default text. Later taps must keep the typed
        // text.
        Phone.tap(name);
        Phone.tap(city);
        assertEquals("", name.getText().toString());
        assertEquals("", city.getText().toString());
        name.setText("Ann");
        city.setText("Rome");
        Phone.tap(name);
        Phone.tap(city);
        assertEquals("Ann", name.getText().toString());
        assertEquals("Rome", city.getText().toString());
    }

    @Test
    public void submitPostsTheNewestSessionAndOnOkCreditsAndOpensTheLeaderboard() throws Exception {
        server = bind(() -> ScoreServer.start(PORT));
        playedTwoSessions();
        Leaderboard board = start();
        // Read after start(), so the banners' sponsor credits are already counted and only the
        // submit award shows in the difference.
        int credit = credit();
        EditText name = board.findViewById(R.id.nickname_txt);
        EditText city = board.findViewById(R.id.city_txt);
        Phone.tap(name);
        name.setText("Annabel Lee-Smith");          // 17 chars: 12 are kept
        city.setText("Rome" + "x".repeat(30));       // 34 chars: 30 are kept
        Phone.tap(board.findViewById(R.id.leader));
        awaitSend();

        String keptName = "Annabel Lee-";
        String keptCity = ("Rome" + "x".repeat(30)).substring(0, 30);
        JSONObject json = lastPosted();
        assertEquals(keptName, json.getString("nickname"));
        assertEquals(keptCity, json.getString("city"));
        // The session fields come from the newest row (time 95, points 700, bonus 45). The a_
        // fields come from average_statistics: av_points 450 plus av_bonus 30 gives 480, and
        // av_sequels gives 4.
        assertEquals(700 + 45, json.getLong("total"));   // newest row: points + bonus
        assertEquals("Inspector", json.getString("s_level"));
        assertEquals(2, json.getInt("s_ordinal"));
        assertEquals(95, json.getInt("session_spent_time"));
        assertEquals("Clerk", json.getString("a_s_level"));
        assertEquals("01/02/2024", json.getString("a_session_date"));
        assertEquals(4, json.getInt("a_sqs_total"));
        assertEquals(450 + 30, json.getLong("a_total"));

        SharedPreferences nameCity = board.getSharedPreferences("name_city", Context.MODE_PRIVATE);
        // On an OK answer the page marks the score as sent, adds credi_send to the balance and
        // shows the award in the bonus label.
        assertTrue(nameCity.getBoolean("json_already_sent", false));
        int send = board.getResources().getInteger(R.integer.credi_send);
        assertEquals(credit + send, credit());
        assertEquals(str(R.string.cred_plus) + send, text(board, R.id.bonus_total_lbrd));
        // The web leaderboard opens with the kept name and city, URI-encoded into its query.
        Intent page = shadowOf(board).getNextStartedActivity();
        assertEquals(Uri.parse(str(R.string.leaderboard_url) + "?nickname=" + Uri.encode(keptName)
                + "&city=" + Uri.encode(keptCity)), page.getData());
        assertTrue(board.welcomeShown);
        assertEquals(str(R.string.welcome_title) + keptName, text(board, R.id.welcome));
        assertEquals(keptCity, text(board, R.id.wel_city));

        // Back later in the same session: the saved name and city fill the fields, and a
        // second submit only shows the welcome.
        Leaderboard again = start();
        name = again.findViewById(R.id.nickname_txt);
        assertEquals(keptName, name.getText().toString());
        Phone.tap(name);
        assertEquals(keptName, name.getText().toString());
        assertEquals(keptCity, ((EditText) again.findViewById(R.id.city_txt)).getText().toString());
        Phone.tap(again.findViewById(R.id.leader));
        awaitSend();
        assertTrue(again.welcomeShown);
        // The server's page has one title line, so the line count minus one is the number of
        // scores received. It is still 1: the second submit posted nothing and opened no page.
        assertEquals(1, posted().split("\n").length - 1);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void submitShowsTheNotifToastOnAnErrorStatusAndWithNoServer() throws Exception {
        playedTwoSessions();
        server = bind(() -> {
            // Answers every /score post with status 500 and no body (length -1).
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.createContext("/score", exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            s.start();
            return s;
        });
        // The first attempt gets an error status; the second finds no listener, so the post
        // throws. Both must end the same way.
        for (int attempt = 0; attempt < 2; attempt++) {
            if (attempt == 1) {
                server.stop(0);      // nothing listens now: the post throws
                server = null;
            }
            // Reset so the toast checked below can only come from this attempt.
            ShadowToast.reset();
            Leaderboard board = start();
            int credit = credit();
            Phone.tap(board.findViewById(R.id.leader));
            awaitSend();
            // On any failure the page shows toast_notif and leaves json_already_sent unset. It
            // adds no credit and opens no page, but still shows the welcome.
            assertEquals(str(R.string.toast_notif), ShadowToast.getTextOfLatestToast());
            assertFalse(board.getSharedPreferences("name_city", Context.MODE_PRIVATE)
                    .getBoolean("json_already_sent", false));
            assertEquals(credit, credit());
            assertNull(shadowOf(board).getNextStartedActivity());
            assertTrue(board.welcomeShown);
        }
    }

    /** Offline, and before any session is stored. */
    @Test
    public void submitOfflineShowsTheNoNetworkToastAndTheWelcomeAsAnonymous() {
        Leaderboard board = start();
        // With no active network the page posts nothing and shows toast_notif1. No session is
        // stored and no name was typed, so the welcome uses the anonymous nickname and nothing is
        // saved to name_city.
        shadowOf(connectivity(board)).setActiveNetworkInfo(null);
        Phone.tap(board.findViewById(R.id.leader));
        Phone.idle(500);

        assertEquals(str(R.string.toast_notif1), ShadowToast.getTextOfLatestToast());
        assertTrue(board.welcomeShown);
        assertEquals(str(R.string.welcome_title) + str(R.string.anonymous_nickname), text(board, R.id.welcome));
        SharedPreferences nameCity = board.getSharedPreferences("name_city", Context.MODE_PRIVATE);
        assertNull(nameCity.getString("name", null));
        assertFalse(nameCity.getBoolean("json_already_sent", false));
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void leaderboardButtonOpensThePageOnlineAndToastsOffline() {
        Leaderboard board = start();
        EditText name = board.findViewById(R.id.nickname_txt);
        Phone.tap(name);
        name.setText("Ann Lee");
        ((EditText) board.findViewById(R.id.city_txt)).setText("");
        Phone.tap(board.findViewById(R.id.lbrd_btn));
        Intent page = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(str(R.string.leaderboard_url) + "?nickname=Ann%20Lee&city="
                + Uri.encode(str(R.string.city_name))), page.getData());

        // A network that is present but disconnected counts as offline: the button shows
        // toast_buttons and opens nothing.
        shadowOf(connectivity(board)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                NetworkInfo.State.DISCONNECTED));
        Phone.tap(board.findViewById(R.id.lbrd_btn));
        assertEquals(str(R.string.toast_buttons), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void facebookAndRateCreditOnlyTheFirstVisitEverThenOpenTheirPages() {
        // Each row holds the button id, its credit resource and the string holding the page it
        // opens.
        int[][] buttons = {{R.id.fbook_btn, R.integer.credi_fbook, R.string.facebook},
                {R.id.rate_btn, R.integer.credi_rateit, R.string.rate_it}};
        for (int[] b : buttons) {
            for (int visit = 0; visit < 2; visit++) {
                Leaderboard board = start();
                int credit = credit();
                Phone.tap(board.findViewById(b[0]));
                // The award is kept in credits_pref across builds, so only the first visit pays.
                // The page opens on both visits.
                int award = visit == 0 ? board.getResources().getInteger(b[1]) : 0;
                assertEquals(credit + award, credit());
                Intent page = shadowOf(board).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, page.getAction());
                assertEquals(Uri.parse(str(b[2])), page.getData());
            }
        }
    }

    @Test
    public void shareCreditsWritesTheIconAndOpensTheChooser() {
        // Storage is reported mounted so the page can write icon2.png before sharing it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Leaderboard board = start();
        int credit = credit();
        Phone.tap(board.findViewById(R.id.share_btn));

        int share = board.getResources().getInteger(R.integer.credi_shareit);
        assertEquals(credit + share, credit());
        assertEquals(str(R.string.cred_plus) + share, text(board, R.id.bonus_total_lbrd));
        File icon = new File(Environment.getExternalStorageDirectory(), "icon2.png");
        assertTrue(icon.length() > 0);
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the written PNG as a file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(icon), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backClosesOnlyOnceTheWelcomeShowsAndTheBannersAddSponsorCredits() {
        Leaderboard board = start();
        // Each of the two banners reports one (blank) ad to AdLoadListener.
        int sponsor = board.getResources().getInteger(R.integer.credi_sponsor);
        // Both banners add credi_sponsor to the balance, but the label shows a single award, the
        // latest one.
        assertEquals(2 * sponsor, credit());
        assertEquals(str(R.string.cred_plus) + sponsor, text(board, R.id.bonus_total_lbrd));

        // Back is ignored until the welcome is showing.
        Phone.tap(board.findViewById(R.id.back_btn));
        assertFalse(board.isFinishing());
        // With the score already marked as sent, the submit tap only shows the welcome, as the
        // second submit in the upload test does.
        board.getSharedPreferences("name_city", Context.MODE_PRIVATE).edit()
                .putBoolean("json_already_sent", true).commit();
        Phone.tap(board.findViewById(R.id.leader));
        assertTrue(board.welcomeShown);
        Phone.tap(board.findViewById(R.id.back_btn));
        assertTrue(board.isFinishing());
    }

    /** Left at once: its music is never started later, and the players not yet made are not released. */
    @Test
    public void pageLeftAtOnceClosesAndStartsNoMusicLater() throws Exception {
        Phone.media();
        // Only created, never resumed, then finished and destroyed at once.
        ActivityController<Leaderboard> controller = Robolectric.buildActivity(Leaderboard.class).create();
        Leaderboard board = controller.get();
        board.finish();
        controller.destroy();
        // Any DelayedStartThread is joined, up to 5 s each. player must then still be null: the
        // late start made no player after the page was gone.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DelayedStartThread) {
                t.join(5000);
            }
        }
        assertNull(board.player);
    }

    // ---- helpers ----

    private static Leaderboard start() {
        // Prepares media so the page's players can be made.
        Phone.media();
        int credit = credit();
        Leaderboard board = Robolectric.buildActivity(Leaderboard.class).setup().get();
        // Until both banners' (blank) ads have reached AdLoadListener; bounded.
        int sponsor = board.getResources().getInteger(R.integer.credi_sponsor);
        // Up to 40 idles of 50 ms, about 2 s, until the balance has risen by both sponsor awards.
        // It returns without failing if the awards never arrive.
        for (int i = 0; i < 40 && credit() < credit + 2 * sponsor; i++) {
            Phone.idle(50);
        }
        return board;
    }

    /** Two finished sessions, stored as Bracelet.endSequel stores them. */
    private static void playedTwoSessions() {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the same database, name and version that the game's statistics are read from.
        SQLiteDatabase db = new CatalogDbHelper(app, "bracelet", 1).getWritableDatabase();
        int[][] sessions = {{60, 1, 3, 200, 15}, {95, 3, 5, 700, 45}};  // time, level, sequels, points, bonus
        for (int[] s : sessions) {
            ContentValues values = new ContentValues();
            // The column names, including sesion_date and sesion_time, are the table's own
            // spelling.
            values.put("sesion_date", "01/02/2024");
            values.put("sesion_time", s[0]);
            values.put("level", s[1]);
            values.put("sequels", s[2]);
            values.put("points", s[3]);
            values.put("bonus", s[4]);
            values.put("excellent_bonus", 0);
            db.insert("statistics", null, values);
        }
        db.close();
        // The averages are kept in preferences, separate from the rows, and become the a_ fields
        // of the post.
        app.getSharedPreferences("average_statistics", Context.MODE_PRIVATE).edit()
                .putString("first_date", "01/02/2024").putInt("av_level", 2).putInt("av_sequels", 4)
                .putLong("av_points", 450L).putInt("av_bonus", 30).commit();
    }

    /** Waits (bounded) for the score upload the tap started, then plays what it posted. */
    private static void awaitSend() throws InterruptedException {
        // Joins every SendScoreThread for up to 15 s and fails if it is still alive. The idle that
        // follows lets the results posted to the main looper run: toast, credits and welcome.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SendScoreThread) {
                t.join(15000);
                assertFalse("score upload still running", t.isAlive());
            }
        }
        Phone.idle(500);
    }

    /** The stand-in's /leaderboard page: a title line, then each score it received. */
    private static String posted() throws Exception {
        // The server listens on the loopback address, so this read needs no network.
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/leaderboard").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject lastPosted() throws Exception {
        // Scores are appended one per line, so the last line is the newest post.
        String[] lines = posted().split("\n");
        return new JSONObject(lines[lines.length - 1]);
    }

    /** Binds the port, retrying for a while if another run still holds it. */
    private static HttpServer bind(Callable<HttpServer> starter) throws Exception {
        // Retries every 500 ms and rethrows after the 41st BindException, a wait of about 20 s.
        for (int i = 0; ; i++) {
            try {
                return starter.call();
            } catch (BindException e) {
                if (i >= 40) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static ConnectivityManager connectivity(Leaderboard board) {
        return (ConnectivityManager) board.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static int credit() {
        // Defaults to 0, so with an empty balance start()'s comparison begins from zero.
        return RuntimeEnvironment.getApplication().getSharedPreferences("credits_pref", Context.MODE_PRIVATE)
                .getInt("credit", 0);
    }

    private static String text(Leaderboard board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
