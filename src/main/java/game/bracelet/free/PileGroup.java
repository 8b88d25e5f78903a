/*
 * Drives one play pile: a square ring layout. Its children from baseIndex are four green swap
 * images, four red swap images and an auto-hint image, and it also holds named ring, pad and
 * time-arc images. setupRound reads a level's resource array to pick the red count, the three
 * phase durations, the bonus and the delayed-scoring table, then builds the three countdown timers
 * and the hint timer; start launches the yellow one. While not running, touches and advance fade
 * out swaps one by one, from the last green down to the last red. buildResult turns the phase
 * flags and remaining milliseconds into points and a time score. setupRound must run before start,
 * advance, cancelTimers or buildResult, since they use the timers and level values it fills.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PileGroup extends RelativeLayout implements View.OnTouchListener {

	/**
	 * The context cast to Bracelet; every constructor does this cast, so building the group with
	 * any other context throws ClassCastException.
	 */
	Bracelet activity;
	
	Context context;

	/**
	 * Each phase has a timer and the drawable of its dynamic arc; setupRound replaces all three
	 * timers each round and sets the starting levels of the yellow and green drawables.
	 */
	public CountDownTimer yellowTimer;
	Drawable yellowDrawable;
	public CountDownTimer greenTimer;
	Drawable greenDrawable;
	public CountDownTimer redTimer;
	Drawable redDrawable;

	public PileGroup(Context context) {
		super(context);

		this.context = context;

		activity = (Bracelet) context;
	}

	public PileGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		activity = (Bracelet) context;

		// Field initializers, such as resources and the animations, run right after super returns
		// and before this body, so they are already set here. Only this constructor, the one
		// layout inflation calls, gives the shared fade-in and blink animations a duration.
		fadeInAnim.setDuration(resources.getInteger(R.integer.win_timer3));
		// Blink lasts two thirds of the fade-in time, e.g. 900 ms gives 600 ms.
		blinkAnim.setDuration( 2 * resources.getInteger(R.integer.win_timer3) / 3);
	}

	public PileGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		activity = (Bracelet) context;
	}

	/*
	 * Variables and methods for current level
	 * 
	 */

	final Resources resources = getResources();

	/**
	 * Delay in ms before the auto-hint timer fires; only level 1 sets it (4000), and other levels
	 * keep the value left by the last setup, starting at 0.
	 */
	long hintDelay = 0;
	boolean hintCancelled = false;

	/**
	 * Red count at round start, kept so buildResult can index stepPoints by how many red swaps are
	 * already gone.
	 */
	int initialRed;
	public int greenLeft;
	public int redLeft;

	int greenSeconds = 0;
	int redSeconds = 0;
	int yellowSeconds = 0;

	/**
	 * Milliseconds left in each phase; buildResult reads them and then clears them to zero.
	 */
	int greenRemaining = 0;
	int redRemaining = 0;
	int yellowRemaining = 0;

	int bonus = 0;
	int pointsPerSwap = 0;
	/**
	 * Points for the first to fourth red swap removed, read from entries 17 to 20 of the level
	 * array.
	 */
	int[] stepPoints = new int[4];

	int score = 0;
	/**
	 * Maximum level time in ms, the common scale that maps each arc's seconds to a drawable level.
	 */
	int totalMillis;

	/**
	 * Phase flags read by buildResult: redActive picks the red formula, hasPlayed the green one,
	 * neither the yellow one. running is set by start and switches touches and advance from fading
	 * swaps to ending the yellow phase.
	 */
	boolean hasPlayed = false;
	boolean redActive = false;
	boolean running = false;
	boolean finished = false;

	AlphaAnimation yellowAnim = new AlphaAnimation(0,1);
	/**
	 * Shared by all swaps in showItems; blinkAnim is shared by both yellow arc images.
	 */
	AlphaAnimation fadeInAnim = new AlphaAnimation(0,1);
	AlphaAnimation blinkAnim = new AlphaAnimation(0,1);

	/**
	 * Touches act only while this is true and the round is not running.
	 */
	boolean touchEnabled = false;

	/**
	 * Child index of the first green swap; the four reds follow at +4 and the hint image at +8.
	 */
	public int baseIndex = 0;

	/**
	 * num must parse as an integer, or Integer.parseInt throws. nLevel must be 1 to 8, or ca stays
	 * null and the first ca.getInt fails.
	 */
	public final void setupRound(int nLevel, String num) {

		// Resets the phase flags so the next buildResult starts from the yellow case.
		hasPlayed = false;
		redActive = false;
		finished = false;

		final int 
		timerD1 = resources.getInteger(R.integer.win_timer3),
		timerD2 = resources.getInteger(R.integer.sa_timer2),
		timerD3 = resources.getInteger(R.integer.sa_timer3);

		yellowAnim.setDuration(timerD1);
		// The offset subtracts the fade's own duration, so it ends exactly at timerD2 + 4*timerD3;
		// e.g. 300, 500 and 200 give offset 1000 and an end at 1300.
		yellowAnim.setStartOffset(timerD2 + 4 * timerD3 - timerD1);
		setAnimation(yellowAnim);
		yellowAnim.start();

		ImageView swap;
		for(int i=baseIndex; i<=baseIndex + 3 ; ++i) {
			swap = (ImageView) getChildAt(i);
			swap.setScaleType(ImageView.ScaleType.FIT_XY);
			swap.setImageResource(R.drawable.swap_green);
			// mutate gives this image its own drawable state, so later changes to one swap do not
			// show on others using the same resource.
			swap.getDrawable().mutate();
			swap.setVisibility(View.INVISIBLE);
		}
		for(int i = baseIndex+4; i<=baseIndex+7 ; ++i) {
			swap = (ImageView) getChildAt(i);
			swap.setScaleType(ImageView.ScaleType.FIT_XY);
			swap.setImageResource(R.drawable.swap_red);
			swap.getDrawable().mutate();
			swap.setVisibility(View.INVISIBLE);
		}

		// Red time arc
		findViewById(R.id.time_bg_red).setVisibility(View.INVISIBLE);
		ImageView tarRed = (ImageView) findViewById(R.id.time_dyn_red);
		tarRed.setVisibility(View.INVISIBLE);

		// Green time arc
		findViewById(R.id.time_bg_green).setVisibility(View.INVISIBLE);
		ImageView tarGreen = (ImageView) findViewById(R.id.time_dyn_green);
		tarGreen.setVisibility(View.INVISIBLE);

		// Yellow time arc
		ImageView tarYellow = (ImageView) findViewById(R.id.time_bg_yellow);
		tarYellow.setVisibility(View.VISIBLE);
		tarYellow.startAnimation(blinkAnim);

		// tarYellow now points at the dynamic yellow arc, whose drawable becomes yellowDrawable
		// below.
		tarYellow = (ImageView) findViewById(R.id.time_dyn_yellow);
		tarYellow.setVisibility(View.VISIBLE);
		tarYellow.startAnimation(blinkAnim);

		// Calculate the different times from the current level
		TypedArray ca = null;

		// num sets the green count; nRed starts from the previous redLeft, but every level case
		// overwrites it.
		int nGreen = greenLeft = Integer.parseInt(num);
		int nRed = redLeft;

		// With nGreen 3, levels 1 to 8 give 4, 2, 2, 1, 1, 1, 0 and 0 red swaps. Level 1 also
		// prepares the hint image and the hint delay, while the others copy entry 21 into the
		// activity's bonusValue.
		switch(nLevel) {

		case 1:
			nRed = 4;
			ca = resources.obtainTypedArray(R.array.apprentice);
			hintDelay = 4000;

			ImageView hint = (ImageView) getChildAt(baseIndex + 8);
			hint.setScaleType(ImageView.ScaleType.FIT_XY);
			hint.setImageResource(R.drawable.autohint);
			hint.setVisibility(View.INVISIBLE);
			break;

		case 2:
			nRed = (nGreen > 1 ? nGreen - 1 : 1);
			ca = resources.obtainTypedArray(R.array.clerk);
			activity.bonusValue = ca.getInt(21, 0);
			break;

		case 3:
			nRed = nGreen - 1;
			ca = resources.obtainTypedArray(R.array.inspector);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		case 4:
			nRed = (nGreen <= 2 ? nGreen - 1 : nGreen - 2);
			ca = resources.obtainTypedArray(R.array.chief);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		case 5:
			nRed = (nGreen <= 2 ? 0 : nGreen - 2);
			ca = resources.obtainTypedArray(R.array.manager);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		case 6:
			nRed = (nGreen <= 2 ? 0 : 1);
			ca = resources.obtainTypedArray(R.array.deputy);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		case 7:
			nRed = (nGreen == 4 ? 1 : 0);
			ca = resources.obtainTypedArray(R.array.councilor);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		case 8:
			nRed = 0;
			ca = resources.obtainTypedArray(R.array.major);
			activity.bonusValue = ca.getInt(21, 0);
			break;
		}

		redLeft = nRed;
		initialRed = redLeft;

		// Calculate times and bonus
		final int offset = 3 * (nGreen - 1);
		// Each green count has a triple of green, red and yellow seconds; nGreen 2 reads entries
		// 3, 4 and 5.
		greenSeconds = ca.getInt(offset    ,0);
		redSeconds	 = ca.getInt(offset + 1,0);
		yellowSeconds= ca.getInt(offset + 2,0);

		int maxTime = ca.getInt(10,0);
		// Bonus sits at entry 11 + nGreen, e.g. entry 13 for two greens.
		bonus = ca.getInt(11 + nGreen, 0);

		// data for "delayed scoring"
		//
		pointsPerSwap = ca.getInt(16,0);
		for(int i = 0; i<4 ; ++i)
			stepPoints[i] = ca.getInt(17 + i,0);
		// recycle hands the TypedArray back, so every read must come before it.
		ca.recycle();

		// Common scale for the levels of the time arcs
		//
		totalMillis = maxTime * 1000;

		// Yellow timer
		yellowDrawable = tarYellow.getDrawable();
		// Drawable levels run from 0 to 10000, so the arc shows the phase's share of maxTime: 5 s
		// of a 20 s maximum gives 5000*10000/20000 = 2500. The product is an int, so it stays in
		// range only up to 214 seconds.
		yellowDrawable.setLevel(yellowSeconds * 1000 * 10000 / totalMillis);
		yellowTimer = makeYellowTimer(yellowSeconds * 1000 );

		// Green timer
		greenDrawable = tarGreen.getDrawable();
		greenDrawable.setLevel(greenSeconds * 1000 * 10000 / totalMillis);
		greenTimer = makeGreenTimer(greenSeconds * 1000);

		// Red timer
		redDrawable = tarRed.getDrawable();
		// The red drawable is stored without setting a level.
		redTimer = makeRedTimer(redSeconds * 1000);

		// Auto-hint timer; a touch on the pile may cancel the new one.
		autoHintTimer = new HintBlinkTimer(this, hintDelay, hintDelay+100);
		hintCancelled = false;

	} // public void setupRound

	/**
	 * Wraps the yellow phase length in a GreenCountdownTimer bound to this group; setupRound
	 * stores it as yellowTimer.
	 */
	public final CountDownTimer makeYellowTimer(long millis) {

		return new GreenCountdownTimer (this, millis);

	} // public CountDownTimer makeYellowTimer 

	/**
	 * Begins the round with the yellow phase; running then sends advance to its timer branch and
	 * blocks touches.
	 */
	public final void start() {
		yellowTimer.start();
		running = true;
	}

	/**
	 * Fades out the highest visible swap, greens before reds, and lowers its count: with greenLeft
	 * 3, child baseIndex+2 fades and greenLeft becomes 2. Does nothing when both counts are 0.
	 */
	final private void fadeOutLast() {

		// fade out effect
		//
		AlphaAnimation fadeOut = new AlphaAnimation(1,0);
		fadeOut.setDuration(resources.getInteger(R.integer.win_timer3));
		// fillAfter keeps the swap transparent after the fade, since its visibility is not
		// changed.
		fadeOut.setFillAfter(true);

		if (greenLeft !=0) {
			// hide the last green pile
			ImageView swap = (ImageView) getChildAt(baseIndex + greenLeft - 1);

			swap.startAnimation(fadeOut);			
			--greenLeft;

		} else if (redLeft !=0) {
			// hide the last red pile
			ImageView swap = (ImageView) getChildAt(baseIndex + 4 + redLeft - 1);

			swap.startAnimation(fadeOut);			
			--redLeft;

		}

	} // private void fadeOutLast

	/*
	 * advance
	 * 
	 */
	public final void advance(boolean solved) {

		// Before start, each call removes one swap; after start, it ends the yellow phase instead.
		if (!running) {

			fadeOutLast();

		} else {

			// cancel() stops all callbacks, so onFinish is called by hand to move on. Once
			// solved, the yellow phase just stops.
			yellowTimer.cancel();
			if (!solved) {
				yellowTimer.onFinish();
			}

		}

	} // public void advance

	/**
	 * Auto-hint timer built by setupRound; onTouch cancels it at most once per round, tracked by
	 * hintCancelled.
	 */
	CountDownTimer autoHintTimer;

	/**
	 * Returns a RedCountdownTimer for the green phase length; setupRound stores it as greenTimer.
	 */
	public final CountDownTimer makeGreenTimer(long millis) {

		return new RedCountdownTimer (this, millis);

	} // public CountDownTimer makeGreenTimer 

	public final void cancelTimers() {

		// Needs setupRound first, since all three timers start out null.
		yellowTimer.cancel();
		greenTimer.cancel();
		redTimer.cancel();

	} // public void cancelTimers()

	/**
	 * Returns a PileGroupTimer for the red phase length; setupRound stores it as redTimer.
	 */
	public final CountDownTimer makeRedTimer(long millis) {

		return new PileGroupTimer (this, millis);

	} // public CountDownTimer makeRedTimer

	public final RoundResult buildResult() {

		int points;
		int swapPoints = 0;

		// true while green swaps remain
		boolean greenPending = true;

		if (redActive) {

			// Red phase: the bonus is scaled by a third of the red time left, so bonus 300 with
			// 6000 ms left of 10 s gives 300*6000/30000 = 60. The score then adds the seconds
			// used, counting green and yellow in full. redSeconds must be nonzero.
			points = bonus * redRemaining / (redSeconds * 3000);

			score += greenSeconds + redSeconds - redRemaining/1000 + yellowSeconds;

		} else if (hasPlayed) {

			// Green phase: the bonus share of green time left plus a third of the bonus, so 300
			// with 5000 ms left of 10 s gives 150 + 100 = 250. greenSeconds must be nonzero.
			points = bonus * greenRemaining / (greenSeconds * 1000) + bonus/3;

			score += greenSeconds - greenRemaining/1000 + yellowSeconds;

		} else { 
			// yellow phase

			points = bonus * 4/3;

			// Ending in yellow gives four thirds of the bonus (400 for 300) and marks the round as
			// played, so the next result uses the green formula.
			hasPlayed = true;
			score += yellowSeconds - yellowRemaining/1000 ;

		}

		// "Delayed scoring"
		//
		if (greenLeft !=0) {

			// While greens remain, each swap earns a flat amount and greenPending stays true.
			swapPoints = pointsPerSwap;

		} else if (redLeft !=0) {

			// The index is the number of reds already removed: initialRed 3 with 2 left reads
			// stepPoints[1]. It must stay between 0 and 3.
			swapPoints = stepPoints[initialRed - redLeft];
			greenPending = false;

		} else {

			swapPoints = 0;
			greenPending = false;

		}

		RoundResult result = new RoundResult(points, hasPlayed, swapPoints, greenPending);

		// Remaining times are cleared so the next result counts only new time.
		greenRemaining = 0;
		redRemaining = 0;
		yellowRemaining = 0;

		return result;

	} // public RoundResult buildResult

	public final void showItems() {

		ImageView swap;
		// Shows the first greenLeft greens and the first redLeft reds; all share fadeInAnim, which
		// is started once so they fade in together.
		for(int i=baseIndex; i<=baseIndex+greenLeft-1 ; ++i) {
			swap = (ImageView) getChildAt(i);
			swap.setVisibility(View.VISIBLE);
			swap.setAnimation(fadeInAnim);
		}

		for(int i=baseIndex+4; i<=baseIndex+4+redLeft-1 ; ++i) {
			swap = (ImageView) getChildAt(i);
			swap.setVisibility(View.VISIBLE);
			swap.setAnimation(fadeInAnim);
		}

		fadeInAnim.start();

	} // public void showItems()

	/*
	 * 
	 * Performs layout
	 */
	@Override
	protected void onLayout(
			boolean changed,
			int left,
			int top,
			int right,
			int bottom) {

		// Sizes are percentages of the pile side; e.g. with aW 400 and a size value of 20,
		// staticSwap is 80, and a swap centred on xo1 120 spans 80 to 160.
		int aW = right - left;
		int aH = bottom - top;

		// swap size, as a percentage of the pile width
		//
		final int staticSwap = 
				resources.getInteger(R.integer.swaps_size) * aW / 100;

		final int xo1 = 
				resources.getInteger(R.integer.swap_h1) * aH / 100;
		final int xo2 = 
				resources.getInteger(R.integer.swap_h2) * aH / 100;
		final int yo1 = 
				resources.getInteger(R.integer.swap_v1) * aW / 100;
		final int yo2  = 
				resources.getInteger(R.integer.swap_v2) * aW / 100;

		// Fixed background: ring, time pad and surface
		//
		ImageView img = (ImageView) findViewById(R.id.ring);
		// The background and arc images all fill the whole pile.
		img.layout(0, 0, aW, aH);   

		img = (ImageView) findViewById(R.id.time_pad);
		img.layout(0, 0, aW, aH);

		img = (ImageView) findViewById(R.id.surface);
		img.layout(0, 0, aW, aH);

		// yellow time arc
		img = (ImageView) findViewById(R.id.time_bg_yellow);
		img.layout(0,0,aW, aH);
		img = (ImageView) findViewById(R.id.time_dyn_yellow);
		img.layout(0,0,aW, aH);

		// green time arc
		img = (ImageView) findViewById(R.id.time_bg_green);
		img.layout(0,0,aW, aH);
		img = (ImageView) findViewById(R.id.time_dyn_green);
		img.layout(0,0,aW, aH);

		// red time arc
		img = (ImageView) findViewById(R.id.time_bg_red);
		img.layout(0,0,aW, aH);
		img = (ImageView) findViewById(R.id.time_dyn_red);
		img.layout(0,0,aW, aH);

		// green items
		ImageView swap = null;

		// Greens go bottom-left, bottom-right, top-right and top-left; the bottom ones measure
		// their offset up from the bottom edge.
		swap = (ImageView) getChildAt(baseIndex);
		swap.layout(xo1 - staticSwap/2,aH - yo1 - staticSwap/2,xo1+ staticSwap/2,aH - yo1 + staticSwap/2);   //  BL

		swap = (ImageView) getChildAt(baseIndex + 1);
		swap.layout(xo2 - staticSwap/2,aH - yo2 - staticSwap/2,xo2+ staticSwap/2,aH - yo2 + staticSwap/2);    //  BR

		swap = (ImageView) getChildAt(baseIndex + 2);
		swap.layout(xo2 - staticSwap/2,yo2 - staticSwap/2, xo2+ staticSwap/2,yo2+ staticSwap/2);      //  TR

		swap = (ImageView) getChildAt(baseIndex + 3);
		swap.layout(xo1 - staticSwap/2,yo1 - staticSwap/2, xo1+ staticSwap/2,yo1+ staticSwap/2);      //  TL

		// red items, mirrored horizontally
		swap = (ImageView) getChildAt(baseIndex + 4);
		// Each red swap mirrors a green one by replacing x with aW - x.
		swap.layout(aW - xo1 - staticSwap/2, aH - yo1 - staticSwap/2, aW - xo1+ staticSwap/2, aH - yo1 + staticSwap/2);

		swap = (ImageView) getChildAt(baseIndex + 5);
		swap.layout(aW - xo2 - staticSwap/2, aH - yo2 - staticSwap/2, aW - xo2+ staticSwap/2, aH - yo2 + staticSwap/2);

		swap = (ImageView) getChildAt(baseIndex + 6);
		swap.layout(aW - xo2 - staticSwap/2,  yo2 - staticSwap/2, aW - xo2+ staticSwap/2,  yo2 + staticSwap/2);

		swap = (ImageView) getChildAt(baseIndex + 7);
		swap.layout(aW - xo1 - staticSwap/2,  yo1 - staticSwap/2, aW - xo1+ staticSwap/2,   yo1 + staticSwap/2);

		// Autohint image on top, full pile size !!
		//
		swap = (ImageView) getChildAt(baseIndex + 8);
		swap.layout(0, 0, aW, aH);

	} // protected void onLayout

	/*
	 * 
	 * Square size taken from the width spec
	 * 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Only the width spec counts, and the result is always square. When unspecified, the side
		// is pile_size percent of the base layout's width, which reads 0 until that layout has
		// been laid out.
		int measuredWidth = 0;

		final int widthSpecMode = 
				MeasureSpec.getMode(widthMeasureSpec);

		switch (widthSpecMode) {

		case MeasureSpec.AT_MOST:

			final int width = MeasureSpec.getSize(widthMeasureSpec);
			measuredWidth = width;

			break;

		case MeasureSpec.EXACTLY:

			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

			break;

		case MeasureSpec.UNSPECIFIED:

			// Pile size is in per cent units, which have
			// to be multiplied by the base size
			RelativeLayout baseLayout = (RelativeLayout) activity.findViewById(R.id.base);
			int baseWidth = baseLayout.getWidth();
			measuredWidth = 
					baseWidth * getResources().getInteger(R.integer.pile_size) / 100;

			break;
		}

		// Set the size.
		setMeasuredDimension(measuredWidth, measuredWidth);

	} // protected void onMeasure

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Acts only on a press, while touches are enabled and before the round runs.
		if (event.getAction()==MotionEvent.ACTION_DOWN 
				&& touchEnabled && !running) {

			// With swaps left, shows a hint, plays the tap sound if sound is on, and fades out one
			// swap.
			if (greenLeft + redLeft != 0) {

				activity.showHint();

				if (activity.soundOn)
					activity.tapPool.play(activity.tapSoundIds[7], 1, 1, 0, 0, 1);

				// fade out effect
				fadeOutLast();
			}


			// The touched view must be an ImageView holding a TransitionDrawable, or the casts
			// throw.
			ImageView swap = (ImageView) view;
			TransitionDrawable drawable = 
					(TransitionDrawable) swap.getDrawable();
			drawable.startTransition(resources.getInteger(R.integer.win_timer3));

			// If pile's hint image is visible this touch hides it !
			//
			ImageView autoHint;
			autoHint = (ImageView) getChildAt(baseIndex + 8);

			if (autoHint.isShown()) {
				autoHint.clearAnimation();
				autoHint.setVisibility(View.INVISIBLE);
			}

			if (!hintCancelled) {
				autoHintTimer.cancel();
				hintCancelled = true;
			}

		}

		// Every event is reported as handled, even ones that are ignored.
		return true;
	}

} // public class PileGroup extends RelativeLayout
