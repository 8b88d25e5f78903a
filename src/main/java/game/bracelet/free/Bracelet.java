/*
 * Runs a jewel-swapping puzzle game as a single activity that builds its own board, pile timer,
 * score panels, statistics and purchase screen, and positions them from the screen size and
 * orientation. A session is a chain of sequels: fadeInBoard clears the board and calls
 * startNextSequel, which picks an unused catalog entry from the SQLite database, rotates its token
 * string, loads jewel bitmaps and hands them to the board's intro animation. Animation ends come
 * back through onAnimationEnd, which dispatches on the animation's class name to finishSequel, to
 * the replay of recorded swaps, or to the reset that starts the next sequel. endSequel closes a
 * session by writing a statistics row and running averages to preferences. Many boolean fields are
 * shared between these paths, the Handler tasks and the lifecycle methods, notably inBackground,
 * which defers work from onPause to onResume.
 */
package game.bracelet.free;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import game.bracelet.free.billing.BillingClient;
import game.bracelet.free.billing.ConsumeListener;
import game.bracelet.free.billing.CreditsPurchaseListener;
import game.bracelet.free.billing.InventoryListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class Bracelet extends Activity implements Animation.AnimationListener {
	/**
	 * Created while the activity is constructed on the main thread, so every task posted through
	 * it runs on the UI thread alongside the animation callbacks.
	 */
	Handler handler = new Handler();
	/**
	 * Handed to the board's constructor in onCreate; the other three tasks are posted from this
	 * class.
	 */
	Runnable startSequelTask = new StartSequelRunnable(this);
	/**
	 * Posted together with shuffleTask after a win in finishSequel; both are removed again by the
	 * reset in onAnimationEnd and by onReplayTouch, so neither fires for a sequel that has already
	 * moved on.
	 */
	Runnable winAnimationTask = new WinAnimationRunnable(this);
	Runnable shuffleTask = new ShuffleRunnable(this);
	/**
	 * Posted by fadeOutBoard, by the replay-exhausted branches of onAnimationEnd and, with a
	 * win_timer4 delay, when a WinAnimation ends; those callers skip posting while inBackground is
	 * set.
	 */
	Runnable hideSequelScoreTask = new HideSequelScoreRunnable(this);
	
	BraceletViewGroup1 board = null;
	/**
	 * Opened writable in onCreate and closed in onDestroy; this class picks and marks rows in the
	 * catalog table and inserts into and trims the statistics table.
	 */
	SQLiteDatabase database = null;
	/**
	 * Parsed with Integer.parseInt in onCreate, so it must stay a plain decimal number.
	 */
	String databaseVersion = "1";
	/**
	 * loadSolutions replaces both arrays with the trimmed lines of its raw file; startNextSequel
	 * passes the array matching the entry's orientation to PuzzleSolver.
	 */
	String[] clockwiseSolutions = new String[4];
	String[] counterclockwiseSolutions = new String[4];
	
	/**
	 * One bitmap per character of the current token string, rebuilt for every sequel by the
	 * clockwise or counterclockwise loader.
	 */
	Bitmap[] jewelBitmaps = null;
	PuzzleSolver puzzle;
	PileGroup pileGroup;
	String lastSequel = null;
	ImageView forwardFirst;
	ImageView forwardSecond;
	ImageView backFirst;
	ImageView backSecond;
	/**
	 * Recorded swaps for replay: each entry holds two board positions and a kind, where kind 0 is
	 * replayed with swapTokens and kind 1 with swapTokensBig; swapIndex points at the next entry
	 * to replay.
	 */
	ArrayList<int[]> swapSteps = new ArrayList<>();
	int swapIndex = 0;
	/**
	 * Set when a sequel is won in finishSequel and cleared by the reset in onAnimationEnd; onPause
	 * uses it to cut a win display short.
	 */
	boolean winning = false;
	/**
	 * Chooses the branch of finishSequel: false checks the swaps left during play, true shows the
	 * results of a won sequel.
	 */
	boolean sequelFinished = false;
	/**
	 * Set by hideSequelScore and finishBonus; while set, a finished WinAnimation no longer
	 * schedules hideSequelScoreTask.
	 */
	boolean sessionStopped = false;
	/**
	 * While true, the next end of a plain AlphaAnimation that has this activity as listener runs
	 * the reset in onAnimationEnd and starts the next sequel; the reset clears it again.
	 */
	boolean awaitingReset = true;
	boolean swapAllowed = true;
	boolean forwardEnabled = false;
	boolean backEnabled = false;
	/**
	 * Indexed by level - 1 and used as drawable resource names, so level must stay between 1 and
	 * 8; a larger level makes the array lookup throw ArrayIndexOutOfBoundsException.
	 */
	String[] levelNames = {"apprentice", "clerk", "inspector", "chieff",
	               "manager", "deputy", "councilor", "major"};
	int level = 1;
	/**
	 * Count of level dots lit so far; advanceProgress increments it and shows the view tagged "lj"
	 * plus the new count, and it is saved and restored through the autosave preferences.
	 */
	int levelSwaps = 0;
	/**
	 * The current sequel's bonus that the counter thread counts up to; finishBonus adds it to
	 * bonusTotal, the session sum, only while the activity is in the foreground. hasBonus is set
	 * for every sequel above level 1.
	 */
	int bonusValue = 0;
	int bonusTotal = 0;
	boolean hasBonus = false;
	boolean inputReady = false;
	RelativeLayout bonusLayout;
	RelativeLayout sequelScoreLayout;
	RelativeLayout scoreLayout;
	RelativeLayout buttonsLayout;
	MyStatistics statistics;
	RelativeLayout myResultsLayout;
	ImageView gameButton = null;
	ImageView keepButton = null;
	ImageView statButton = null;
	ImageView overlayImage;
	boolean sessionStarted = false;
	boolean firstSequel = true;
	int sequelCount = 0;
	/**
	 * Session points; finishSequel adds each won sequel's swap and time points, and endSequel
	 * stores the total and resets it to 0.
	 */
	long balance = 0L;
	/**
	 * Gates onSaveInstanceState: progress reaches the autosave preferences only while this is
	 * true. It turns true once a sequel's intro animation has ended and false when endSequel
	 * closes the session.
	 */
	boolean canRestore = false;
	int animDuration;
	/**
	 * Set by fadeInBoard so that the end of the next intro animation sets canRestore.
	 */
	boolean restoreAfterIntro = false;
	boolean restoreSaved = false;
	/**
	 * Set by onPause when it interrupts a sequel's intro; onResume then calls pileGroup.start
	 * instead of rebuilding the individual timers.
	 */
	boolean musicPausedByPause = false;
	/**
	 * True from onPause until the very end of onResume, so every check in onResume still sees the
	 * return from the background. While true, posting hide tasks, starting the pile and starting
	 * the next sequel are skipped.
	 */
	boolean inBackground = false;
	/**
	 * Set when onPause cuts a win short; onResume then shows the board again and starts a new
	 * sequel.
	 */
	boolean resumePending = false;
	/**
	 * True from startNextSequel until the intro animation ends; onPause rewinds the opening music
	 * only in that window.
	 */
	boolean sequelRunning = false;
	/**
	 * Whether background music belongs to the current phase: set when the intro ends, cleared by
	 * endSequel, and read by onResume before restarting the player.
	 */
	boolean bgMusicOn = false;
	/**
	 * Set by onPause during a win and cleared by startNextSequel; while set, a finished
	 * WinAnimation does not schedule the score panel to hide.
	 */
	boolean sessionPaused = false;
	InterstitialAd interstitialAd;
	MediaPlayer openingMusic;
	MediaPlayer backgroundMusic;
	MediaPlayer sessionWinMusic;
	boolean soundOn;
	boolean musicOn;
	/**
	 * Each pool plays up to four streams at once; tapSoundIds receives the ten ids loaded by
	 * loadSwapSounds and effectSoundIds the nine loaded by loadLevelSounds.
	 */
	SoundPool tapPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	int[] tapSoundIds = new int[10];
	SoundPool effectPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	int[] effectSoundIds = new int[9];
	/**
	 * Stream id of the win sound returned by SoundPool.play, kept so finishBonus and onReplayTouch
	 * can stop that stream.
	 */
	int winStreamId;
	/**
	 * True from onCreate until the first intro animation ends; that end loads the level sounds and
	 * win music and lights restored level dots. While true, onResume leaves the autosave flag
	 * alone.
	 */
	boolean firstStart = false;
	/**
	 * Set when onResume finds the keyguard up and cleared by onUserPresent.
	 */
	boolean keyguardLocked = false;
	/**
	 * Registered for ACTION_USER_PRESENT at the end of onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver userPresentReceiver = null;
	/**
	 * When onResume finds this set, it clears it, fades out the score panel and buttons and starts
	 * a fresh session through fadeInBoard.
	 */
	boolean needsRestart = false;
	/**
	 * Read by onUserPresent, which shows the statistics panel once and clears it.
	 */
	boolean needsStatsShow = false;
	/**
	 * While true, the end of each swap animation replays the next entry of swapSteps instead of
	 * checking the sequel result.
	 */
	boolean showingSwaps = false;
	Thread bonusCounter;
	/**
	 * Opens the replay window after a win: set in finishSequel, cleared when a WinAnimation ends,
	 * in onPause and by onReplayTouch itself.
	 */
	boolean replayEnabled = false;
	/**
	 * Set by onReplayTouch and cleared by startNextSequel; while set, hideSequelScore leaves
	 * bonus_total alone and a finished WinAnimation schedules no hide.
	 */
	boolean replayRequested = false;
	/**
	 * Copies of the jewel bitmaps made with Bitmap.createBitmap; startNextSequel fills one slot
	 * per token, so a token string may hold at most eight characters.
	 */
	Bitmap[] sequelBitmaps = new Bitmap[8];
	/**
	 * Set by onPurchasePanelShown and cleared by exitPurchase; the three buy buttons do nothing
	 * while it is false, and onResume does not restart the session music while it is true.
	 */
	boolean purchaseOpen = false;
	boolean hasPurchases = false;
	boolean purchasePending = false;
	/**
	 * A fresh random UUID for each purchase, passed to the billing flow in beginPurchase.
	 */
	String requestId = "";
	int purchaseCount = 0;
	/**
	 * Checked together with purchaseOpen before any purchase flow is launched.
	 */
	boolean purchaseReady = false;
	BillingClient purchaseHelper;
	InventoryListener billingListener = new SearchResultListener(this);
	ConsumeListener billingCallback = new SearchDoneListener(this);
	/**
	 * Receives the outcome of each purchase flow that beginPurchase launches.
	 */
	CreditsPurchaseListener billingResultListener = new PurchaseResultListener(this);
	/**
	 * Wraps the "credits_pref" preferences; startNextSequel and showHint add or spend credits
	 * through it, while finishSequel reads the "credit" key of the same file directly.
	 */
	CreditStore creditsStore;
	
	// Detaches all background drawables so the view tree can be collected
	private void clearBackgrounds(View view)
	{
		// Views without a background are left as they are, but their children are still visited
		// below.
		if (view.getBackground() != null )
		{
			// setBackgroundResource replaces the old drawable first, so the callback cleared on
			// the next line belongs to the blank drawable and the old one is no longer held by the
			// view.
			view.setBackgroundResource(R.drawable.blank);
			view.getBackground().setCallback(null);
		}
		
		if (view instanceof ViewGroup)
		{
			// Depth-first: every descendant of a ViewGroup is visited, whatever its own
			// background.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				clearBackgrounds(((ViewGroup) view).getChildAt(i));
			}
		}		
	}
	
	/**
	 * Shows the message as a short toast centred on the screen, then starts a DelayThread bound to
	 * this activity.
	 */
	void showCenteredToast(String message) {
		Toast toast = Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		new DelayThread(this).start();
	}
	
	/**
	 * Builds the whole screen once. The order matters: layoutViews, called near the end, reads the
	 * layout params of every view inflated above, and the solutions and database must be ready
	 * before any sequel starts.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Creating the interstitial ad
    	String adUnitId = getResources().getString(R.string.interstitial_add);
    	// The ad is requested at once; its listener receives the same AdRequest object.
    	interstitialAd = new InterstitialAd(this, adUnitId);
    	AdRequest adRequest = new AdRequest();
    	interstitialAd.loadAd(adRequest);
    	interstitialAd.setAdListener(new SponsorAdListener(this, adRequest));
        
        // Both settings default to on. Each player is created only when its setting is on, and
        // later code checks soundOn, musicOn or null before touching them.
        SharedPreferences sharedPreferences = this.getSharedPreferences("sound_music",
				MODE_PRIVATE);
        musicOn = sharedPreferences.getBoolean("music", true);
        soundOn = sharedPreferences.getBoolean("sounds", true);
        if (soundOn)
        {
        	openingMusic = MediaPlayer.create(this, R.raw.sequel_opening_master);
        	new SwapSoundLoaderThread(this).start();
        }
        if (musicOn)
        {
        	backgroundMusic = MediaPlayer.create(this, R.raw.background_bracelet);
        }
        
        firstStart = true;
       
        Resources resources = this.getResources();
        // animDuration is reused below for the level fade and later for the statistics and restart
        // fades.
        animDuration = resources.getInteger(R.integer.win_timer3);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        
        RelativeLayout baseLayout = (RelativeLayout) this.findViewById(R.id.base);
        
        // >>> Layout for bonus score
        LayoutInflater.from(this).inflate(R.layout.bonus, baseLayout);
        bonusLayout = (RelativeLayout) this.findViewById(R.id.bon);
        // <<< Layout for bonus score
        
        // >>> Board
		board = new BraceletViewGroup1(this, startSequelTask, metrics.widthPixels, metrics.heightPixels);
		// Index 1 places the board behind every view inflated after it, because those are appended
		// later in the drawing order of the base layout.
		baseLayout.addView(board, 1);
		board.setOnTouchListener(new BraceletTouchListener(this));
        // <<< Board
		
		// >>> Forward and backward step layout
		LayoutInflater.from(this).inflate(R.layout.replay, baseLayout);
		
        // >>> Pile
        LayoutInflater.from(this).inflate(R.layout.pile, baseLayout);
        // The pile keeps its XML children first; baseIndex records where the image views added
        // below begin.
        pileGroup = (PileGroup) this.findViewById(R.id.pile);
        int childCount1 = pileGroup.getChildCount();
        pileGroup.baseIndex = childCount1;
        // The inclusive bound adds nine views: with three XML children, baseIndex is 3 and the new
        // views take indices 3 to 11.
        for (int i = childCount1; i <= childCount1 + 8; i++) {
             ImageView img = new ImageView(this);
             pileGroup.addView(img, i);
        }
        
        ImageView ring = (ImageView) pileGroup.findViewById(R.id.ring);
        // Touches on the ring are handled by the pile group itself.
        ring.setOnTouchListener(pileGroup);
        // The ring drawable must be a TransitionDrawable or the cast throws; a 10 ms transition
        // switches it to its second layer almost at once.
        TransitionDrawable ringDrawable = (TransitionDrawable) ring.getDrawable();
        ringDrawable.startTransition(10);
        // <<< Pile
        
        // >>> Tokens
        forwardFirst = (ImageView)this.findViewById(R.id.fwd0);
		forwardSecond = (ImageView)this.findViewById(R.id.fwd1);
		// Only the second image of each forward and back pair takes touches; the first of each
		// pair starts fully transparent.
		forwardSecond.setOnTouchListener(new ForwardStepTouchListener(this, resources));
		backFirst = (ImageView)this.findViewById(R.id.back0);
		backSecond = (ImageView)this.findViewById(R.id.back1);
		backSecond.setOnTouchListener(new BackStepTouchListener(this, resources));
		forwardFirst.setAlpha(0);
		backFirst.setAlpha(0);
		// <<< Tokens
		
		// >>> Load solutions
		this.loadSolutions();
		// <<< Load solutions
		
		// >>> Load database
		CatalogDbHelper dbHelper =
                new CatalogDbHelper(this.getApplicationContext(), "bracelet",
                		Integer.parseInt(databaseVersion));
		// Opened once and kept for the activity's lifetime; pickCatalogEntry and endSequel use it
		// on the UI thread.
		database = dbHelper.getWritableDatabase();
		// <<< Load database
		
		// >>> Sequel score
		LayoutInflater.from(this).inflate(R.layout.sequel_score, baseLayout);
		sequelScoreLayout = (RelativeLayout) this.findViewById(R.id.sequel_score);
		// <<< Sequel score
		
		// >>> Session score
		LayoutInflater.from(this).inflate(R.layout.session_score, baseLayout);
		scoreLayout = (RelativeLayout) this.findViewById(R.id.score);
		ImageView leaderboard = (ImageView) this.scoreLayout.findViewById(R.id.leader);
		leaderboard.setOnTouchListener(new LeaderboardOpenTouchListener(this));
		// <<< Session score
		
		// >>> Statistics
		LayoutInflater.from(this).inflate(R.layout.statistics, baseLayout);
		statistics = (MyStatistics) this.findViewById(R.id.stat_layout);
		statistics.setOnTouchListener(new ResultsTouchListener(this));
		// <<< Statistics
		
		// >>> My results
		LayoutInflater.from(this).inflate(R.layout.my_results, baseLayout);
		myResultsLayout = (RelativeLayout) this.findViewById(R.id.my_results);
		ImageView backButton = (ImageView) this.findViewById(R.id.back_btn);
		backButton.setOnTouchListener(new PanelToggleTouchListener(this, backButton));
		// <<< My results
		
		// >>> Session store and level buttons
		LayoutInflater.from(this).inflate(R.layout.se_buttons, baseLayout);
		buttonsLayout = (RelativeLayout) this.findViewById(R.id.buttons);
		// <<< Session store and level buttons
		
		// >>> Purchase window
		LayoutInflater.from(this).inflate(R.layout.purchase, baseLayout);
		// <<< Purchase window
		
		// >>> Game button with selected state
		ImageView gameStateSelected = (ImageView) this.findViewById(R.id.game_gray);
		// Each menu button has a gray selected twin that starts transparent and is handed to the
		// button's listener.
		gameStateSelected.setAlpha(0);
		gameButton = (ImageView) this.findViewById(R.id.game);
		gameButton.setOnTouchListener(new PurchaseTouchListener(this, resources, gameStateSelected));
		// <<< Game button with selected state
		
		// >>> Keep button with selected state
		ImageView keepStateSelected = (ImageView) this.findViewById(R.id.keep_gray);
		keepStateSelected.setAlpha(0);
		keepButton = (ImageView) this.findViewById(R.id.keep);
		keepButton.setOnTouchListener(new ContinueTouchListener(this, resources, keepStateSelected));
		// <<< Keep button with selected state
		
		// >>> Statistics button with selected state
		ImageView statStateSelected = (ImageView) this.findViewById(R.id.stat_gray);
		statStateSelected.setAlpha(0);
		statButton = (ImageView) this.findViewById(R.id.stat);
		statButton.setOnTouchListener(new StatisticsTouchListener(this, resources, statStateSelected));
		// <<< Statistics button with selected state
		
		// >>> Board overlay image
		overlayImage = new ImageView(this);
		// Added last, so it draws above everything else in the base layout; endSequel fills it
		// with the game-over image.
		baseLayout.addView(overlayImage);
		overlayImage.setVisibility(View.INVISIBLE);
		// <<< Board overlay image
		
		//>>> Restore if autosave available
		SharedPreferences sharedPreferences1 = this.getSharedPreferences("autosave", Context.MODE_PRIVATE);
		// The autosave values come from onSaveInstanceState. The restore flag is cleared as soon
		// as it is read, so a save is used once unless it is written again.
		restoreSaved = sharedPreferences1.getBoolean("restore", false);
		if (restoreSaved)
		{
			level = sharedPreferences1.getInt("level",1);
			levelSwaps = sharedPreferences1.getInt("lev_swaps",0);
			bonusTotal = sharedPreferences1.getInt("bonus", 0);
			balance = sharedPreferences1.getLong("balance",0L);
			// seq_cnt was saved one lower than the sequel in progress; the next startNextSequel
			// counts it up again.
			sequelCount = sharedPreferences1.getInt("seq_cnt",0);
			// The saved session time goes back into the pile's score, which endSequel and
			// onSaveInstanceState read.
			pileGroup.score = sharedPreferences1.getInt("time",0);
			SharedPreferences.Editor editor = sharedPreferences1.edit();
			editor.putBoolean("restore", false);
			editor.commit();
		}
		
		//>>> Loading provided level
		ImageView levelImage = (ImageView) this.findViewById(R.id.level);
		// The restored level selects its drawable by name through levelNames, so it must lie
		// between 1 and 8.
		levelImage.setImageResource(resources.getIdentifier(levelNames[level - 1],
	    		"drawable", "game.bracelet.free"));
		// mutate gives this image its own drawable state, so its fades do not change other users
		// of the same resource.
		levelImage.getDrawable().mutate();
		ImageView tmpLevelImage = (ImageView) this.findViewById(R.id.tmp_level);
        tmpLevelImage.setImageResource(resources.getIdentifier(levelNames[level - 1],
     		   "drawable","game.bracelet.free"));
        tmpLevelImage.getDrawable().mutate();
        int duration = animDuration;
        int startDelay = resources.getInteger(R.integer.sa_timer2);
        int delay = resources.getInteger(R.integer.sa_timer3);
        Animation levelImageAnimation = new AlphaAnimation(0.0f, 1.0f);
    	levelImageAnimation.setDuration(duration);
    	// The offset makes the fade end at startDelay + 4 * delay: with sa_timer2 500, sa_timer3
    	// 300 and a 400 ms duration, it starts at 1300 ms and ends at 1700 ms.
    	levelImageAnimation.setStartOffset(startDelay + (4 * delay) - duration);
    	levelImage.startAnimation(levelImageAnimation);
		//<<< 
		this.layoutViews();
		
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        userPresentReceiver = new BraceletUserPresentReceiver(this);
        // The receiver lets an unlock show statistics that were left pending while the keyguard
        // was up.
        this.registerReceiver(userPresentReceiver, intentFilter);
        //>>> Purchase structures
        String k1 = "";
        // The billing key is the concatenation of these string resources in this exact order;
        // reordering or dropping one changes the key given to BillingClient.
        String k2 = getResources().getString(R.string.lc);
        String k3 = getResources().getString(R.string.rk);
        String k4 = getResources().getString(R.string.sa);
        String k5 = getResources().getString(R.string.od);
        String k6 = getResources().getString(R.string.bw);
        String k7 = getResources().getString(R.string.hz);
        String key = k1+k2+k3+k4+k5+k6+k7;
        purchaseHelper = new BillingClient(this, key);
        // The setup result is delivered to PurchaseStateReceiver.
        purchaseHelper.startSetup(new PurchaseStateReceiver(this));
        SharedPreferences preferencesReference = getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
        // Credits live in their own preferences file, apart from the autosave and sound settings.
        creditsStore = new CreditStore(preferencesReference);
        //<<<
    }
	
	/**
	 * Every activity result is forwarded to the billing helper, which needs it to complete a
	 * purchase flow started by beginPurchase.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		purchaseHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Views are kept across a configuration change; only their margins and text sizes are
	 * recomputed for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		this.layoutViews();
	}
	
	/**
	 * Positions every view by margins inside the screen: a box of size s centred at (x, y) gets
	 * left x - s/2, top y - s/2, right screenWidth - (x + s/2) and bottom screenHeight - (y +
	 * s/2). On a 480 px wide portrait screen, a board centred at 240 with size 400 gets left and
	 * right margins of 40. Integer resources are percentages, scaled by screen height in landscape
	 * and screen width in portrait, and most other sizes derive from the board, pile and score
	 * sizes.
	 */
	private void layoutViews() {
		Resources resources = this.getResources();
		
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scoreLayout.getLayoutParams();
		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) ((RelativeLayout) this.findViewById(R.id.buttons)).getLayoutParams();
		RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.base);
		int newCenterX;
		int newCenterY;
		int newBoardSize;
		int pileCenterX;
		int pileCenterY;
		int sebsequelLeft;
		int levelSize;
		int scoreSize;
		int buttonsHeight;
		int pileSize;
		int resultsSize;
		int sebsequelTop;
		int purchaseSize;
		
		// >>> Handling difference between display modes
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// The centre resources are percentages of the screen: a value of 60 on an 800 px width
			// puts the centre at 480 px.
			newCenterX = resources.getInteger(R.integer.br_center_horisontal_landscape) * screenWidth / 100;
			newCenterY = resources.getInteger(R.integer.br_center_vertical_landscape) * screenHeight / 100;
			baseLayout.setBackgroundResource(R.drawable.cb_landscape);
			newBoardSize = resources.getInteger(R.integer.br_size) * screenHeight / 100;
			pileCenterX = resources.getInteger(R.integer.pile_center_horisontal_landscape) * screenWidth / 100;
			pileCenterY = resources.getInteger(R.integer.pile_center_vertical_landscape) * screenHeight / 100;
			pileSize = resources.getInteger(R.integer.pile_size) * screenHeight / 100;
			sequelScoreLayout.setBackgroundResource(R.drawable.sequel_score_h);
			sebsequelLeft = (int) (0.25 * screenWidth);
			sebsequelTop = (int) (0.5 * screenHeight);
			scoreSize = (int) (0.7 * screenHeight);
			// The right margin is chosen so the score panel is exactly scoreSize wide, and top
			// plus bottom leave 0.7 of the height, so the panel is square.
			params.setMargins((int) (0.15 * screenHeight), (int) (0.22 * screenHeight),
					(int) (screenWidth - scoreSize - 0.15 * screenHeight), (int) (0.08 * screenHeight));
			// The width right of 55 % of the screen, minus a gap of 0.1 height, is quartered and
			// tripled, giving the button column a 4:3 width-to-height ratio. On 800 by 480: (800 -
			// 48 - 440) / 4 = 78, times 3 is 234, so buttonsTop is 123 and the margins 156 and 90
			// leave exactly 234 px.
			buttonsHeight = (int) ((screenWidth - (int) (0.1 * screenHeight) - (int) (0.55 * screenWidth)) / 4.0f) * 3;
			int buttonsTop = (screenHeight - buttonsHeight) / 2;
			params1.setMargins((int) (0.55 * screenWidth), (int) (0.07 * screenHeight) + buttonsTop,
					(int) (0.1 * screenHeight), buttonsTop - (int) (0.07 * screenHeight));
			((ViewGroup.MarginLayoutParams) statistics.getLayoutParams()).setMargins(0, 0, screenWidth - screenHeight, 0);
			((ViewGroup.MarginLayoutParams) myResultsLayout.getLayoutParams()).setMargins(0, 0, screenWidth - screenHeight, 0);
			// The back button, 1.67 times as wide as tall, is centred in the strip right of the
			// square statistics panel: its left margin is the strip centre, screenWidth -
			// sideWidth / 2, minus half its width.
			int sideWidth = screenWidth - screenHeight;
			((ViewGroup.MarginLayoutParams) this.findViewById(R.id.back_btn).getLayoutParams())
					.setMargins(screenWidth - ((int) (0.15 * screenWidth * 167.0 / 100.0) + sideWidth) / 2,
					(screenHeight - (int) (0.15 * screenWidth)) / 2,
					(sideWidth - (int) (0.15 * screenWidth * 167.0 / 100.0)) / 2,
					(screenHeight - (int) (0.15 * screenWidth)) / 2);
			// Width right of the board centre; the bonus total line is placed within it.
			int rightWidth = screenWidth - newCenterX;
			((ViewGroup.MarginLayoutParams) baseLayout.findViewById(R.id.bonus_total).getLayoutParams())
					.setMargins((int) (0.18 * rightWidth) + newCenterX, newCenterY - (int) (0.89 * newBoardSize / 2.0),
					(int) (0.15 * rightWidth), screenHeight - newCenterY + (int) (0.74 * newBoardSize / 2.0));
			
			// >>> Purchase layout
			purchaseSize = (int) (0.96 * screenHeight);
			((ViewGroup.MarginLayoutParams) this.findViewById(R.id.purch_bg).getLayoutParams())
					.setMargins((screenWidth - purchaseSize) / 2, (screenHeight - purchaseSize) / 2,
					(screenWidth - purchaseSize) / 2, (screenHeight - purchaseSize) / 2);
			// The level image is levelSize wide at the left edge and, further down, 156/42 times
			// 90 % of that width tall, centred vertically.
			levelSize = (int) (0.15 * screenHeight);
			resultsSize = screenHeight;
		} else {
			newCenterX = resources.getInteger(R.integer.br_center_horisontal_portrait) * screenWidth / 100;
			newCenterY = resources.getInteger(R.integer.br_center_vertical_portrait) * screenHeight / 100;
			newBoardSize = resources.getInteger(R.integer.br_size) * screenWidth / 100;
			pileCenterX = resources.getInteger(R.integer.pile_center_horisontal_portrait) * screenWidth / 100;
			pileCenterY = resources.getInteger(R.integer.pile_center_vertical_portrait) * screenHeight / 100;
			pileSize = resources.getInteger(R.integer.pile_size) * screenWidth / 100;
			baseLayout.setBackgroundResource(R.drawable.cb_portrait);
			sequelScoreLayout.setBackgroundResource(R.drawable.sequel_score_v);
			sebsequelLeft = (int) (0.5 * screenWidth);
			sebsequelTop = (int) (0.16 * screenHeight);
			scoreSize = (int) (0.7 * screenWidth);
			params.setMargins((int) (0.15 * screenWidth), (int) (0.22 * screenWidth), (int) (0.15 * screenWidth),
					(int) (screenHeight - scoreSize - 0.22 * screenWidth));
			// Buttons take the band below 60 % of the height, less 0.15 of the width; their width
			// is buttonsHeight / 3 * 4, centred by equal side margins, so 300 px of height on a
			// 480 px wide screen gives a 400 px width with 40 px sides.
			buttonsHeight = screenHeight - (int) (0.15 * screenWidth) - (int) (0.6 * screenHeight);
			int buttonsSide = (screenWidth - (int) (buttonsHeight / 3 * 4.0f)) / 2;
			params1.setMargins(buttonsSide, (int) (0.6 * screenHeight) + (int) (0.07 * screenWidth), buttonsSide,
					(int) (0.08 * screenWidth));
			((ViewGroup.MarginLayoutParams) statistics.getLayoutParams())
					.setMargins(0, (screenHeight - screenWidth) / 2 - (int) (0.1 * screenWidth), 0,
					(screenHeight - screenWidth) / 2 + (int) (0.1 * screenWidth));
			((ViewGroup.MarginLayoutParams) myResultsLayout.getLayoutParams())
					.setMargins(0, (screenHeight - screenWidth) / 2 - (int) (0.1 * screenWidth), 0,
					(screenHeight - screenWidth) / 2 + (int) (0.1 * screenWidth));
			((ViewGroup.MarginLayoutParams) this.findViewById(R.id.back_btn).getLayoutParams())
					.setMargins((screenWidth - (int) (0.15 * screenHeight * 167.0 / 100.0)) / 2,
					(int) (0.75 * screenHeight), (screenWidth - (int) (0.15 * screenHeight * 167.0 / 100.0)) / 2,
					(int) (0.1 * screenHeight));
			// Width right of the board centre for the bonus total line in portrait.
			int rightWidth = screenWidth - newCenterX;
			((ViewGroup.MarginLayoutParams) baseLayout.findViewById(R.id.bonus_total).getLayoutParams())
					.setMargins(newCenterX - (int) (0.07 * rightWidth), newCenterY - (int) (0.98 * newBoardSize / 2.0),
					(int) (0.3 * rightWidth), screenHeight - newCenterY + (int) (0.84 * newBoardSize / 2.0));
			
			// >>> Purchase layout
			purchaseSize = (int) (0.96 * screenWidth);
			((ViewGroup.MarginLayoutParams) this.findViewById(R.id.purch_bg).getLayoutParams())
					.setMargins((screenWidth - purchaseSize) / 2, (screenHeight - purchaseSize) / 2,
					(screenWidth - purchaseSize) / 2, (screenHeight - purchaseSize) / 2);
			levelSize = (int) (0.15 * screenWidth);
			// The results table insets scale with resultsSize, the side of the square results
			// panel.
			resultsSize = screenWidth;
		}
		// <<< Handling difference between display modes
		
		((ViewGroup.MarginLayoutParams) board.getLayoutParams())
				.setMargins(newCenterX - newBoardSize / 2, newCenterY - newBoardSize / 2,
				screenWidth - (newBoardSize / 2 + newCenterX), screenHeight - (newBoardSize / 2 + newCenterY));
		((ViewGroup.MarginLayoutParams) bonusLayout.getLayoutParams())
				.setMargins(newCenterX - (int) (0.6 * newBoardSize / 2.0), newCenterY - (int) (0.4 * newBoardSize / 2.0),
				screenWidth - ((int) (0.6 * newBoardSize / 2.0) + newCenterX),
				screenHeight - ((int) (0.4 * newBoardSize / 2.0) + newCenterY));
		((ViewGroup.MarginLayoutParams) bonusLayout.findViewById(R.id.bonus_text).getLayoutParams())
				.setMargins(0, (int) (0.27 * newBoardSize / 2.0), 0, (int) (0.27 * newBoardSize / 2.0));
		((ViewGroup.MarginLayoutParams) pileGroup.getLayoutParams())
				.setMargins(pileCenterX - pileSize / 2, pileCenterY - pileSize / 2,
				screenWidth - (pileCenterX + pileSize / 2), screenHeight - (pileCenterY + pileSize / 2));
		// The sequel score panel is 1.4 and the overlay 1.3 times the pile size, both centred on
		// the same point, so the game-over overlay lies inside the panel's area.
		int sequelScoreSize = (int) (pileSize * 1.4);
		((ViewGroup.MarginLayoutParams) sequelScoreLayout.getLayoutParams())
				.setMargins(sebsequelLeft - sequelScoreSize / 2, sebsequelTop - sequelScoreSize / 2,
				screenWidth - (sequelScoreSize / 2 + sebsequelLeft), screenHeight - (sequelScoreSize / 2 + sebsequelTop));
		int overlaySize = (int) (pileSize * 1.3);
		((ViewGroup.MarginLayoutParams) overlayImage.getLayoutParams())
				.setMargins(sebsequelLeft - overlaySize / 2, sebsequelTop - overlaySize / 2,
				screenWidth - (sebsequelLeft + overlaySize / 2), screenHeight - (sebsequelTop + overlaySize / 2));
		
		// >>> Tokens
		int tokenArea = (int) ((newBoardSize - 1.41 * (resources.getInteger(R.integer.token_width) * newBoardSize / 100)) / 2.0);
		// tokenArea, computed above from the board size less 1.41 times the token width, is the
		// unit for the step tokens, replay buttons and level dots; the fb_ resources are
		// percentages of it.
		int tokenWidth = resources.getInteger(R.integer.fb_width) * tokenArea / 100;
		int tokenHeight = resources.getInteger(R.integer.fb_heigth) * tokenArea / 100;
		// The forward token sits half a tokenArea right of the board centre and the back token
		// half a tokenArea left; both images of a pair share one rectangle, so they overlay.
		int rightTokenX = newCenterX + tokenArea / 2;
		int leftTokenX = newCenterX - tokenArea / 2;
		// fb_center_y shifts the tokens below the board centre by a percentage of tokenArea.
		int tokenY = resources.getInteger(R.integer.fb_center_y) * tokenArea / 100 + newCenterY;
		int tokenTop = tokenY - tokenHeight / 2;
		int tokenBottom = screenHeight - (tokenHeight / 2 + tokenY);
		ViewGroup.MarginLayoutParams forwardFirstParams = (ViewGroup.MarginLayoutParams) forwardFirst.getLayoutParams();
		ViewGroup.MarginLayoutParams forwardSecondParams = (ViewGroup.MarginLayoutParams) forwardSecond.getLayoutParams();
		ViewGroup.MarginLayoutParams backFirstParams = (ViewGroup.MarginLayoutParams) backFirst.getLayoutParams();
		ViewGroup.MarginLayoutParams backSecondParams = (ViewGroup.MarginLayoutParams) backSecond.getLayoutParams();
		forwardFirstParams.setMargins(rightTokenX - tokenWidth / 2, tokenTop,
				screenWidth - (tokenWidth / 2 + rightTokenX), tokenBottom);
		forwardSecondParams.setMargins(rightTokenX - tokenWidth / 2, tokenTop,
				screenWidth - (rightTokenX + tokenWidth / 2), tokenBottom);
		backFirstParams.setMargins(leftTokenX - tokenWidth / 2, tokenTop,
				screenWidth - (tokenWidth / 2 + leftTokenX), tokenBottom);
		// Below, both replay images share one square of half a tokenArea, centred 1.2 tokenArea
		// right of the board centre and raised half its size above the tokens' top, so rep0 lies
		// exactly over rep1.
		backSecondParams.setMargins(leftTokenX - tokenWidth / 2, tokenTop,
				screenWidth - (tokenWidth / 2 + leftTokenX), tokenBottom);
		// >>> Replay button
		int replaySize = (int) (tokenArea * 0.5);
		((ViewGroup.MarginLayoutParams) this.findViewById(R.id.rep1).getLayoutParams())
				.setMargins((int) (1.2 * tokenArea) + newCenterX - replaySize / 2, tokenTop - (int) (0.5 * replaySize),
				screenWidth - ((int) (1.2 * tokenArea) + newCenterX) - replaySize / 2,
				screenHeight - (tokenTop - (int) (0.5 * replaySize) + replaySize * 1));
		((ViewGroup.MarginLayoutParams) this.findViewById(R.id.rep0).getLayoutParams())
				.setMargins((int) (1.2 * tokenArea) + newCenterX - replaySize / 2, tokenTop - (int) (0.5 * replaySize),
				screenWidth - ((int) (1.2 * tokenArea) + newCenterX) - replaySize / 2,
				screenHeight - (replaySize * 1 + (tokenTop - (int) (0.5 * replaySize))));
		// <<< Replay button
		// <<< Tokens
		
		// >>> Level dots
		RelativeLayout levelDots = (RelativeLayout) findViewById(R.id.lev_swaps);
		ViewGroup.MarginLayoutParams ldotParams = (ViewGroup.MarginLayoutParams) levelDots.getLayoutParams();
		// The vertical centre of the dot strip lies below the board centre by tokenArea plus
		// ls_vertical percent of it.
		int ldotsTop = (int) (newCenterY + tokenArea * (1.0f + resources.getInteger(R.integer.ls_vertical) / 100.0f));
		int dotsHeight = resources.getInteger(R.integer.ls_heigth) * tokenArea / 100;
		int dotsWidth = resources.getInteger(R.integer.ls_width) * newBoardSize / 100;
		ldotParams.setMargins(newCenterX - dotsWidth / 2, ldotsTop - dotsHeight / 2,
				screenWidth - (newCenterX + dotsWidth / 2),
				screenHeight - (ldotsTop + dotsHeight / 2));
		// The eight dots form a V: lj1 to lj4 step down and right from the top-left corner, lj5 to
		// lj8 down and left from the top-right corner. With width 200, height 60 and 30 px dots,
		// dy is 10 and dx 23, so lj4 sits at (69, 30) and lj8 at (101, 30), both touching the
		// bottom edge.
		int dotSize = resources.getInteger(R.integer.ls_size) * dotsHeight / 100;
		int dy = (dotsHeight - dotSize) / 3;
		int dx = (dotsWidth / 2 - dotSize) / 3;

		ViewGroup.MarginLayoutParams dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj1).getLayoutParams();
		dotParams.setMargins(0, 0, dotsWidth - dotSize, dotsHeight - dotSize);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj2).getLayoutParams();
		dotParams.setMargins(dx, dy, dotsWidth - dotSize - dx, dotsHeight - dotSize - dy);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj3).getLayoutParams();
		dotParams.setMargins(dx * 2, dy * 2, dotsWidth - dotSize - dx * 2, dotsHeight - dotSize - dy * 2);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj4).getLayoutParams();
		dotParams.setMargins(dx * 3, dy * 3, dotsWidth - dotSize - dx * 3, dotsHeight - dotSize - dy * 3);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj5).getLayoutParams();
		dotParams.setMargins(dotsWidth - dotSize, 0, 0, dotsHeight - dotSize);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj6).getLayoutParams();
		dotParams.setMargins(dotsWidth - dotSize - dx, dy, dx, dotsHeight - dotSize - dy);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj7).getLayoutParams();
		dotParams.setMargins(dotsWidth - dotSize - dx * 2, dy * 2, dx * 2, dotsHeight - dotSize - dy * 2);
		dotParams = (ViewGroup.MarginLayoutParams) levelDots.findViewById(R.id.lj8).getLayoutParams();
		dotParams.setMargins(dotsWidth - dotSize - dx * 3, dy * 3, dx * 3, dotsHeight - dotSize - dy * 3);
		// <<< Level dots
		
		// >>> Level display
		int levelHeight = (int) (0.9 * levelSize) * 156 / 42;
		((ViewGroup.MarginLayoutParams) this.findViewById(R.id.level).getLayoutParams())
				.setMargins((int) (0.05 * levelSize), (screenHeight - levelHeight) / 2,
				screenWidth - (int) (1.05 * levelSize), (screenHeight - levelHeight) / 2);
		((ViewGroup.MarginLayoutParams) this.findViewById(R.id.tmp_level).getLayoutParams())
				.setMargins((int) (0.05 * levelSize), (screenHeight - levelHeight) / 2,
				screenWidth - (int) (1.05 * levelSize), (screenHeight - levelHeight) / 2);
		// <<< Level display
		
		//>>> Session score layout
		int leftMargin = (int) (0.45 * scoreSize);
		// Four equal rows sit between the top and bottom margins: sequels, points, bonus and
		// total. With scoreSize 300, each row is (300 - 81 - 90) / 4 = 32 px, and the row images
		// are 128 px wide starting 45 px in.
		int rightMargin = (int) (0.15 * scoreSize);
		int topMargin = (int) (0.3 * scoreSize);
		int bottomMargin = (int) (0.27 * scoreSize);
		int imageHeight = (scoreSize - bottomMargin - topMargin) / 4;
		int imageLeft = (int) (0.15 * scoreSize);
		int imageRight = scoreSize - imageLeft - imageHeight * 4;
		((ViewGroup.MarginLayoutParams) ((ImageView) this.scoreLayout.findViewById(R.id.seq)).getLayoutParams())
				.setMargins(imageLeft, topMargin, imageRight, imageHeight * 3 + bottomMargin);
		((ViewGroup.MarginLayoutParams) ((ImageView) this.scoreLayout.findViewById(R.id.points)).getLayoutParams())
				.setMargins(imageLeft, topMargin + imageHeight, imageRight, imageHeight * 2 + bottomMargin);
		((ViewGroup.MarginLayoutParams) ((ImageView) this.scoreLayout.findViewById(R.id.bonus)).getLayoutParams())
				.setMargins(imageLeft, imageHeight * 2 + topMargin, imageRight, bottomMargin + imageHeight);
		((ViewGroup.MarginLayoutParams) ((ImageView) this.scoreLayout.findViewById(R.id.total)).getLayoutParams())
				.setMargins(imageLeft, imageHeight * 3 + topMargin, imageRight, bottomMargin);
		TextView v1 = (TextView) this.scoreLayout.findViewById(R.id.seq_num);
		((ViewGroup.MarginLayoutParams) v1.getLayoutParams()).setMargins(leftMargin, topMargin, rightMargin, imageHeight * 3 + bottomMargin);
		// Text sizes are set in pixels: 70 % of a row for three rows and 90 % for the total.
		v1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.7 * imageHeight));
		v1 = (TextView) this.scoreLayout.findViewById(R.id.points_num);
		((ViewGroup.MarginLayoutParams) v1.getLayoutParams()).setMargins(leftMargin, topMargin + imageHeight, rightMargin, imageHeight * 2 + bottomMargin);
		v1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.7 * imageHeight));
		v1 = (TextView) this.scoreLayout.findViewById(R.id.bonus_num);
		((ViewGroup.MarginLayoutParams) v1.getLayoutParams()).setMargins(leftMargin, imageHeight * 2 + topMargin, rightMargin, bottomMargin + imageHeight);
		v1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.7 * imageHeight));
		v1 = (TextView) this.scoreLayout.findViewById(R.id.total_num);
		((ViewGroup.MarginLayoutParams) v1.getLayoutParams()).setMargins(leftMargin, imageHeight * 3 + topMargin, rightMargin, bottomMargin);
		v1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.9 * imageHeight));
		int leaderTop = (int) (topMargin + imageHeight * 4.15);
		int leaderBottom = (int) (0.11 * scoreSize);
		// The leaderboard button fills the space left below the rows at a 159:39 width-to-height
		// ratio, centred by equal side margins.
		int leaderSide = (scoreSize - (scoreSize - leaderTop - leaderBottom) * 159 / 39) / 2;
		((ViewGroup.MarginLayoutParams) ((ImageView) this.scoreLayout.findViewById(R.id.leader)).getLayoutParams())
				.setMargins(leaderSide, leaderTop, leaderSide, leaderBottom);
		//<<< Session score layout
		
		//>>> Buttons layout
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.game)).getLayoutParams())
				.setMargins(0, 0, 0, (int) (0.66 * buttonsHeight));
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.game_gray)).getLayoutParams())
				.setMargins(0, 0, 0, (int) (0.66 * buttonsHeight));
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.keep)).getLayoutParams())
				.setMargins(0, (int) (0.33 * buttonsHeight), 0, (int) (0.33 * buttonsHeight));
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.keep_gray)).getLayoutParams())
				.setMargins(0, (int) (0.33 * buttonsHeight), 0, (int) (0.33 * buttonsHeight));
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.stat)).getLayoutParams())
				.setMargins(0, (int) (0.66 * buttonsHeight), 0, 0);
		((ViewGroup.MarginLayoutParams) ((ImageView) this.buttonsLayout.findViewById(R.id.stat_gray)).getLayoutParams())
				.setMargins(0, (int) (0.66 * buttonsHeight), 0, 0);
		//<<< Buttons layout
		
		// >>> Layout for sequel score
		int seqImageLeft = (int) (0.1 * sequelScoreSize);
		// The sequel score panel has three rows, swaps, time and new score; its row images keep a
		// 230:50 ratio, and its logo and grade a 320:78 ratio.
		int seqLeftMargin = (int) (0.47 * sequelScoreSize);
		int seqRightMargin = (int) (0.12 * sequelScoreSize);
		int seqTopMargin = (int) (0.3 * sequelScoreSize);
		int seqBottomMargin = (int) (0.27 * sequelScoreSize);
		int seqImageHeight = (sequelScoreSize - seqBottomMargin - seqTopMargin) / 3;
		int seqImageRight = sequelScoreSize - seqImageLeft - seqImageHeight * 230 / 50;
		int seqTextSize = (int) (0.75 * seqImageHeight);
		
		// Logo
		((ViewGroup.MarginLayoutParams) ((ImageView) this.sequelScoreLayout.findViewById(R.id.seq)).getLayoutParams())
				.setMargins((int) (0.14 * sequelScoreSize), (int) (0.15 * sequelScoreSize),
				sequelScoreSize - (int) (0.14 * sequelScoreSize) - (int) (0.15 * sequelScoreSize * 320.0 / 78.0),
				(int) (0.7 * sequelScoreSize));
		// Swaps
		((ViewGroup.MarginLayoutParams) ((ImageView) this.sequelScoreLayout.findViewById(R.id.swaps)).getLayoutParams())
				.setMargins(seqImageLeft, seqTopMargin, seqImageRight, seqImageHeight * 2 + seqBottomMargin);
		// Time
		((ViewGroup.MarginLayoutParams) ((ImageView) this.sequelScoreLayout.findViewById(R.id.time)).getLayoutParams())
				.setMargins(seqImageLeft, seqTopMargin + seqImageHeight, seqImageRight, seqBottomMargin + seqImageHeight);
		// New score
		((ViewGroup.MarginLayoutParams) ((ImageView) this.sequelScoreLayout.findViewById(R.id.new_scr)).getLayoutParams())
				.setMargins(seqImageLeft, seqImageHeight * 2 + seqTopMargin, seqImageRight, seqBottomMargin);
		
		// Text numbers
		TextView tseq = (TextView) this.sequelScoreLayout.findViewById(R.id.tseq);
		((ViewGroup.MarginLayoutParams) tseq.getLayoutParams())
				.setMargins((int) (0.56 * sequelScoreSize), (int) (0.15 * sequelScoreSize), seqRightMargin, (int) (0.7 * sequelScoreSize));
		// Pixel sizes, 75 % of a row height, shared by all four number fields.
		tseq.setTextSize(TypedValue.COMPLEX_UNIT_PX, seqTextSize);
		tseq = (TextView) this.sequelScoreLayout.findViewById(R.id.tswaps);
		((ViewGroup.MarginLayoutParams) tseq.getLayoutParams())
				.setMargins(seqLeftMargin, seqTopMargin, seqRightMargin, seqImageHeight * 2 + seqBottomMargin);
		tseq.setTextSize(TypedValue.COMPLEX_UNIT_PX, seqTextSize);
		tseq = (TextView) this.sequelScoreLayout.findViewById(R.id.ttime);
		((ViewGroup.MarginLayoutParams) tseq.getLayoutParams())
				.setMargins(seqLeftMargin, seqTopMargin + seqImageHeight, seqRightMargin, seqBottomMargin + seqImageHeight);
		tseq.setTextSize(TypedValue.COMPLEX_UNIT_PX, seqTextSize);
		tseq = (TextView) this.sequelScoreLayout.findViewById(R.id.tnew_scr);
		((ViewGroup.MarginLayoutParams) tseq.getLayoutParams())
				.setMargins(seqLeftMargin, seqTopMargin + seqImageHeight * 2, seqRightMargin, seqBottomMargin);
		tseq.setTextSize(TypedValue.COMPLEX_UNIT_PX, seqTextSize);
		
		// Excellent/Good/Nice
		((ViewGroup.MarginLayoutParams) ((ImageView) this.sequelScoreLayout.findViewById(R.id.grade)).getLayoutParams())
				.setMargins((sequelScoreSize - (int) (0.16 * sequelScoreSize * 320.0 / 78.0)) / 2, (int) (0.72 * sequelScoreSize),
				(sequelScoreSize - (int) (0.16 * sequelScoreSize * 320.0 / 78.0)) / 2, (int) (0.12 * sequelScoreSize));
		
		// My results table
		((ViewGroup.MarginLayoutParams) ((MyResults) this.myResultsLayout.findViewById(R.id.results_table)).getLayoutParams())
				.setMargins((int) (0.15 * resultsSize), (int) (0.35 * resultsSize), (int) (0.15 * resultsSize), (int) (0.15 * resultsSize));
		
		//>>> Purchase layout
		RelativeLayout purchBg = (RelativeLayout) this.findViewById(R.id.purch_bg);
		((ViewGroup.MarginLayoutParams) purchBg.findViewById(R.id.exit).getLayoutParams())
				.setMargins(purchaseSize * 260 / 300, purchaseSize * 15 / 300, purchaseSize * 15 / 300, purchaseSize * 260 / 300);
		((ViewGroup.MarginLayoutParams) purchBg.findViewById(R.id.buy1).getLayoutParams())
				.setMargins(purchaseSize * 15 / 300, purchaseSize * 217 / 300, purchaseSize * 195 / 300, purchaseSize * 15 / 300);
		((ViewGroup.MarginLayoutParams) purchBg.findViewById(R.id.buy2).getLayoutParams())
				.setMargins(purchaseSize * 105 / 300, purchaseSize * 217 / 300, purchaseSize * 105 / 300, purchaseSize * 15 / 300);
		((ViewGroup.MarginLayoutParams) purchBg.findViewById(R.id.buy3).getLayoutParams())
				.setMargins(purchaseSize * 195 / 300, purchaseSize * 217 / 300, purchaseSize * 15 / 300, purchaseSize * 15 / 300);
		// <<< Purchase layout
	}
	
	/**
	 * SoundPool.load returns at once and decodes in the background, so a play issued before a
	 * sound has loaded stays silent. Index 8 is the one onReplayTouch plays.
	 */
	public final void loadSwapSounds() {
		this.tapSoundIds[0] = this.tapPool.load(this, R.raw.suvisan_tap, 1);
		this.tapSoundIds[1] = this.tapPool.load(this, R.raw.small_swap_1, 1);
		this.tapSoundIds[2] = this.tapPool.load(this, R.raw.small_swap_2, 1);
		this.tapSoundIds[3] = this.tapPool.load(this, R.raw.small_swap_3, 1);
		this.tapSoundIds[4] = this.tapPool.load(this, R.raw.small_swap_4, 1);
		this.tapSoundIds[5] = this.tapPool.load(this, R.raw.central_tap, 1);
		this.tapSoundIds[6] = this.tapPool.load(this, R.raw.big_swap, 1);
		this.tapSoundIds[7] = this.tapPool.load(this, R.raw.hint_tap, 1);
		this.tapSoundIds[8] = this.tapPool.load(this, R.raw.vrati_zadnji_potez, 1);
		this.tapSoundIds[9] = this.tapPool.load(this, R.raw.ponisti_vracanje_zadnjeg_poteza, 1);
	}
	
	/**
	 * In this class index 1 is the win stream, 2 follows a finished win, 3 marks a lit level dot,
	 * 4 a sequel lost on swaps, 6 is stopped at a win, 7 marks a level up and 8 is the menu tap.
	 */
	public final void loadLevelSounds() {
		this.effectSoundIds[0] = this.effectPool.load(this, R.raw.last_green_second, 1);
		this.effectSoundIds[1] = this.effectPool.load(this, R.raw.sequel_win_master, 1);
		this.effectSoundIds[2] = this.effectPool.load(this, R.raw.stop_sequel_win, 1);
		this.effectSoundIds[3] = this.effectPool.load(this, R.raw.bonus_token, 1);
		this.effectSoundIds[4] = this.effectPool.load(this, R.raw.sequel_lost_swap, 1);
		this.effectSoundIds[5] = this.effectPool.load(this, R.raw.sequel_lost_time, 1);
		this.effectSoundIds[6] = this.effectPool.load(this, R.raw.poslednje_3_crvene_sekunde, 1);
		this.effectSoundIds[7] = this.effectPool.load(this, R.raw.level_up, 1);
		this.effectSoundIds[8] = this.effectPool.load(this, R.raw.menu_tap, 1);
	}
	
	/**
	 * Each purchase gets a new UUID stored in requestId and passed with the SKU and quantity to
	 * the billing helper; the outcome goes to billingResultListener, and the activity result is
	 * routed back through onActivityResult.
	 */
	private void beginPurchase(String item, int quantity) {
		if (soundOn) {
			this.effectPool.play(effectSoundIds[8], 1f, 1f, 0, 0, 1f);
		}
		
		this.requestId = UUID.randomUUID().toString();
		purchaseHelper.launchPurchaseFlow(this, item, quantity, billingResultListener, this.requestId);
	}
	
	/**
	 * Each raw file may hold at most four lines: a fifth makes the array store throw
	 * ArrayIndexOutOfBoundsException, which the IOException catch does not handle, and fewer lines
	 * leave null entries. Each field is replaced only after its file is fully read, so an
	 * IOException on the second file leaves the clockwise solutions already updated.
	 */
	private void loadSolutions() {
		Resources resources = this.getResources();
		String line;
		try {
			BufferedReader solutionsFileCW = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.solutions_cw)));
			int i = 0;
			String[] solution1 = new String[4];
			while ((line = solutionsFileCW.readLine()) != null) {
				solution1[i] = line.trim();
				i++;
			}
			this.clockwiseSolutions = solution1;
			solutionsFileCW.close();
			BufferedReader solutionsFileCCW = new BufferedReader(new InputStreamReader(resources.openRawResource(R.raw.solutions_ccw)));
			i = 0;
			String[] solution2 = new String[4];
			while ((line = solutionsFileCCW.readLine()) != null) {
				solution2[i] = line.trim();
				i++;
			}
			this.counterclockwiseSolutions = solution2;
			solutionsFileCCW.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	// Picks a random unused catalog entry; when none is left the matching entries are reset and picked again
	private String[] pickCatalogEntry(String orientation, String sm) {
		// These three columns identify the row that is marked used below.
		String[] columns = new String[] {"combination", "sm", "orientation"};
		String[] selectionArgs;
		String stringSelection;
		Cursor catalogCursor;
		int random;
		String[] entry = new String[3];
		String[] args1;
		// Each "any" drops its condition, and used=? with "0" always comes last; the argument
		// array lists the values in placeholder order, sm before orientation.
		if (orientation.equals("any")) {
			if (sm.equals("any")) {
				selectionArgs = new String[]{"0"};
				stringSelection = "used=?";
			} else {
				selectionArgs = new String[]{sm, "0"};
				stringSelection = "sm=? AND used=?";
			}
		} else {
			if (sm.equals("any")) {
				selectionArgs = new String[]{orientation,"0"};
				stringSelection = "orientation=? AND used=?";
			} else {
				selectionArgs = new String[]{sm, orientation, "0"};
				stringSelection = "sm=? AND orientation=? AND used=?";
			}
		}
		catalogCursor = database.query("catalog", columns, stringSelection, selectionArgs, null, null, null);

		// The number of unused matching rows.
		random = catalogCursor.getCount();
		if(random != 0)
		{	
			// Picks an index from 0 to count - 1; rounding makes the two end indices half as
			// likely as the rest, so with three rows index 1 is chosen half of the time and 0 and
			// 2 a quarter each.
			random = (int) Math.round(Math.random() * (random - 1));
		
			catalogCursor.moveToPosition(random);
			entry[0] = catalogCursor.getString(catalogCursor.getColumnIndex("combination"));
			entry[1] = catalogCursor.getString(catalogCursor.getColumnIndex("sm"));
			entry[2] = catalogCursor.getString(catalogCursor.getColumnIndex("orientation"));
			ContentValues values = new ContentValues();
			values.put("used", 1);
			// The update matches all three columns, so every row sharing this combination, sm and
			// orientation is marked used at once.
			database.update("catalog", values, "combination=? AND sm=? AND orientation=?", entry);
		} else {
			// No unused row matches: the matching rows are marked unused again and the pick is
			// repeated.
			ContentValues values = new ContentValues();
			values.put("used", 0);
			if (selectionArgs.length >= 2) {
				// Cutting at the last "AND" removes used=?, and the trailing "0" is left out of
				// the arguments: "sm=? AND orientation=? AND used=?" becomes "sm=? AND
				// orientation=?" with sm and orientation. With no filters the selection becomes
				// null and the whole table is reset.
				stringSelection = stringSelection.substring(0, stringSelection.lastIndexOf("AND")).trim();
				if(selectionArgs.length == 2) {
					args1 = new String[]{selectionArgs[0]};
				} else {
					args1 = new String[]{selectionArgs[0],selectionArgs[1]};
				}
			} else {
				args1 = null;
				stringSelection = null;
			}
			database.update("catalog", values, stringSelection, args1);
			// The recursion needs at least one catalog row matching the filters; with none, the
			// reset restores nothing and the method calls itself again without end.
			entry = this.pickCatalogEntry(orientation, sm);
		}
		// Each recursive call closes its own cursor; this closes the empty one.
		catalogCursor.close();
		return entry;
	}
	
	/**
	 * Every character of tokenOrder names one jewel image: with set 2 and character '5' the
	 * drawable is "jewel_s25". All jewels of a sequel come from the same set.
	 */
	private Bitmap[] loadClockwiseJewels(String tokenOrder) {
		Bitmap[] bitmaps = new Bitmap[tokenOrder.length()];
		Resources resources = this.getResources();
		double random = Math.random();

		int setNumber;

		if(this.level == 1)
		{
			setNumber = 1;
		} else {
			// Math.random is below 1, so this yields a set from 1 to jew_set with equal chance;
			// level 1 always uses set 1.
			setNumber = (int) Math.floor(random * resources.getInteger(R.integer.jew_set)) + 1;
		}

		for (int i = 0; i <= tokenOrder.length() - 1; i++)
		{
			bitmaps[i] = BitmapFactory.decodeResource(resources,
					resources.getIdentifier("jewel_s" + String.valueOf(setNumber) + String.valueOf(tokenOrder.charAt(i)),
							"drawable", "game.bracelet.free"));
		}
		return bitmaps;
	}
	
	private Bitmap[] loadCounterclockwiseJewels(String tokenOrder) {
		Bitmap[] bitmaps = new Bitmap[tokenOrder.length()];
		Resources resources = this.getResources();
		double random = Math.random();
		int setNumber;

		if(this.level == 1)
		{
			setNumber = 1;
		} else {
			setNumber = (int) Math.floor(random * resources.getInteger(R.integer.jew_set)) + 1;
		}

		int jewelType;
		int mirroredType;
		
		for (int i = 0; i <= tokenOrder.length() - 1; i++)
		{
			jewelType = Integer.parseInt(String.valueOf(tokenOrder.charAt(i)));
			// Counterclockwise sets mirror the jewel types 1/4/5 and 3/6/7
			mirroredType = jewelType;
			// Counterclockwise jewels swap types 1 and 3, 4 and 6, and 5 and 7. Types 2, 8 and any
			// other digit keep their number. Each token character must be a single decimal digit
			// for Integer.parseInt.
			if (jewelType == 1 || jewelType == 4 || jewelType == 5) 
			{
				mirroredType = jewelType + 2;
			}
			
			if(jewelType == 3 || jewelType == 6 || jewelType == 7) 
			{
				mirroredType = jewelType - 2;
			}
			
			// The drawable name uses the mirrored type, so token '1' in set 2 loads "jewel_s23".
			bitmaps[i] = BitmapFactory.decodeResource(resources,
					resources.getIdentifier("jewel_s" + String.valueOf(setNumber) + Integer.toString(mirroredType),
							"drawable", "game.bracelet.free"));
		}
		return bitmaps;
	}
	
	/**
	 * Returns to level 1 and starts a new session: tmp_level fades out while the level image, now
	 * showing the first level, fades in, and fadeInBoard then clears the board and starts the
	 * first sequel. exitPurchase calls this after closing the purchase panel.
	 */
	final void resetLevel() {
		this.level = 1;
		ImageView levelImage = (ImageView) this.findViewById(R.id.level);
		ImageView tmpLevelImage = (ImageView) this.findViewById(R.id.tmp_level);
		int duration = this.animDuration;
		tmpLevelImage.setVisibility(View.VISIBLE);
		levelImage.setVisibility(View.INVISIBLE);
		
		//>>> Loading provided level
		levelImage.setImageResource(this.getResources().getIdentifier(levelNames[0],
   		   "drawable","game.bracelet.free"));
		//<<< 
		levelImage.getDrawable().mutate();
    	AlphaAnimation levelFadeIn = new AlphaAnimation(0.0f, 1.0f);
    	levelFadeIn.setDuration(duration);
    	levelFadeIn.setAnimationListener(new FrameImageListener(this, tmpLevelImage, levelImage));
    	AlphaAnimation tmpLevelFadeOut = new AlphaAnimation(1.0f, 0.0f);
    	tmpLevelFadeOut.setDuration(duration);
    	tmpLevelImage.startAnimation(tmpLevelFadeOut);
    	levelImage.startAnimation(levelFadeIn);
    	board.setVisibility(View.VISIBLE);
		
		fadeInBoard();
	}
	
	/**
	 * The text is the plus or minus label followed by the amount. The amount colour runs from the
	 * label's last character to the end, and the label colour covers all but its last two
	 * characters: for a 10-character label and 25, the amount colour spans indices 9 to 11 and the
	 * label colour 0 to 7, leaving index 8 uncoloured. The label must hold at least two characters
	 * or the span end goes negative.
	 */
	public final void showCreditChange(boolean addCredit, int amount) {
		TextView bonusView = (TextView) this.findViewById(R.id.bonus_total);
		// The size is 70 % of the view's current height in pixels, so the view must already be
		// laid out.
		bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  (int) (0.7 * bonusView.getHeight()));
		Spannable creditText;
		if (addCredit)
		{
			String sText = getResources().getString(R.string.cred_plus);
			creditText = new SpannableString(sText + String.valueOf(amount));
			creditText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_plus)), sText.length()-1, creditText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			creditText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_plus_text)), 0, sText.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			String sText = getResources().getString(R.string.cred_minus);
			creditText = new SpannableString(sText + String.valueOf(amount));
			creditText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_minus)), sText.length()-1, creditText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			creditText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_minus_text)), 0, sText.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		bonusView.setText(creditText);
		bonusView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.credits_anim);
		animation.setAnimationListener(new MessageFadeListener(this, bonusView));
		bonusView.startAnimation(animation);
	}
    
    /**
     * isSwap lights the next level dot and plays the bonus token sound; isLevel moves to the next
     * level with an animated change of the level image. Both can be set in one call.
     */
    public final void advanceProgress(boolean isSwap, boolean isLevel) {
    	if (isSwap) {
    		Resources resources = this.getResources();
    		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        	alphaAnimation.setDuration(resources.getInteger(R.integer.win_timer3));
        	this.levelSwaps++;
        	// The dot shown is the one tagged "lj" followed by the incremented count, so the
        	// fourth call lights "lj4".
        	ImageView ljView = (ImageView) this.findViewById(R.id.lev_swaps).findViewWithTag("lj" + String.valueOf(this.levelSwaps));
        	ljView.setVisibility(View.VISIBLE);
        	ljView.startAnimation(alphaAnimation); 
        	if (this.soundOn) {
        		this.effectPool.play(this.effectSoundIds[3], 1f, 1f, 0, 0, 1f);
        	}
    	}
    	if (isLevel)
		{
    		// Offline only a toast is shown; the level still advances.
    		if (!this.isNetworkOnline())
			{
				Toast toast = Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toast_buttons_2), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			this.level++;
			Resources resources = this.getResources();
			ImageView newLevelImage = (ImageView) findViewById(R.id.level);
			ImageView formerLevelImage = (ImageView) findViewById(R.id.tmp_level);
			Animation formerLevelAnimation = AnimationUtils.loadAnimation(this, R.anim.level_anim);
			Animation newLevelAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
			// TokenFadeListener receives both images and the resources and runs when the new level
			// image has faded in.
			newLevelAnimation.setAnimationListener(new TokenFadeListener(this, formerLevelImage, resources, newLevelImage));
			formerLevelImage.setVisibility(View.VISIBLE);
			newLevelImage.setVisibility(View.INVISIBLE);
			formerLevelImage.startAnimation(formerLevelAnimation);
			newLevelImage.startAnimation(newLevelAnimation);
			if (this.soundOn) {
        		this.effectPool.play(this.effectSoundIds[7], 1f, 1f, 0, 0, 1f);
        	}
		}
    }
	
	/**
	 * Online only when an active network exists and reports itself available; no active network
	 * gives null and so false.
	 */
	public final boolean isNetworkOnline() {
		NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return netInfo != null && netInfo.isAvailable();
	}
	
	/**
	 * Needs the solution arrays loaded and the database open. The catalog string is rotated, the
	 * board gets the string and its bitmaps, PuzzleSolver works out hints and steps, and the pile
	 * is set up for the level before the board's intro animation starts.
	 */
	public final void startNextSequel() {
		String tokenOrder;
		String[] combination;
		int rotation;
		String[] sm;
		
		this.sessionPaused = false;
		this.replayRequested = false;
		
		sm = new String[]{"1", "any"};
		// sequelCount is read before its increment below, so while fewer than four sequels have
		// been counted at level 1 only entries with sm "1" are drawn; later ones draw from any sm.
		if (level == 1 && sequelCount < 4)
		{
			rotation = 0;
		} else {
			rotation = 1;
		}
		combination = this.pickCatalogEntry("any", sm[rotation]);
		
		// rotation is reused here as a random shift from 1 to 7, or 0 only if Math.random returns
		// exactly 0.
		rotation = (int) (Math.ceil(Math.random() * 7));
		if (combination[2].equals("cw")) {
			// The solver gets the entry's orientation, the shift and the solution lines of that
			// orientation.
			this.puzzle = new PuzzleSolver(this.database,
					combination[2], rotation, this.clockwiseSolutions);
		} else {
			this.puzzle = new PuzzleSolver(this.database,
					combination[2], rotation, this.counterclockwiseSolutions);
		}
		// The string is rotated right by rotation characters: "12345678" with rotation 3 becomes
		// "67812345". The combination must be at least as long as rotation or substring throws.
		tokenOrder = combination[0].substring(combination[0].length()-rotation, combination[0].length())
				+ combination[0].substring(0, (combination[0].length()-rotation));
		if (combination[2].equals("cw")) {
			jewelBitmaps = this.loadClockwiseJewels(tokenOrder);
		} else {
			jewelBitmaps = this.loadCounterclockwiseJewels(tokenOrder);
		}
		
		for (int i=0; i < jewelBitmaps.length; i++) {
			this.sequelBitmaps[i] = Bitmap.createBitmap(this.jewelBitmaps[i]);
		}
		this.board.tokenOrder = tokenOrder;
		// Resolving after board.tokenOrder is set gives showHint its solved flag, hint and pair,
		// and finishSequel the steps for its markers.
		this.puzzle.resolve(tokenOrder);
		
		this.sequelCount++;
		// firstSequel is true only for the first sequel at level 1 and makes finishSequel show the
		// solution markers; above level 1 every sequel carries a bonus.
		if (this.level == 1)
		{
			this.hasBonus = false;
			if (this.sequelCount > 1) {
				this.firstSequel = false;
			} else {
				this.firstSequel = true;
			}
		}
		else
		{
			this.hasBonus = true;
			this.firstSequel = false;
		}
		
		this.pileGroup.setupRound(this.level, combination[1]);
		// Cleared again in onAnimationEnd when the intro animation ends.
		sequelRunning = true;
		this.board.animateIn(this.jewelBitmaps);
		
		int credits;
		// Starting a sequel online adds credi_sequel_on credits, offline spends credi_sequel_off;
		// either change is shown over the board.
		if (this.isNetworkOnline())
		{
			credits = this.getResources().getInteger(R.integer.credi_sequel_on);
			this.creditsStore.addCredits(credits);
			this.showCreditChange(true, credits);
		} else {
			credits = this.getResources().getInteger(R.integer.credi_sequel_off);
			this.creditsStore.spendCredits(credits);
			this.showCreditChange(false, credits);
		}
	}
	
	/**
	 * Starts a session: clears markers, fades the board in over 100 ms and hides the second ad
	 * view. It also resets json_already_sent before starting the first sequel. A lost sequel
	 * leaves its swaps behind, so the swap list and the step flags start afresh here.
	 */
	public final void fadeInBoard() {
		this.board.clearMarkers();
		this.swapSteps = new ArrayList<>();
		this.swapIndex = 0;
		this.forwardEnabled = false;
		this.backEnabled = false;
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    	fadeInAnimation.setDuration(100);
    	fadeInAnimation.setFillAfter(true);
    	this.board.startAnimation(fadeInAnimation);
    	
    	// onResume reads sessionStarted before restarting the session music.
    	this.sessionStarted = false;
    	AdView adView = (AdView) findViewById(R.id.ad_view2);
		adView.setVisibility(View.INVISIBLE);
		// Makes the end of the coming intro animation enable autosave through canRestore.
		restoreAfterIntro = true;
		SharedPreferences sharedPreferences1 = this.getSharedPreferences("name_city", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences1.edit();
		editor.putBoolean("json_already_sent", false);
		editor.commit();
    	this.startNextSequel();
	}
	
	/**
	 * The fade has this activity as listener, so its end reaches onAnimationEnd as a plain
	 * AlphaAnimation; with awaitingReset set, that end resets the board and starts the next
	 * sequel.
	 */
	public final void fadeOutBoard() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    	alphaAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
    	alphaAnimation.setAnimationListener(this);
    	this.board.startAnimation(alphaAnimation);
    	// Removing the callback first means hideSequelScoreTask is queued at most once. It is not posted
    	// at all while the activity is in the background.
    	this.handler.removeCallbacks(this.hideSequelScoreTask);
    	if (!this.inBackground) {
    		this.handler.post(this.hideSequelScoreTask);
    	}
	}
	
	/**
	 * Offline, each hint costs credi_hint_off credits; online it is free. If the solver found a
	 * solution the board plays its hint, otherwise it highlights a pair.
	 */
	public final void showHint() {
		if (!this.isNetworkOnline())
		{
			int credits = this.getResources().getInteger(R.integer.credi_hint_off);
			this.creditsStore.spendCredits(credits);
			this.showCreditChange(false, credits);
		}
		if (this.puzzle.solved) {
			this.board.playHint(this.puzzle.hint);
		} else {
			this.board.highlightPair(this.puzzle.pair);
		}
	}
	
	/**
	 * Fades out the sequel score panel and replay button with one animation whose
	 * BonusFadeOutListener continues the flow. sessionStopped is set first, so a later
	 * WinAnimation end does not schedule this again.
	 */
	public final void hideSequelScore() {
		this.sessionStopped = true;
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation1.setDuration(getResources().getInteger(R.integer.win_timer3));
		alphaAnimation1.setAnimationListener(new BonusFadeOutListener(this));
    	this.sequelScoreLayout.startAnimation(alphaAnimation1);
    	// The bonus total line is faded only when a bonus was shown and no replay was asked for.
    	if (this.hasBonus && !this.replayRequested) {
    		this.findViewById(R.id.bonus_total).startAnimation(alphaAnimation1);
    	}
    	this.findViewById(R.id.rep1).startAnimation(alphaAnimation1);
	}
	
	/**
	 * Ends the session after a loss: input is locked, the game-over image is shown, session totals
	 * go into the score panel, a statistics row and running averages are stored, and the session
	 * counters are zeroed. "no_more_swaps" and "no_more_time" choose the overlay image; any other
	 * reason keeps the overlay's previous image.
	 */
	public final void endSequel(String reason) {
    	this.bgMusicOn = false;
    	if (this.backgroundMusic != null && this.musicOn && this.backgroundMusic.isPlaying()) 
    	{
    		this.backgroundMusic.pause();
    		this.backgroundMusic.seekTo(0);
    	}
    	// From here no autosave is written until the next intro ends.
    	this.canRestore = false;
    	this.board.animating = true;
    	this.swapAllowed = false;
    	this.pileGroup.touchEnabled = false;
    	this.pileGroup.hintCancelled = false;

    	if (reason.equals("no_more_swaps")) {
    		this.overlayImage.setImageResource(R.drawable.sq_over_swaps);
    	} else if (reason.equals("no_more_time")) {
    		this.overlayImage.setImageResource(R.drawable.sq_over_time);
    	}

    	((TextView) this.scoreLayout.findViewById(R.id.seq_num)).setText(String.valueOf(this.sequelCount));
	   	TextView pointsView = ((TextView) this.scoreLayout.findViewById(R.id.points_num));
	   	
		// Points are grouped with dots: "1234" shows as "1.234" and "1234567" as "1.234.567".
		String pointsString = String.valueOf(this.balance);
		int length = pointsString.length();
		if (length > 3)
		{
			if (length < 7)
			{
				pointsView.setText(pointsString.substring(0, length - 3)
						+ "." + pointsString.substring(length - 3, length));
			} else {
				pointsView.setText(pointsString.substring(0, length - 6)
						+ "." + pointsString.substring(length - 6, length - 3)
						+ "." + pointsString.substring(length - 3, length));
			}
		} else {
			pointsView.setText(pointsString);
		}
		
	   	TextView bonusView = ((TextView) this.scoreLayout.findViewById(R.id.bonus_num));
	   	// The bonus gets at most one dot, so 1234567 shows as "1234.567".
	   	String bonusString = String.valueOf(this.bonusTotal);
	   	length = bonusString.length();
	   	if (length > 3)
		{
			bonusView.setText(bonusString.substring(0, length - 3)
					+ "." + bonusString.substring(length - 3, length));
		}
		else
		{
			bonusView.setText(bonusString);
		}

	   	TextView totalView = ((TextView) this.scoreLayout.findViewById(R.id.total_num));
	   	String totalString = String.valueOf(this.balance + this.bonusTotal);
	   	length = totalString.length();
	   	if (length > 3)
		{
			if (length < 7)
			{
				totalView.setText(totalString.substring(0, length - 3)
						+ "." + totalString.substring(length - 3, length));
			}
			else
			{
				totalView.setText(totalString.substring(0, length - 6)
						+ "." + totalString.substring(length - 6, length - 3)
						+ "." + totalString.substring(length - 3, length));
			}
		}
		else
		{
			totalView.setText(totalString);
		}

	    Resources resources = this.getResources();
	    // Timeline with duration d and loss_duration L: the pile fades out at once and the overlay
	    // fades in over d; at L + d the board, dots and overlay fade out while the score panel and
	    // buttons fade in.
	    AlphaAnimation pileOut = new AlphaAnimation(1.0f, 0.0f);
	   	int duration = resources.getInteger(R.integer.win_timer3);
	   	pileOut.setDuration(duration);
	   	pileOut.setFillAfter(true);
	   	this.pileGroup.startAnimation(pileOut);
	   	AlphaAnimation boardOut = new AlphaAnimation(1.0f, 0.0f);
	    boardOut.setDuration(duration);
	   	boardOut.setStartOffset(resources.getInteger(R.integer.loss_duration) + duration);
	   	boardOut.setFillAfter(true);
	   	this.board.startAnimation(boardOut);
	    ((RelativeLayout) this.findViewById(R.id.lev_swaps)).startAnimation(boardOut);
	    AlphaAnimation tokenOut = new AlphaAnimation(0.5f, 0.0f);
	    tokenOut.setDuration(duration);
	    tokenOut.setFillAfter(true);
	    // Enabled step tokens fade from full opacity and disabled ones from half, the level they
	    // settle at after the intro.
	    if (this.forwardEnabled) {
	    	this.forwardSecond.startAnimation(pileOut);
	    } else {
	    	this.forwardSecond.startAnimation(tokenOut);
	    }
	    if (this.backEnabled) {
	    	this.backSecond.startAnimation(pileOut);
	    } else {
	    	this.backSecond.startAnimation(tokenOut);
	    }
	    AnimationSet animationSet = new AnimationSet(true);
	    AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
	    alphaAnimation1.setDuration(duration);
	    AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
	    alphaAnimation2.setDuration(duration);
	    alphaAnimation2.setStartOffset(resources.getInteger(R.integer.loss_duration) + duration);
	    animationSet.addAnimation(alphaAnimation1);
	    animationSet.addAnimation(alphaAnimation2);
	    this.overlayImage.setVisibility(View.VISIBLE);
	    this.overlayImage.startAnimation(animationSet); 
	    AlphaAnimation scoreViewIn = new AlphaAnimation(0.0f, 1.0f);
	    scoreViewIn.setDuration(duration);
    	scoreViewIn.setStartOffset(resources.getInteger(R.integer.loss_duration) + duration);
    	// GameStartAnimationListener runs when the score panel has faded in.
    	scoreViewIn.setAnimationListener(new GameStartAnimationListener(this));
	   	this.scoreLayout.startAnimation(scoreViewIn);
	   	this.buttonsLayout.startAnimation(scoreViewIn);
	   	
	   	// The date is stored as day/month/year text; the column names are used as spelled in the
	   	// schema.
	   	String sessionDate = (String) DateFormat.format("dd/MM/yyyy", new Date());
	   	int levelNumber = level;
	   	ContentValues values = new ContentValues();
	   	values.put("sesion_date", sessionDate);
	   	values.put("sesion_time", this.pileGroup.score);
	   	values.put("level", levelNumber);
	   	values.put("sequels", this.sequelCount);
	   	values.put("points", this.balance);
	   	values.put("bonus", this.bonusTotal);
	   	values.put("excellent_bonus", 0);
	   	this.database.insert("statistics", null, values);
    	// Ordinals come newest first, so the first row is the latest session and the last the
    	// oldest.
    	Cursor cursor = this.database.rawQuery("SELECT ordinal FROM statistics ORDER BY ordinal DESC", null);
    	int rowCount;
    	// Only the latest sessions are kept: the oldest row is dropped
    	if (cursor.getCount() > 8) {
    		cursor.moveToFirst();
    		// With more than eight rows, rowCount is the newest ordinal rather than the row count:
    		// nine rows with ordinals 1 to 9 give rowCount 9 and drop ordinal 1, and the averages
    		// below keep dividing by the growing ordinal.
    		rowCount = cursor.getInt(0);
    		cursor.moveToLast();
    		String[] selectionArgs = new String[]{String.valueOf(cursor.getInt(0))};
    		this.database.delete("statistics", "ordinal=?", selectionArgs);
    	} else {
    		rowCount = cursor.getCount();
    	}
    	cursor.close();
    	
    	SharedPreferences prefs = this.getSharedPreferences("average_statistics", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	//>>> Modifying average statistics
       	editor.putInt("last_ordinal", rowCount);
   		if (prefs.getString("first_date", "").equals("")) {
   			editor.putString("first_date", sessionDate);
   		}
      	// Each average is a running mean over rowCount sessions with integer division: av_time
      	// 100, rowCount 4 and a new time of 140 give (300 + 140) / 4 = 110. A stored 0 counts as
      	// no value yet and is replaced by the new figure.
      	int value1 = prefs.getInt("av_time", 0);
       	if(value1 == 0) {
       		editor.putInt("av_time", this.pileGroup.score);
       	} else {
       		editor.putInt("av_time", (value1 * (rowCount - 1) + this.pileGroup.score)/rowCount);
       	}
       	value1 = prefs.getInt("av_level", 0);
       	if(value1 == 0) {
       		editor.putInt("av_level", levelNumber);
       		this.statistics.level = this.level;
       	} else {
       		value1 = (value1 * (rowCount - 1) + levelNumber)/rowCount;
       		// The averaged level never drops below 1, and the statistics view receives it.
       		if (value1 == 0) {
       			value1 = 1;
       		}
       		editor.putInt("av_level", value1);
       		this.statistics.level = value1;
       	}
       	value1 = prefs.getInt("av_sequels", 0);
       	if(value1 == 0) {
       		editor.putInt("av_sequels", this.sequelCount);
       	} else {
       		editor.putInt("av_sequels", (value1 * (rowCount - 1) + this.sequelCount)/rowCount);
       	}
       	long value2 = prefs.getLong("av_points", 0L);
       	if(value2 == 0L) {
       		editor.putLong("av_points", this.balance);
       	} else {
       		editor.putLong("av_points", (value2 * (rowCount - 1) + this.balance)/rowCount);
       	}
       	value1 = prefs.getInt("av_bonus", 0);
       	if(value1 == 0) {
       		editor.putInt("av_bonus", this.bonusTotal);
       	} else {
       		editor.putInt("av_bonus", (value1 * (rowCount - 1) + this.bonusTotal)/rowCount);
       	}
       	// best_score is points plus bonus, stored only when it beats the previous value.
       	long value = this.balance + this.bonusTotal;
   		if (value > prefs.getLong("best_score", 0L)) {
   			editor.putLong("best_score", value);
   		}
   		editor.commit();
      	//<<<
		this.balance = 0L;
		this.sequelCount = 0;
		this.pileGroup.score = 0;
		this.bonusTotal = 0;
   }
	    
	/**
	 * Runs after each swap animation and after the intro. While sequelFinished is false it ends
	 * the sequel when no swaps are left or hands input back; once it is set, it shows the win
	 * results, starts the bonus count and schedules the win animation.
	 */
	private void finishSequel() {
		if (!this.sequelFinished)
		{
			// On the first sequel the solution steps are shown as markers.
			if (this.firstSequel) {
    			this.board.showMarkers(this.puzzle.steps);
    		}
			
			// greenLeft plus redLeft is the number of swaps left; 0 ends the sequel.
			if ((this.pileGroup.greenLeft + this.pileGroup.redLeft) == 0)
			{
		       	if (this.pileGroup.redActive)
		      	{
		       		// Time used in the red phase: all green seconds plus elapsed red seconds plus
		       		// yellow seconds; green 20, red 5, 2500 ms of red left and yellow 3 give 20 +
		       		// 5 - 2 + 3 = 26. Milliseconds are truncated to whole seconds.
		       		this.pileGroup.score += this.pileGroup.greenSeconds + this.pileGroup.redSeconds -
		      			this.pileGroup.redRemaining/1000 + this.pileGroup.yellowSeconds;
		       	}
		       	else if (this.pileGroup.hasPlayed) {
		       		// In the green phase only the elapsed green seconds and the yellow seconds are
		       		// added; if neither phase has started, nothing is added.
		       		this.pileGroup.score += this.pileGroup.greenSeconds - this.pileGroup.greenRemaining/1000 + this.pileGroup.yellowSeconds;
		       	}
		       	// Timers are cancelled before endSequel so no further tick changes the score.
		       	this.pileGroup.cancelTimers();
	    		this.endSequel("no_more_swaps");
	    		if (this.soundOn) {
	    			this.effectPool.play(this.effectSoundIds[4], 1f, 1f, 0, 0, 1f);
	    		}
		   	} else {
		   		this.board.animating = false;
				this.pileGroup.touchEnabled = true;
		   	}
		} else {
			if (this.soundOn) {
		    	this.effectPool.stop(this.effectSoundIds[6]);
		    }
			// awaitingReset makes the later board fade-out reset the board and start the next
			// sequel.
			this.awaitingReset = true;
			this.swapAllowed = false;
			// buildResult supplies the swap and time points and whether each was good.
			RoundResult roundResult = this.pileGroup.buildResult();
			long formerBalance = this.balance;
			ImageView swapIndicatorView = (ImageView)this.sequelScoreLayout.findViewById(R.id.swaps);
			
			if (roundResult.swapsGood) {
				swapIndicatorView.setImageResource(R.drawable.swaps_green);
			} else {
				swapIndicatorView.setImageResource(R.drawable.swaps_red);
			}
			
			ImageView timeIndicatorView = (ImageView)this.sequelScoreLayout.findViewById(R.id.time);
			if (roundResult.timeGood) {
				timeIndicatorView.setImageResource(R.drawable.time_green_score);
			} else {
				timeIndicatorView.setImageResource(R.drawable.time_red_score);
			}
			
			TextView seqView = (TextView)this.sequelScoreLayout.findViewById(R.id.tseq);
			seqView.setText(String.valueOf(this.sequelCount));
			TextView swapsView = (TextView)this.sequelScoreLayout.findViewById(R.id.tswaps);
			swapsView.setText(String.valueOf(roundResult.swapPoints));
			TextView timesView = (TextView)this.sequelScoreLayout.findViewById(R.id.ttime);
			timesView.setText(String.valueOf(roundResult.timePoints));
			TextView scoresView = (TextView)this.sequelScoreLayout.findViewById(R.id.tnew_scr);
			long newBalance = formerBalance + roundResult.swapPoints + roundResult.timePoints;
			String scoreString = String.valueOf(newBalance);
			int length = scoreString.length();
			if (length > 3)
			{
				scoresView.setText(scoreString.substring(0, length - 3)
						+ "." + scoreString.substring(length - 3, length));
			}
			else
			{
				scoresView.setText(scoreString);
			}
			this.balance = newBalance;
			ImageView gradeImageView = (ImageView)this.sequelScoreLayout.findViewById(R.id.grade);
			// Both good gives the excellent image, both bad the goodl image, one of each the nice
			// image.
			if (roundResult.swapsGood && roundResult.timeGood) {
				gradeImageView.setImageResource(R.drawable.excellent);
			} else if (!roundResult.swapsGood && !roundResult.timeGood){
				gradeImageView.setImageResource(R.drawable.goodl);
			} else {
				gradeImageView.setImageResource(R.drawable.nice);
			}
			
			AlphaAnimation scoreTransitionIn = new AlphaAnimation(0.0f, 1.0f);
		   	scoreTransitionIn.setDuration(this.getResources().getInteger(R.integer.win_timer3));
		   	this.sequelScoreLayout.setVisibility(View.VISIBLE);
			this.sequelScoreLayout.startAnimation(scoreTransitionIn);
			// Deferred actions are considered only when the green phase has been played and green
			// swaps remain.
			if (this.pileGroup.hasPlayed && this.pileGroup.greenLeft != 0) {
				SharedPreferences sharedPreferences1 = this.getSharedPreferences("credits_pref", Context.MODE_PRIVATE);
				boolean hasCredit = sharedPreferences1.getInt("credit", -1) > 0;

				boolean resultFlag;
				boolean gameFlag;
				
				// && binds tighter than ||. resultFlag is true only with exactly three dots lit, a
				// level below 8 and, from level 3 on, some credit: level 5, credit 10 and three
				// dots give true. gameFlag is false only from level 3 on without credit, or with
				// four dots at level 8. A missing "credit" key reads as -1, that is, no credit.
				if (this.level >= 3 && !hasCredit || this.level >= 8 || this.levelSwaps != 3) {
					resultFlag = false;
				} else {
					resultFlag = true;
				}
				if (this.level >= 3 && !hasCredit || this.levelSwaps == 4 && this.level == 8) {
					gameFlag = false;
				} else {
					gameFlag = true;
				}
				
				if (gameFlag || resultFlag) {
					// Posting queues the action on the UI thread to run after this callback
					// returns.
					handler.post(new DeferredActionRunnable(this, gameFlag, resultFlag));
				}
			}

			if (this.hasBonus) {
				TextView totalText = (TextView)this.findViewById(R.id.bonus_total);
				totalText.setVisibility(View.VISIBLE);
				// The size is 90 % of the view's current height in pixels.
				totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.9 * totalText.getHeight()));

				if (this.bonusTotal != 0)
				{
					String bonusString = String.valueOf(this.bonusTotal);
					length = bonusString.length();
					if (length > 3)
					{
						totalText.setText("Bonus: " + bonusString.substring(0, length - 3)
								+ "." + bonusString.substring(length - 3, length));
					}
					else
					{
						totalText.setText("Bonus: " + bonusString);
					}
				} else {
					totalText.setText("");
				}

				Resources resources = this.getResources();
				// Total counting time: 1.5 × win_timer1 + 3 × win_timer2 + 1.5 × duration, plus
				// win_timer4.
				int duration = resources.getInteger(R.integer.win_timer1) * 3 / 2 +
						resources.getInteger(R.integer.win_timer2) * 3 +
						resources.getInteger(R.integer.duration) * 3 / 2;
				long totalDuration = resources.getInteger(R.integer.win_timer4) + duration;

				// Counting step of the bonus display, a multiple of ten
				int countStep;
				// The bonus counts up in steps that are multiples of ten: bonusValue 1000 over
				// 5000 ms gives 1000 × 250 / 5000 = 50, so the step is 250000 / 50000 × 10 = 50,
				// with twenty steps 250 ms apart. bonusValue 100 gives 5, so the step is 10, with
				// ten steps 500 ms apart.
				if (this.bonusValue * 250 / totalDuration > 10L)
				{
					countStep = (int) (this.bonusValue * 250 / (10L * totalDuration)) * 10;
				}
				else
				{
					countStep = 10;
				}
				// bonusValue must be at least countStep, because a quotient of 0 here makes this
				// division throw ArithmeticException.
				long waitDuration = totalDuration / (this.bonusValue / countStep);

				Handler bonusHandler = this.bonusLayout.getHandler();
				TextView bonusTextView = (TextView) this.bonusLayout.findViewById(R.id.bonus_text);
				bonusTextView.setVisibility(View.VISIBLE);
				bonusTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.3 * this.bonusLayout.getHeight() / 2.0));
				bonusTextView.setText("Bonus: " + String.valueOf(this.bonusValue));
				// The thread updates the text through the bonus layout's handler; finishBonus
				// interrupts it.
				this.bonusCounter = new BonusCountdownThread(this, bonusHandler, waitDuration, countStep, bonusTextView);
				this.bonusCounter.start();
			}

			// All eight marker positions are shown during the win.
			this.board.showMarkers(new int[]{1,2,3,4,5,6,7,8});
			int windowDuration = this.getResources().getInteger(R.integer.win_timer3);

	    	AlphaAnimation pileViewOut = new AlphaAnimation(1.0f, 0.0f);
	    	pileViewOut.setDuration(windowDuration);
	    	pileViewOut.setFillAfter(true);
	    	this.pileGroup.startAnimation(pileViewOut);
	    	this.board.getChildAt(0).startAnimation(pileViewOut);
	    	this.board.setMarkerAlpha(255);
	    	
	    	this.winning = true;
	    	
	    	if (this.soundOn)
			{
		    	// The stream id is kept so finishBonus and onReplayTouch can stop the win sound.
		    	this.winStreamId = this.effectPool.play(this.effectSoundIds[1], 1f, 1f, 0, 0, 1f);
			}
	    	
	    	// The shuffle fires after winInterval and the win animation at winInterval + 3 ×
	    	// winOffsetStep + duration + winInterval / 2; with 1000, 200 and 300 ms that is 2400
	    	// ms.
	    	this.handler.postDelayed(this.shuffleTask, this.board.winInterval);
	    	this.handler.postDelayed(this.winAnimationTask, this.board.winInterval +
		    		3L * this.board.winOffsetStep + this.board.duration + this.board.winInterval / 2L);
	    	
			this.board.startSpinners();
			
			AlphaAnimation stepButtonsFadeOut = new AlphaAnimation(1.0f, 0.0f);
			stepButtonsFadeOut.setDuration(windowDuration);
			stepButtonsFadeOut.setFillAfter(true);
			// One animation instance drives both step tokens; setAnimation followed by start runs
			// them together.
			this.forwardSecond.setAnimation(stepButtonsFadeOut);
			this.backSecond.setAnimation(stepButtonsFadeOut);
		    stepButtonsFadeOut.start();
		    
		    AlphaAnimation replayFadeIn = new AlphaAnimation(0.0f, 1.0f);
		    replayFadeIn.setDuration(windowDuration); 
		    ImageView replayImageView = (ImageView)this.findViewById(R.id.rep1);
		    replayImageView.setVisibility(View.VISIBLE);
		    replayImageView.startAnimation(replayFadeIn);
		    
		    // Opens the replay window until the WinAnimation ends, the activity pauses, or the
		    // replay is used.
		    this.replayEnabled = true;
		    
		    AdView adView = (AdView) findViewById(R.id.ad_view1);
			adView.setVisibility(View.VISIBLE);
			adView.setAdListener(new BannerAdListener(this));
		}
	}
	
	/**
	 * Ends the win display; sessionStopped is set first so a pending WinAnimation end schedules
	 * nothing. With a bonus in the foreground, the counter stops, the bonus is added to bonusTotal
	 * and bon_text grows from its centre over a quarter of win_timer3, after which
	 * BlinkAnimationListener takes the fade-out. In the background, or without a bonus, the board
	 * fades out at once and no bonus is added.
	 */
	public final void finishBonus() {
		this.sessionStopped = true;
		if (this.soundOn) {
			this.effectPool.stop(this.winStreamId);
			if (!this.inBackground) {
				this.effectPool.play(this.effectSoundIds[2], 1f, 1f, 0, 0, 1f);
			}
		}
		Resources resources = this.getResources();
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation1.setDuration(resources.getInteger(R.integer.win_timer3));

		if (hasBonus) {
			// bonusCounter exists whenever hasBonus was set and finishSequel showed a win.
			this.bonusCounter.interrupt();
			this.bonusLayout.findViewById(R.id.bonus_text).setVisibility(View.INVISIBLE);

			if (!this.inBackground)
			{
				this.bonusTotal += this.bonusValue;
				TextView bonusView = (TextView) this.bonusLayout.findViewById(R.id.bon_text);
				bonusView.setText(String.valueOf(this.bonusValue));
				int height = bonusView.getHeight();
				int width = bonusView.getWidth();
				bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  height / 2);
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, (width / 2), (height / 2));
	    		scaleAnimation.setDuration(resources.getInteger(R.integer.win_timer3)/4);
	    		scaleAnimation.setAnimationListener(new BlinkAnimationListener(this, bonusView, alphaAnimation1));
	    		bonusView.setVisibility(View.VISIBLE);
	    		bonusView.startAnimation(scaleAnimation);
			} else {
				this.fadeOutBoard();
			}
		} else {
			this.fadeOutBoard();
		}
	}
	
	/**
	 * One listener serves the activity's animations and tells them apart by class name, so
	 * renaming SmallSwapAnimation, BigSwapAnimation or WinAnimation, or giving this listener a
	 * plain AlphaAnimation for another purpose, changes which branch runs. More than one branch
	 * can run for the same end.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
    	Class animationClass = animation.getClass();
    	String animationName = animationClass.getSimpleName();
    	if (animationName.contains("SmallSwapAnimation") && !this.pileGroup.finished) {
    		if (this.showingSwaps) {
    			// Replay: each swap end starts the next recorded swap until the list is used up;
    			// then the board fades out with awaitingReset set, so the reset branch below
    			// starts a new sequel, and the score panel is hidden.
    			if (this.swapIndex < this.swapSteps.size()) {
    				int[] swapPositions = this.swapSteps.get(this.swapIndex);
    				this.swapIndex++;
    				if (swapPositions[2] == 0) {
    					this.board.swapTokens(swapPositions[0], swapPositions[1]);
    				}
    				if (swapPositions[2] == 1) {
    					this.board.swapTokensBig(swapPositions[0], swapPositions[1]);
    				}
    			} else {
        			this.awaitingReset = true;
        			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        	    	alphaAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
        	    	alphaAnimation.setAnimationListener(this);
        	    	this.board.startAnimation(alphaAnimation);
        	    	if (!this.inBackground) {
        	    		this.handler.post(this.hideSequelScoreTask);
        	    	}
        			this.showingSwaps = false;
        		}
    		} else {
    			// In play, a finished swap re-enables swapping and checks the result.
    			this.swapAllowed = true;
				finishSequel();
    		}
    	} else if (animationName.contains("BigSwapAnimation")) {
    		if (this.showingSwaps) {
    			if (this.swapIndex < this.swapSteps.size()) {
    				int[] swapPositions = this.swapSteps.get(this.swapIndex);
    				this.swapIndex++;
    				if (swapPositions[2] == 0) {
    					this.board.swapTokens(swapPositions[0], swapPositions[1]);
    				}
    				if (swapPositions[2] == 1) {
    					this.board.swapTokensBig(swapPositions[0], swapPositions[1]);
    				}
    			} else {
        			// awaitingReset is not set here, so this fade reaches the reset branch only if
        			// it was already true.
        			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        	    	alphaAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
        	    	alphaAnimation.setAnimationListener(this);
        	    	this.board.startAnimation(alphaAnimation);
        	    	if (!this.inBackground) {
        	    		this.handler.post(this.hideSequelScoreTask);
        	    	}
        			this.showingSwaps = false;
        		}
    		} else {
    			if (!this.pileGroup.finished) {
    				this.swapAllowed = true;
    				finishSequel();
    			}
    			// centerTimer.onFinish runs for every big swap end outside replay, whether or not
    			// the pile has finished.
    			this.board.centerTimer.onFinish();
    		}
    	}
    	// This matches the intro animation, the only anonymous class declared in
    	// BraceletViewGroup1, by its binary name. Adding or reordering anonymous classes there
    	// changes that name and silently skips this block.
    	if (animationClass.getName().contains("BraceletViewGroup1$1")) {
    		// The intro animation has ended and the sequel is live.
    		this.sequelRunning = false;
    		
    		if (this.restoreAfterIntro)
    		{
	    		this.canRestore = true;
	    		this.restoreAfterIntro = false;
    		}
    		// The same check as after a swap: with swaps left, this hands input to the player.
    		finishSequel();
    		if (this.firstStart)
    		{
    			this.canRestore = true;
    			// A restored session lights dots 1 to levelSwaps with one shared fade.
    			if (this.restoreSaved)
    			{
    				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    				alphaAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
    				for (int i = 1; i <= this.levelSwaps; i++) {
    					ImageView ljView = (ImageView) this.findViewById(R.id.lev_swaps).findViewWithTag("lj" + String.valueOf(i));
    	    			ljView.setVisibility(View.VISIBLE);
    	    			ljView.setAnimation(alphaAnimation);
    	    		}
    				alphaAnimation.start();
    			}
    			// The remaining sounds and the win music are loaded only after the first intro.
    			if (this.soundOn)
    			{
    				new LevelSoundLoaderThread(this).start();
    			}
    			if (this.musicOn)
    			{
    				new WinMusicLoaderThread(this).start();
    			}
    			this.firstStart = false;
    		}
    		
    		// In the background the pile is not started here; onResume starts it when
    		// musicPausedByPause is set.
    		if (!this.inBackground) {
    			this.pileGroup.start();
    		}
    		
    		// The step tokens settle at half opacity. endSequel later fades them from 0.5, or from
    		// 1.0 when forwardEnabled or backEnabled is set.
    		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.5f);
	    	alphaAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
	    	alphaAnimation.setFillAfter(true);
	    	this.forwardSecond.setAnimation(alphaAnimation);
	    	this.backSecond.setAnimation(alphaAnimation);
	    	
	    	this.forwardSecond.setVisibility(View.VISIBLE);
			this.backSecond.setVisibility(View.VISIBLE);
	    	alphaAnimation.start();
	    	
	    	AlphaAnimation dotsAnimation = new AlphaAnimation(0.0f, 1.0f);
	    	dotsAnimation.setDuration(300);
	    	// The dot strip fades in only for the first sequel of a session.
	    	if(sequelCount == 1) {
	    		((RelativeLayout) this.findViewById(R.id.lev_swaps)).startAnimation(dotsAnimation);
	    	}
	    	
	    	// bgMusicOn tells onResume that the background music may be restarted.
	    	this.bgMusicOn = true;
	    	if (this.musicOn && !this.inBackground && this.backgroundMusic != null) {
				this.backgroundMusic.start();
				this.backgroundMusic.setLooping(true);
	    	}
    	}
    	// Reset after a sequel: spinner and blink threads are interrupted, the pending shuffle and
    	// win tasks removed, and flags, markers and swap history cleared. In the background the
    	// next sequel is not started here; onResume starts one when resumePending is set.
    	if (animationName.equals("AlphaAnimation") && this.awaitingReset) {
			this.awaitingReset = false;
			if (this.board.spinThread.isAlive()) {
				this.board.spinThread.interrupt();
			}
			if (this.board.blinkThread.isAlive()) {
				this.board.blinkThread.interrupt();
			}
			this.handler.removeCallbacks(this.shuffleTask);
    		this.handler.removeCallbacks(this.winAnimationTask);
			this.sessionStopped = false;
    		this.sequelFinished = false;
    		this.winning = false;
    		this.pileGroup.hintCancelled = false;
			this.board.setMarkerAlpha(0);
    		this.board.clearMarkers();
    		this.swapSteps = new ArrayList<>();
    		this.swapIndex = 0;
    		System.gc();
			((AdView) findViewById(R.id.ad_view1)).setVisibility(View.INVISIBLE);
			if (!this.inBackground) {
				this.startNextSequel();
			}
    	}
    	// A WinAnimation end closes the replay window and, unless the activity was paused or a
    	// replay is pending, schedules the score panel to hide after win_timer4.
    	if (animationName.contains("WinAnimation") && !this.sessionStopped) {
			this.replayEnabled = false;
			if (!this.sessionPaused && !this.replayRequested) {
				this.handler.postDelayed(this.hideSequelScoreTask,
						this.getResources().getInteger(R.integer.win_timer4));
			}
    	}
	}
	
	/**
	 * The intro's start starts the opening music, which exists whenever soundOn was set in
	 * onCreate.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
    	if (animation.getClass().getName().contains("BraceletViewGroup1$1") && this.soundOn) {
    		this.openingMusic.start();
    	}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Set first so finishBonus, fadeOutBoard and the paths below all see the activity as
		// backgrounded.
		this.inBackground = true;
		
		if (this.sessionWinMusic != null && this.musicOn && this.sessionWinMusic.isPlaying()) {
			this.sessionWinMusic.pause();
			this.sessionWinMusic.seekTo(0);
		}
    	
		if (this.backgroundMusic != null && this.musicOn && this.backgroundMusic.isPlaying()) {
			this.backgroundMusic.pause();
			this.backgroundMusic.seekTo(0);
		}
		// Timers are cancelled whenever any phase is active; onResume rebuilds them from the
		// remaining times.
		if (this.pileGroup.running || this.pileGroup.hasPlayed || this.pileGroup.redActive) {
			this.pileGroup.cancelTimers();
		}
		// During a win the score panels and board are hidden, the bonus is finished without being
		// added, and resumePending makes onResume start a new sequel.
		if (this.winning) {
    		this.sequelScoreLayout.setVisibility(View.INVISIBLE);
    		this.bonusLayout.findViewById(R.id.bon_text).setVisibility(View.INVISIBLE);
    		this.findViewById(R.id.bonus_total).setVisibility(View.INVISIBLE);
    		this.sessionPaused = true;
    		this.replayEnabled = false;
    		if (!this.sessionStopped) {
    			this.finishBonus();
    		}
    		this.resumePending = true;
    		this.board.setVisibility(View.INVISIBLE);
		} 
		// During an intro the opening music is rewound, and musicPausedByPause makes onResume
		// restart the pile with pileGroup.start.
		if (this.sequelRunning)
		{	
			this.musicPausedByPause = true;
			if (this.openingMusic != null)
			{
				this.openingMusic.pause();
				this.openingMusic.seekTo(0);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// On first start onCreate has already cleared the flag after reading it; later it is
		// cleared here, so a save made during this run is not restored by a later launch unless
		// written again.
		if (!this.firstStart)
		{
			SharedPreferences savePreferences = this.getSharedPreferences("autosave", Context.MODE_PRIVATE);
	        SharedPreferences.Editor savingEditor = savePreferences.edit();
	        savingEditor.putBoolean("restore", false);
	        savingEditor.commit();
		}
		
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		// With the keyguard up, music, timers and pending sequels are not resumed in this call;
		// inBackground is still cleared at the end.
		if( keyguardManager.inKeyguardRestrictedInputMode()) {
			this.keyguardLocked = true;
		} else {
			// The session music needs sessionStarted, a return from the background, no pending
			// restart and a closed purchase panel.
			if (this.musicOn && this.sessionStarted && this.inBackground && !this.needsRestart && !this.purchaseOpen) {
				this.sessionWinMusic.start();
				this.sessionWinMusic.setLooping(true);
			}
			
			if (this.musicOn && this.inBackground && this.backgroundMusic != null && this.bgMusicOn) {
				this.backgroundMusic.start();
				this.backgroundMusic.setLooping(true);
			}
			
			// Each active pile phase gets a new timer built from its remaining milliseconds; this
			// is skipped while input is locked or after an interrupted intro.
			if (this.pileGroup.touchEnabled && !this.musicPausedByPause)
			{
				if (this.pileGroup.running) {
					this.pileGroup.yellowTimer = this.pileGroup.makeYellowTimer(this.pileGroup.yellowRemaining);
					this.pileGroup.yellowTimer.start();
				}
				if (this.pileGroup.hasPlayed) {
					this.pileGroup.greenTimer = this.pileGroup.makeGreenTimer(this.pileGroup.greenRemaining);
					this.pileGroup.greenTimer.start();
				}
				if (this.pileGroup.redActive) {
					this.pileGroup.redTimer = this.pileGroup.makeRedTimer(this.pileGroup.redRemaining);
					this.pileGroup.redTimer.start();
				}
			}
			
			// resumePending comes from onPause cutting a win short.
			if (this.resumePending)
			{
				this.resumePending = false;
				this.board.setVisibility(View.VISIBLE);
				this.startNextSequel();
			}
			
			if (this.musicPausedByPause) {
				this.musicPausedByPause = false;
				this.pileGroup.start();
			}
			
			// A pending restart fades out the score panel and buttons and starts a new session.
			if (this.needsRestart) {
				this.needsRestart = false;
				Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		    	fadeOutAnimation.setDuration(this.animDuration);
		    	fadeOutAnimation.setFillAfter(true);
		    	this.scoreLayout.startAnimation(fadeOutAnimation);
		    	this.buttonsLayout.startAnimation(fadeOutAnimation);
		    	this.board.setVisibility(View.VISIBLE);
		    	this.fadeInBoard();
			}
			
			this.onUserPresent();
		}
		
		// Cleared last, so every check above still sees the return from the background.
		this.inBackground = false;
	}

	/**
	 * The screen is unlocked and the player is here: the statistics left pending by the
	 * session's end are shown. onResume runs this when no keyguard is up, BraceletUserPresentReceiver
	 * on unlock.
	 */
	final void onUserPresent() {
		this.keyguardLocked = false;
		if (this.needsStatsShow) {
			this.needsStatsShow = false;
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
	    	alphaAnimation.setDuration(this.animDuration);
	    	this.statistics.setVisibility(View.VISIBLE);
	    	ImageView backButton = (ImageView) this.findViewById(R.id.back_btn);
	    	backButton.setVisibility(View.VISIBLE);
	    	this.statistics.startAnimation(alphaAnimation);
	    	backButton.startAnimation(alphaAnimation);
	    	// The statistics view is laid out for its current width before it loads its data.
	    	int width = this.statistics.getWidth();
	    	this.statistics.getHeight();
	    	this.statistics.layoutViews(width);
	    	this.statistics.loadStatistics();
	    	ImageView levelImageView = (ImageView) this.findViewById(R.id.level);
	    	AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
	    	fadeOutAnimation.setDuration(this.animDuration);
	    	// FadeOutHideListener receives the level image to act on when the fade ends.
	    	fadeOutAnimation.setAnimationListener(new FadeOutHideListener(this, levelImageView));
	    	this.scoreLayout.startAnimation(fadeOutAnimation);
	    	this.buttonsLayout.startAnimation(fadeOutAnimation);
	    	levelImageView.startAnimation(fadeOutAnimation);
    	}
	}

	@Override  
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
	    super.onSaveInstanceState(savedInstanceState);
	    
	    SharedPreferences savePreferences = this.getSharedPreferences("autosave", Context.MODE_PRIVATE);
        SharedPreferences.Editor savingEditor = savePreferences.edit();
        // Progress is saved only while canRestore is set and not during a session's first sequel.
        // seq_cnt is stored one lower: during sequel 5 it saves 4, and after a restore the next
        // startNextSequel counts back to 5.
        if (this.canRestore && this.sequelCount != 1) {
        	savingEditor.putInt("level", this.level);
        	savingEditor.putInt("lev_swaps", this.levelSwaps);
        	savingEditor.putInt("bonus", this.bonusTotal);
        	savingEditor.putLong("balance", this.balance);
        	savingEditor.putInt("seq_cnt", this.sequelCount - 1);
        	savingEditor.putInt("time", this.pileGroup.score);
        	savingEditor.putBoolean("restore", true);
        } else {
        	savingEditor.putBoolean("restore", false);
        }
        savingEditor.commit();
	}
	 
	@Override
	public void onDestroy() {
	    // Resources created in onCreate are released here, and super.onDestroy runs last.
	    this.database.close();
	    ((AdView) this.findViewById(R.id.ad_view1)).a();
	    ((AdView) this.findViewById(R.id.ad_view2)).a();
	    this.interstitialAd.c();
	    SharedPreferences.Editor editor = this.getSharedPreferences("name_city", Context.MODE_PRIVATE).edit();
    	editor.putBoolean("json_already_sent", false);
    	editor.commit();
    	this.unregisterReceiver(this.userPresentReceiver);
    	// Players are released under the same setting checks that created them in onCreate;
    	// sessionWinMusic exists only after createMusic has run.
    	if (this.soundOn) {
    		openingMusic.release();
    	}
    	
    	if (this.musicOn) {
    		backgroundMusic.release();
    		if (sessionWinMusic != null) {
    			sessionWinMusic.release();
    		}
    	}
	    this.tapPool.release();
	    this.effectPool.release();
	    RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.base);
	    // Walks the whole view tree from the base layout.
	    this.clearBackgrounds(baseLayout);
	    if (this.purchaseHelper != null) {
	    	this.purchaseHelper.dispose();
	    }
	    this.purchaseHelper = null;
	    System.gc();
	    Runtime.getRuntime().gc();
	    super.onDestroy();
	}
	 
	/**
	 * Replay after a win works only while replayEnabled, which is cleared at once so a second tap
	 * does nothing. The win sound stops, rep0 flashes and fades, the pending shuffle and win tasks
	 * are removed, and the board fades out; ResetAfterAnimationListener then gets the fade-in
	 * whose SequenceAnimationListener continues. replayRequested stays set until the next
	 * startNextSequel.
	 */
	public void onReplayTouch(View view) {
		if (this.replayEnabled) {
			this.replayEnabled = false;
			this.replayRequested = true;
			if (this.soundOn) {
		    	this.effectPool.stop(this.winStreamId);
		    	this.tapPool.play(this.tapSoundIds[8], 1f, 1f, 0, 0, 1f);
		    }
			AlphaAnimation flashFadeOut = new AlphaAnimation(1.0f, 0.0f);
			flashFadeOut.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			flashFadeOut.setFillAfter(true);
			ImageView replayFlash = (ImageView)this.findViewById(R.id.rep0);
			replayFlash.setVisibility(View.VISIBLE);
			replayFlash.setAlpha(255);
			replayFlash.startAnimation(flashFadeOut);
			
			this.handler.removeCallbacks(this.shuffleTask);
			this.handler.removeCallbacks(this.winAnimationTask);
			 
			AlphaAnimation restoreFadeIn = new AlphaAnimation(0.0f, 1.0f);
			restoreFadeIn.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			restoreFadeIn.setAnimationListener(new SequenceAnimationListener(this));
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			fadeOutAnimation.setAnimationListener(new ResetAfterAnimationListener(this, restoreFadeIn));
			this.board.startAnimation(fadeOutAnimation);
			// The bonus views share the board's fade-out instance.
			if (this.hasBonus) {
				this.bonusLayout.findViewById(R.id.bonus_text).startAnimation(fadeOutAnimation);
				this.findViewById(R.id.bonus_total).startAnimation(fadeOutAnimation);
			}
		}
	}
	 
	/**
	 * Opens the gate the buy buttons check and keeps onResume from restarting the session music.
	 */
	final void onPurchasePanelShown() {
		purchaseOpen = true;
	}
	 
	/**
	 * Each buy button needs the panel open and billing ready, and buys 200, 500 or 1000 with the
	 * SKU from its string resource.
	 */
	public void startPurchase1(View view) {
		if (purchaseOpen && this.purchaseReady) {
			String skuID = getResources().getString(R.string.item200);
			beginPurchase(skuID, 200);
		}
	}
	 
	public void startPurchase2(View view) {
		if (purchaseOpen && this.purchaseReady) {
			String skuID = getResources().getString(R.string.item500);
			beginPurchase(skuID, 500);
		}
	}
	 
	public void startPurchase3(View view) {
		if (purchaseOpen && this.purchaseReady) {
			String skuID = getResources().getString(R.string.item1000);
			beginPurchase(skuID, 1000);
		}
	}
	 
	/**
	 * Closing the purchase panel plays the menu tap, fades the panel out with HideViewListener,
	 * and resets to level 1 with a new session.
	 */
	public void exitPurchase(View view) {
		if (soundOn) {
			this.effectPool.play(this.effectSoundIds[8], 1f, 1f, 0, 0, 1f);
		}
		int duration = this.getResources().getInteger(R.integer.win_timer3);
		View purchaseLayout = this.findViewById(R.id.purch_bg);
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(duration);
		fadeOutAnimation.setAnimationListener(new HideViewListener(this, purchaseLayout));
		purchaseLayout.startAnimation(fadeOutAnimation);
		purchaseOpen = false;
		this.resetLevel();
	}
	 
	/**
	 * Creates the session-win player; onPause and onDestroy check it for null because it does not
	 * exist before this runs.
	 */
	public final void createMusic()
	{
		sessionWinMusic = MediaPlayer.create(this, R.raw.session_win_table_music_background);
	}
}
