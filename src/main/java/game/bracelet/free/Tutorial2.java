/*
 * Runs the tutorial puzzle screen. onCreate lays out the bracelet, pile, arrows and titles from
 * the screen size and reads the clockwise and counterclockwise solution lines from raw resources.
 * loadNewPuzzle takes an unused puzzle from the catalog table, rotates its combination by a random
 * amount, decodes the jewel bitmaps and starts the bracelet's intro. The activity also listens to
 * many animations and tells them apart by class name: it re-enables input after swaps, shows
 * markers and arrows after the intro, and loads the next puzzle when a board fade ends. The flags
 * solved, completed, transitioning and winFading carry state between these callbacks.
 */
package game.bracelet.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Tutorial2 extends Activity implements Animation.AnimationListener {
	ImageView nextTap;
	ImageView prevTap;
	ImageView next;
	ImageView prev;
	PileTutorial pileView;
	PuzzleSolver puzzle;
	ImageView forwardImage0;
	ImageView forwardImage1;
	ImageView backImage0;
	ImageView backImage1;
	Chronometer timer = null;
	/**
	 * The handler is created with the activity on the UI thread, so tasks posted to it run there.
	 */
	Handler handler = new Handler();
	Runnable loadPuzzleTask = new DelayedSetupTask(this);
	/**
	 * Posted in onPuzzleSolved and removed again when a board fade ends while solved is set.
	 */
	Runnable winAnimationTask = new WinAnimationTask(this);
	Runnable shuffleTask = new ShuffleTask(this);
	BraceletViewGroup1 bracelet = null;
	SQLiteDatabase database = null;
	/**
	 * Parsed to an integer and used as the database version in onCreate.
	 */
	String levelId = "1";

	// Solutions read from the raw resources
	String clockwiseSolutions[] = new String[4];
	/**
	 * onCreate replaces both arrays with what it reads, and loadNewPuzzle passes one of them to
	 * PuzzleSolver depending on orientation.
	 */
	String counterclockwiseSolutions[] = new String[4];

	Bitmap[] bitmaps = null;

	/**
	 * Cleared, together with moveCount and both arrow flags, each time a board fade ends and a new
	 * puzzle loads.
	 */
	ArrayList moveHistory = new ArrayList<>();
	int moveCount = 0;
	boolean solved = false;
	boolean completed = false;
	boolean winFading = false;
	/**
	 * Starts true. The AlphaAnimation branch of onAnimationEnd loads a puzzle only while it is
	 * set, then clears it.
	 */
	boolean transitioning = true;
	boolean inputEnabled = true;
	boolean forwardEnabled = false;
	boolean backEnabled = false;
	/**
	 * Set when the bracelet intro ends; after that, every swap animation end calls onPuzzleSolved.
	 */
	boolean pendingWin = false;
	boolean secondLevel = false;

	/**
	 * Level is 1-based. It is also the sm value requested from the catalog and the suffix of the
	 * solve image.
	 */
	int level = 1;
	int animationDuration = 350;

	/**
	 * Decodes one bitmap per character from the drawable jewel_s0 plus that character, so "312"
	 * loads jewel_s03, jewel_s01 and jewel_s02. getIdentifier returns 0 when no drawable has that
	 * name.
	 */
	private Bitmap[] createBitmaps(String combo) {
		Bitmap[] bitmaps = new Bitmap[combo.length()];

		for (int x = 0; x <= combo.length() - 1; x++) {
			int resId = getResources().getIdentifier(
					"jewel_s0" + combo.charAt(x), "drawable",
					"game.bracelet.free");

			bitmaps[x] = BitmapFactory.decodeResource(getResources(), resId);

		}

		return bitmaps;
	}

	/**
	 * Like createBitmaps, but swaps image numbers for counterclockwise puzzles: 1↔3, 4↔6, 5↔7,
	 * others unchanged. Every character must be a digit, or Integer.parseInt throws.
	 */
	private Bitmap[] createBitmapsReversed(String combo) {
		Bitmap[] bitmaps = new Bitmap[combo.length()];

		for (int x = 0; x <= combo.length() - 1; x++) {
			int resId;
			int imageNumber = Integer
					.parseInt(String.valueOf(combo.charAt(x)));
			// With 4 this gives 6, and the next step keeps 6 because it tests imageNumber; with 6
			// this keeps 6, and the next step gives 4.
			int swappedNumber = (imageNumber == 1
					|| imageNumber == 4 || imageNumber == 5 ? imageNumber + 2 : imageNumber);

			// Tests imageNumber, not the result above, so a 1 becomes 3 and is not turned
			// back into 1.
			swappedNumber = (imageNumber == 3
					|| imageNumber == 6 || imageNumber == 7 ? imageNumber - 2 : swappedNumber);

			resId = getResources().getIdentifier(
					"jewel_s0" + swappedNumber, "drawable",
					"game.bracelet.free");

			bitmaps[x] = BitmapFactory.decodeResource(getResources(), resId);

		}

		return bitmaps;
	}

	/**
	 * Returns combination, sm and orientation from a random catalog row with used=0, filtering on
	 * each argument unless it is "any", and marks that row used. When no row qualifies, it resets
	 * used on the rows that match the other filters and calls itself again.
	 */
	private String[] getSolution(String orientation, String steps) {
		String solution[] = new String[3];
		String whereClause = null;
		String[] whereArgs;
		String[] projection = { "combination", "sm", "orientation" };

		if (orientation.equals("any")) {
			if (steps.equals("any")) {
				whereClause = "used=?";
				whereArgs = new String[] { "0" };
			} else {
				whereClause = "sm=? AND used=?";
				whereArgs = new String[] { steps, "0" };
			}
		} else {
			if (steps.equals("any")) {
				whereClause = "orientation=? AND used=?";
				whereArgs = new String[] { orientation, "0" };
			} else {
				whereClause = "sm=? AND orientation=? AND used=?";
				whereArgs = new String[] { steps, orientation, "0" };
			}
		}

		Cursor cursor = database.query("catalog", // The table to query
				projection, // The columns to return
				whereClause, // The columns for the WHERE clause
				whereArgs, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				null // no sort order
		);

		// Move to random position
		// Combination is column 1, sm is 2 and cw/ccw column is 3
		if (cursor.getCount() != 0) {
			// The index is round(random × (count − 1)); with 5 rows it is 0 to 4, and 0 and 4 come
			// up half as often as the middle indices.
			cursor.moveToPosition((int) Math.round(Math.random()
					* (cursor.getCount() - 1)));

			// Get the random puzzle
			solution[0] = cursor.getString(cursor
					.getColumnIndex("combination"));
			solution[1] = cursor.getString(cursor.getColumnIndex("sm"));
			solution[2] = cursor.getString(cursor.getColumnIndex("orientation"));

			// Update the row as used
			ContentValues cv = new ContentValues();
			cv.put("used", 1);
			// solution supplies the three arguments in the same order as the columns, so only rows
			// with this exact triple are marked used.
			database.update("catalog", cv,
					"combination=? AND sm=? AND orientation=?", solution);
		} else {
			// Reset available combinations
			ContentValues cv = new ContentValues();
			cv.put("used", 0);

			// Removes the trailing "AND used=?" and its "0" argument, so only rows matching the
			// other filters are reset. For example, "sm=? AND used=?" with {"3","0"} becomes
			// "sm=?" with {"3"}. When only used=? is left, clause and arguments become null and
			// the update resets every row.
			if (whereArgs.length >= 2) {
				whereClause = whereClause.substring(0,
						whereClause.lastIndexOf("AND")).trim();

				if (whereArgs.length == 2) {
					String args[] = { whereArgs[0] };
					whereArgs = args;
				} else {
					String args[] = { whereArgs[0], whereArgs[1] };
					whereArgs = args;
				}
			} else {
				whereClause = null;
				whereArgs = null;
			}

			database.update("catalog", cv, whereClause, whereArgs);

			// Try to find a solution again
			solution = getSolution(orientation, steps);
		}

		// Close the cursor
		cursor.close();

		return solution;
	}

	/**
	 * Until completed is set, this only shows the step markers and updates the pile's visible
	 * count from sm. Once completed, it plays the win sequence: input and the tutorial flag are
	 * switched off, the title cross-fades to the thanks image, the pile and the bracelet's first
	 * child fade away, and the shuffle and win tasks are scheduled on the handler.
	 */
	private void onPuzzleSolved() {
		if (!completed) {
			bracelet.showMarkers(puzzle.steps);
			// smValue must be a decimal string, or parseInt throws.
			pileView.updateVisibleCount(Integer.parseInt(puzzle.smValue));
		} else {
			transitioning = true;
			pileView.tutorialDone = false;
			bracelet.animating = true;
			inputEnabled = false;
			int animationLength = getResources().getInteger(R.integer.win_timer3);
			ImageView title = (ImageView) findViewById(R.id.title);
			ImageView thanks = (ImageView) findViewById(R.id.title_thanks);

			// Swap the title for the thanks image
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(animationLength);
			fadeOutAnimation.setAnimationListener(new TutorialHideListener(this, title));
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(animationLength);
			thanks.setVisibility(ImageView.VISIBLE);
			title.startAnimation(fadeOutAnimation);
			thanks.startAnimation(fadeInAnimation);
			bracelet.showMarkers(new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });

			// Fade out the pile and the first bracelet child
			AlphaAnimation boardFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
			boardFadeAnimation.setDuration(animationLength);
			// setFillAfter keeps the pile and the bracelet child at zero alpha after the fade
			// instead of snapping back.
			boardFadeAnimation.setFillAfter(true);
			pileView.levelTimer.cancel();
			pileView.startAnimation(boardFadeAnimation);
			bracelet.getChildAt(0).startAnimation(boardFadeAnimation);
			bracelet.setMarkerAlpha(255);
			solved = true;
			handler.postDelayed(shuffleTask, bracelet.winInterval);
			// The restart runs after winInterval + 3 × winOffsetStep + duration + winInterval / 2.
			// With 1000, 200 and 1500 that is 1000 + 600 + 1500 + 500 = 3600 ms.
			handler.postDelayed(winAnimationTask, bracelet.winInterval + 3L * bracelet.winOffsetStep
					+ bracelet.duration + bracelet.winInterval / 2L);
			bracelet.startSpinners();

			// Hide the arrows
			AlphaAnimation arrowFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
			arrowFadeAnimation.setDuration(animationLength);
			arrowFadeAnimation.setFillAfter(true);
			forwardImage1.setAnimation(arrowFadeAnimation);
			backImage1.setAnimation(arrowFadeAnimation);
			arrowFadeAnimation.start();
		}
	}

	/**
	 * Load a new puzzle
	 */
	public final void loadNewPuzzle() {
		String puzzleData[];
		// Solve steps, sm, any orientation for the jewels
		puzzleData = getSolution("any", String.valueOf(level));
		// shuffleCount is 1 to 7, and 0 only when random returns exactly 0. The combination is
		// rotated right by that many places, so "12345678" with 3 becomes "67812345". The
		// combination needs at least shuffleCount characters, or substring throws.
		int shuffleCount = (int) Math.ceil(Math.random() * 7);

		// Solutions for the orientation
		String pair[] = (puzzleData[2].equals("cw") ? this.clockwiseSolutions : this.counterclockwiseSolutions);

		// Solution step processor
		puzzle = new PuzzleSolver(database, puzzleData[2], shuffleCount, pair);
		// Shuffled combination
		String shuffled =
				puzzleData[0].substring(
						puzzleData[0].length() - shuffleCount,
						puzzleData[0].length())
						+ puzzleData[0].substring(0, puzzleData[0].length()
								- shuffleCount);

		// Locate source of images in res directory
		if (puzzleData[2].equals("cw")) {
			// Any orientation other than "cw" is drawn with the swapped image numbers of
			// createBitmapsReversed.
			this.bitmaps = createBitmaps(shuffled);
		} else {
			this.bitmaps = createBitmapsReversed(shuffled);
		}

		// The bracelet keeps the rotated order, and the solver resolves against that same string.
		this.bracelet.tokenOrder = shuffled;
		puzzle.resolve(bracelet.tokenOrder);
		pileView.showSwaps(level);
		bracelet.animateIn(bitmaps);
	}
	
	/**
	 * Fades the bracelet over win_timer3 with this activity as the listener. Because this is a
	 * plain AlphaAnimation, its start and end reach the AlphaAnimation branches of the callbacks
	 * below.
	 */
	public final void fadeOutBoard() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
		animation.setAnimationListener(this);
		this.bracelet.startAnimation(animation);
	}
	
	/**
	 * When the solver reports its puzzle as solved, the bracelet plays the solver's hint;
	 * otherwise it highlights the solver's current pair.
	 */
	public final void applyPuzzleState() {
		if(this.puzzle.solved) {
			this.bracelet.playHint(this.puzzle.hint);
		} else {
			this.bracelet.highlightPair(puzzle.pair);
		}
	}

	/**
	 * Unless a win fade is already under way, sets transitioning and fades the board, so the end
	 * of that fade loads the next puzzle. While the puzzle is unsolved, it also stops the level
	 * timer and fades the pile, title and arrows with one shared animation that ends in
	 * SolveImageListener; once solved, it shows the solve image for this level instead.
	 */
	final public void showSolvedPreview() {
		int fadeDuration = getResources().getInteger(R.integer.win_timer3);
		ImageView imageView = (ImageView) this.findViewById(R.id.title);
		AlphaAnimation solveAnimation = new AlphaAnimation(1.0f, 0.0f);
		solveAnimation.setDuration(fadeDuration);
		solveAnimation.setAnimationListener(new SolveImageListener(this, imageView));

		if (!this.winFading) {
			this.transitioning = true;
			this.fadeOutBoard();
		}

		if (!this.solved) {
			pileView.levelTimer.cancel();
			pileView.setAnimation(solveAnimation);
			imageView.setAnimation(solveAnimation);
			this.forwardImage1.setAnimation(solveAnimation);
			this.backImage1.setAnimation(solveAnimation);
			solveAnimation.start();
		} else {
			imageView.setImageResource(getResources().getIdentifier("solve" +
					this.level,"drawable","game.bracelet.free"));
		}
		
		// The hint timer is cancelled on both paths.
		pileView.hintTimer.cancel();
	}

	/**
	 * Dispatches on the animation's class name. Each check is separate, so one end event can run
	 * more than one branch if the names overlap.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		Class<? extends Animation> animClass = animation.getClass();
		String name = animClass.getSimpleName();

		if(name.contains("SmallSwapAnimation")) {
			this.bracelet.animating = false;
			this.inputEnabled = true;
			this.pileView.tutorialDone = true;
			if(this.pendingWin) {
				this.onPuzzleSolved();
			}
		}
		
		if(name.contains("BigSwapAnimation")) {
			this.bracelet.animating = false;
			this.inputEnabled = true;
			this.pileView.tutorialDone = true;
			if(this.pendingWin) {
				this.onPuzzleSolved();
			}
			// Only the big swap also finishes the bracelet's center timer.
			this.bracelet.centerTimer.onFinish();
		}
		
		// Bracelet intro animation finished
		if(animClass.getName().contains("BraceletViewGroup1$1")) {					
			
			// Show the markers
			this.bracelet.showMarkers(this.puzzle.steps);			
			this.bracelet.animating = false;
			// From here on, every swap end passes through onPuzzleSolved.
			this.pendingWin = true;
			
			if(this.level!=1) this.secondLevel = true;
			
			// The arrows fade in only to half opacity, and setFillAfter holds them there.
			AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 0.5f);
			fadeInAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			fadeInAnimation.setFillAfter(true);
			this.forwardImage1.setAnimation(fadeInAnimation);
			this.backImage1.setAnimation(fadeInAnimation);
			this.forwardImage1.setVisibility(ImageView.VISIBLE);
			this.backImage1.setVisibility(ImageView.VISIBLE);
			fadeInAnimation.start();
		}

		// Only a plain AlphaAnimation that ends while transitioning resets the state and loads a
		// puzzle. An anonymous subclass has an empty getSimpleName, so the intro animation does
		// not match here.
		if (name.equals("AlphaAnimation") && transitioning) {
			winFading = false;
			transitioning = false;

			if (solved) {
				// The win threads are interrupted and the pending shuffle and win tasks removed,
				// so none of them acts on the next puzzle.
				if (bracelet.spinThread.isAlive()) {
					bracelet.spinThread.interrupt();
				}

				if (bracelet.blinkThread.isAlive()) {
					bracelet.blinkThread.interrupt();
				}
				
				this.handler.removeCallbacks(shuffleTask); 
				this.handler.removeCallbacks(winAnimationTask); 				
			}

			forwardImage1.setVisibility(ImageView.INVISIBLE);
			backImage1.setVisibility(ImageView.INVISIBLE);
			
			completed = false;
			solved = false;
			this.pileView.tutorialStarted = false;

			bracelet.setMarkerAlpha(0);
			bracelet.clearMarkers();

			// Move history and the arrow flags start empty for the new puzzle.
			moveHistory = new ArrayList<>();
			moveCount = 0;
			backEnabled = false;
			forwardEnabled = false;

			System.gc();

			loadNewPuzzle();
		}

		// Marking winFading here stops showSolvedPreview from starting a second board fade.
		if (name.contains("WinAnimation") && !winFading) {
			winFading = true;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Class<? extends Animation> animationClass = animation.getClass();

		// A plain AlphaAnimation that starts while solved is the board fade after a win: it marks
		// winFading and fades out the thanks image through ResultHideListener.
		if (animationClass.getSimpleName().equals("AlphaAnimation") && solved) {
			winFading = true;

			ImageView imageView = (ImageView) this.findViewById(R.id.title_thanks);
			AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			fadeAnimation.setAnimationListener(new ResultHideListener(this, imageView));
			imageView.startAnimation(fadeAnimation);
		}
		
		// When the bracelet intro starts, the title fades in alongside it.
		if (animationClass.getName().contains("BraceletViewGroup1$1")) {
			ImageView imageView = (ImageView) this.findViewById(R.id.title);
			AlphaAnimation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeAnimation.setDuration(this.getResources().getInteger(R.integer.win_timer3));
			imageView.setVisibility(ImageView.VISIBLE);
			imageView.startAnimation(fadeAnimation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial2);

		// Remove notification bar
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();

		/**
		 * Set the Bracelet
		 */
		// Insert the bracelet at relative layout
		RelativeLayout base = (RelativeLayout)this.findViewById(R.id.base);
		this.bracelet = new BraceletViewGroup1(this, this.loadPuzzleTask,
				metrics.widthPixels, metrics.heightPixels);
		// Index 1 makes the bracelet the second child of base, which sets its drawing order among
		// the siblings.
		base.addView(this.bracelet,1);
		this.bracelet.setOnTouchListener(new PlacePieceTouchListener(this));

		/**
		 * Set the pile view
		 */
		View.inflate(this,R.layout.pile_tut,base);

		this.pileView = ((PileTutorial)this.findViewById(R.id.pile_tut));
		this.pileView.setup(metrics.widthPixels, metrics.heightPixels);

		/**
		 * Set the hint timer
		 */
		ImageView ring  = ((ImageView)this.pileView.findViewById(R.id.ring));
		TransitionDrawable drawable = (TransitionDrawable)ring.getDrawable();
		// Moves the ring's TransitionDrawable to its second layer over 10 ms.
		drawable.startTransition(10);
		ring.setOnTouchListener(new SkipHintTouchListener(this));

		/**
		 * Forward arrow images
		 */
		this.forwardImage0 = (ImageView) this.findViewById(R.id.fwd0);
		// Every arrow drawable is mutated, so alpha changes to it stay with that view.
		this.forwardImage0.getDrawable().mutate();
		this.forwardImage1 = (ImageView) this.findViewById(R.id.fwd1);
		this.forwardImage1.getDrawable().mutate();
		this.forwardImage1.setOnTouchListener(new TutorialForwardTouchListener(this, res));

		/**
		 * Back arrow images
		 */
		this.backImage0 = (ImageView) this.findViewById(R.id.back0);
		this.backImage0.getDrawable().mutate();
		this.backImage1 = (ImageView) this.findViewById(R.id.back1);
		this.backImage1.getDrawable().mutate();
		this.backImage1.setOnTouchListener(new TutorialBackTouchListener(this, res));

		/**
		 * Hide animation images for now.
		 */
		// Hide the initial forward image
		this.forwardImage0.setAlpha(0);

		// Hide the initial back image
		this.backImage0.setAlpha(0);

		/**
		 * Start reading solutions
		 */
		try {
			BufferedReader br1 = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.solutions_cw)));
			// Each raw file may hold at most four lines, the array size; fewer lines leave the
			// remaining entries null.
			int x = 0;
			String line;
			String[] clockwiseSolution = new String[4];
			while ((line = br1.readLine()) != null) {
				clockwiseSolution[x] = line.trim();
				x++;
			}

			clockwiseSolutions = clockwiseSolution;
			br1.close();

			BufferedReader br2 = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.solutions_ccw)));
			x = 0;
			String[] counterclockwiseSolution = new String[4];
			while ((line = br2.readLine()) != null) {
				counterclockwiseSolution[x] = line.trim();
				x++;
			}

			counterclockwiseSolutions = counterclockwiseSolution;
			br2.close();
		} catch (IOException e) {
			// After a read failure, any array not yet replaced keeps its initial four nulls.
			e.printStackTrace();
		}

		/**
		 * Create new Instance of the java database handler
		 */
		this.database = new CatalogDbHelper(this.getApplicationContext(),
				"bracelet", Integer.valueOf(this.levelId)).getWritableDatabase();

		int animationLength = res.getInteger(R.integer.win_timer3);

		/**
		 * Introduction screen
		 */
		ImageView title = (ImageView)findViewById(R.id.title);

		this.prevTap = (ImageView) findViewById(R.id.prev_tap);
		this.prevTap.getDrawable().mutate();
		this.prev = (ImageView) findViewById(R.id.prev);
		this.prev.getDrawable().mutate();

		this.nextTap = (ImageView) findViewById(R.id.next_tap);
		this.nextTap.getDrawable().mutate();
		this.next = (ImageView) findViewById(R.id.next);
		this.next.getDrawable().mutate();
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(animationLength);

		// The previous-arrow image fades only to half opacity and stays there through fill-after;
		// the next arrow uses the full fade.
		AlphaAnimation fadeInAnimation2 = new AlphaAnimation(0.0f, 0.5f);
		fadeInAnimation2.setDuration(animationLength);
		fadeInAnimation2.setFillAfter(true);

		title.setVisibility(ImageView.VISIBLE);
		title.startAnimation(fadeInAnimation);
		
		prev.setVisibility(ImageView.VISIBLE);
		prev.startAnimation(fadeInAnimation2);
		next.setVisibility(ImageView.VISIBLE);
		next.startAnimation(fadeInAnimation);

		prev.setOnTouchListener(new PreviousLevelTouchListener(this));
		next.setOnTouchListener(new NextLevelTouchListener(this));

		/**
		 * Bracelet positioning mathematics
		 */
		res = this.getResources();
		// These are the same metrics as above, read again for the layout maths.
		metrics = res.getDisplayMetrics();

		// Calculate screen info
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Calculate center of the gameplay board
		int br_center_x = (width * res.getInteger(R.integer.br_center_horisontal_landscape))/100;
		// Centres and sizes are percentages of screen width or height taken from integer
		// resources; for example, width 1280 at 50 puts the centre at x = 640.
		int br_center_y = (height * res.getInteger(R.integer.br_center_vertical_landscape)) / 100;

		// Calculate the size of the gameplay board
		int br_size = (height * res.getInteger(R.integer.br_size)) / 100;

		// Vertical center of the bracelet view
		int br_offset_y = (int) (br_center_y * 1.12);

		// Size of the bracelet view
		int token_width = (int) (br_size * 0.93);

		// Set bracelet margin
		ViewGroup.MarginLayoutParams bLayout = (ViewGroup.MarginLayoutParams) this.bracelet
				.getLayoutParams();
		// The margins centre a token_width square on (br_center_x, br_offset_y): left is cx − w/2
		// and right is width − (cx + w/2). With width 1280, cx 640 and w 400, both are 440.
		bLayout.setMargins(br_center_x - token_width/2, br_offset_y - token_width/2,
				width - (token_width/2 + br_center_x), height - (token_width/2 + br_offset_y));

		/**
		 * Application background
		 */
		View background = findViewById(R.id.base);
		background.setBackgroundResource(R.drawable.tut_background);

		// Height of the title, keep apect ratio
		int titleHeight = (int) (0.11 * height);

		// Width of the title is 335px and height is 25px
		int titleWidth = (335 * titleHeight)/25;

		// Margins
		ViewGroup.MarginLayoutParams mlayout = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.title).getLayoutParams();
		// The title is centred horizontally, 3% below the top. At height 720, titleHeight is 79,
		// titleWidth is 335×79/25 = 1058, the top margin is 21 and the bottom margin is 620.
		mlayout.setMargins((width - titleWidth) / 2,
				(int) (0.03 * height), (width - titleWidth) / 2,
				height - titleHeight - (int) (0.03 * height));

		// Thanks title
		ViewGroup.MarginLayoutParams mlayout1 = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.title_thanks).getLayoutParams();
		// The thanks image gets the same box as the title, so the two overlap during the
		// cross-fade.
		mlayout1.setMargins((width - titleWidth) / 2,
				(int) (0.03 * height), (width - titleWidth) / 2, height
						- titleHeight - (int) (0.03 * height));

		int arrowHeight = (int) (0.25 * height);
		// Arrows keep a 64:96 aspect ratio; at height 720 they are 180 tall and 120 wide.
		int arrowWidth = (64 * arrowHeight)/96;

		// Previous arrow position
		ViewGroup.MarginLayoutParams prevLayout = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.prev).getLayoutParams();
		// The previous arrow sits at the left edge, vertically centred, and its tap area below has
		// the same box.
		prevLayout.setMargins(0,
				(height - arrowHeight) / 2, width - arrowWidth,
				(height - arrowHeight) / 2);

		// Previous arrow touch position
		ViewGroup.MarginLayoutParams prevTapLayout = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.prev_tap).getLayoutParams();
		prevTapLayout.setMargins(0, (height - arrowHeight) / 2,
				width - arrowWidth, (height - arrowHeight) / 2);

		// Next arrow position
		ViewGroup.MarginLayoutParams nextLayout = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.next).getLayoutParams();
		// The next arrow and its tap area mirror this at the right edge.
		nextLayout.setMargins(width - arrowWidth, (height - arrowHeight) / 2,
				0, (height - arrowHeight) / 2);

		// Next arrow touch position
		ViewGroup.MarginLayoutParams nextTapLayout = (ViewGroup.MarginLayoutParams) findViewById(
				R.id.next_tap).getLayoutParams();
		nextTapLayout.setMargins(width - arrowWidth, (height - arrowHeight) / 2,
				0, (height - arrowHeight) / 2);

		// Calculate pile center position
		int pile_size = (height * res.getInteger(R.integer.pile_size)) / 100;
		int pile_center_x = (width * res.getInteger(R.integer.pile_center_horisontal_landscape)) / 100;
		int pile_center_y = (height * res.getInteger(R.integer.pile_center_vertical_landscape)) / 100;

		// Pile position
		ViewGroup.MarginLayoutParams play_size = (ViewGroup.MarginLayoutParams) this.pileView
				.getLayoutParams();
		// The pile box is centred on its percentage centre, the same way as the bracelet.
		play_size.setMargins(pile_center_x - pile_size / 2,
				pile_center_y - pile_size / 2, width
						- (pile_center_x + pile_size / 2), height
						- (pile_center_y + pile_size / 2));

		/**
		 * Forward arrow position
		 */

		// Hypotenuse of the triangle
		double hyp = 1.41;

		// Space left beside the tokens
		double side = (token_width - (hyp * ((res.getInteger(R.integer.token_width) * token_width) / 100)));

		// r is half of what is left of token_width after subtracting 1.41 times the token size.
		// With token_width 400 and a token_width resource of 40, that is 400 − 1.41×160 = 174.4,
		// so r = 87.
		int r = (int) (side / 2.0);

		// Arrow size
		int fb_width = (res.getInteger(R.integer.fb_width) * r) / 100;
		// Arrow width and height are percentages of r.
		int fb_height = (res.getInteger(R.integer.fb_heigth) * r) / 100;

		// Custom positioning of forward arrow
		int fb1_center_x = r / 2 + br_center_x;
		// The forward arrow is centred r/2 right of the bracelet centre; the back arrow below is
		// centred r/2 left of it.
		int fb1_center_y = (r * res.getInteger(R.integer.fb_center_y)) / 100 + br_offset_y;

		ViewGroup.MarginLayoutParams fb1 = (ViewGroup.MarginLayoutParams) this.forwardImage0
				.getLayoutParams();
		fb1.setMargins(fb1_center_x - fb_width / 2,
				fb1_center_y - fb_height / 2, width
						- (fb_width / 2 + fb1_center_x), height
						- (fb1_center_y + fb_height / 2));

		// fwd1 gets the same box as fwd0, so the two images stack.
		ViewGroup.MarginLayoutParams fb2 = (ViewGroup.MarginLayoutParams) this.forwardImage1
				.getLayoutParams();
		fb2.setMargins(fb1_center_x - fb_width / 2,
				fb1_center_y - fb_height / 2, width
						- (fb_width / 2 + fb1_center_x), height
						- (fb1_center_y + fb_height / 2));

		/**
		 * Backward arrow position
		 */
		int bb1_center_x = br_center_x - r / 2;
		int bb1_center_y = (r * res.getInteger(R.integer.fb_center_y)) / 100 + br_offset_y;

		ViewGroup.MarginLayoutParams bb1 = (ViewGroup.MarginLayoutParams) this.backImage0
				.getLayoutParams();
		bb1.setMargins(bb1_center_x - fb_width / 2,
				bb1_center_y - fb_height / 2, width
						- (fb_width / 2 + bb1_center_x), height
						- (bb1_center_y + fb_height / 2));

		// back1 likewise stacks on back0.
		ViewGroup.MarginLayoutParams bb2 = (ViewGroup.MarginLayoutParams) this.backImage1
				.getLayoutParams();
		bb2.setMargins(bb1_center_x - fb_width / 2,
				bb1_center_y - fb_height / 2, width
						- (bb1_center_x + fb_width / 2), height
						- (bb1_center_y + fb_height / 2));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed only when the activity is destroyed; it stays open across stop
		// and restart.
		database.close();
	}

	@Override
	public void onStop() {
        super.onStop();
        // Stops the pile's level timer each time the activity leaves the foreground.
        pileView.levelTimer.cancel();
    }

}
