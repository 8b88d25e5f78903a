/*
 * Runs the tutorial pile: a square ring layout to which setup appends four green swap images and a
 * full-size auto-hint image after its inflated children. setup also builds the level timer from
 * the tutorial resource array, plus a hint timer. showSwaps makes the first given number of swaps
 * visible and fades the whole pile in with a listener attached. updateVisibleCount then shows or
 * hides one swap at a time as the count changes by one. setup must run before showSwaps and
 * updateVisibleCount, since baseIndex and the appended children come from it.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/*
 * class PileTutorial
 * 
 * Class definition for the tutorial pile.
 * 
 */
public class PileTutorial extends RelativeLayout {

	Context context;

	/**
	 * Timer for the tutorial's green phase, built in setup and given the green arc drawable.
	 */
	public CountDownTimer levelTimer;
	CountDownTimer hintTimer;

	public PileTutorial(Context context) {
		super(context);

		this.context = context;

	}

	public PileTutorial(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;


	}

	public PileTutorial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

	}

	/*
	 * Variables and methods for current level
	 * 
	 */

	boolean tutorialStarted = false;
	boolean tutorialDone = false;

	/**
	 * Index of the first appended swap, equal to the child count before setup adds its views; the
	 * hint image sits at +4.
	 */
	int baseIndex = 0;
	/**
	 * Size hints stored by setup, used only by onMeasure when the width is unspecified.
	 */
	int widthHint = 0;
	int heightHint = 0;

	public final void showSwaps(int number) {

		final Resources resources = getResources();

		// Tracks how many swaps from baseIndex are shown; updateVisibleCount starts from this
		// value.
		visibleCount = number;

		final int 
		timerD1 = resources.getInteger(R.integer.win_timer3),
		timerD2 = resources.getInteger(R.integer.sa_timer2),
		timerD3 = resources.getInteger(R.integer.sa_timer3);

		// Animate this pile to avoid out of sync level start
		//
		AlphaAnimation piAlphaAnim = new AlphaAnimation(0,1);
		piAlphaAnim.setDuration(timerD1);
		// The fade ends once timerD2 + 4*timerD3 have passed, the same schedule
		// PileGroup.setupRound gives its yellow fade.
		piAlphaAnim.setStartOffset(timerD2 + 4 * timerD3 - timerD1);
		piAlphaAnim.setAnimationListener(new TutorialStartListener(this)); 

		// Show or hide swaps
		ImageView iv;
		for(int i=baseIndex; i<=baseIndex + 3 ; ++i) {
			iv = (ImageView) getChildAt(i);
			// Swaps below baseIndex + number are shown and the rest hidden; number 2 shows the
			// first two.
			if (i <= baseIndex + visibleCount - 1)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);
		}
		startAnimation(piAlphaAnim);

	} // public void showSwaps

	public final void setup(int w, int h) {

		widthHint = w;
		heightHint = h;

		final Resources resources = getResources();

		ImageView swap;

		// green swaps
		baseIndex = this.getChildCount();
		for(int i = baseIndex; i<=baseIndex + 3 ; ++i) {
			swap = new ImageView(context);
			this.addView(swap, i);
			swap.setScaleType(ImageView.ScaleType.FIT_XY);
			swap.setImageResource(R.drawable.swap_green);
			// mutate gives each swap its own drawable state.
			swap.getDrawable().mutate();
			swap.setVisibility(View.INVISIBLE);
		}

		// autohint image, always displayed full size
		swap = new ImageView(context);
		this.addView(swap, baseIndex + 4);
		swap.setScaleType(ImageView.ScaleType.FIT_XY);
		swap.setImageResource(R.drawable.autohint);
		swap.setVisibility(View.INVISIBLE);	

		// level data
		TypedArray levelData = resources.obtainTypedArray(R.array.tutorial);
		int greenSeconds = levelData.getInt(0, 0);
		levelData.recycle();

		// Green countdown timer, level drawable and dynamic image
		ImageView greenArc = (ImageView) findViewById(R.id.time_dyn_green);
		Drawable drawable = greenArc.getDrawable();
		// The arc uses a fixed 60 s scale on the 0 to 10000 level range, so 30 s gives 5000.
		drawable.setLevel(greenSeconds * 1000 * 10000 / 60000);

		levelTimer = new PileTutorialTimer (this, greenSeconds * 1000, drawable);

		// Auto-hint timer
		hintTimer = new HintTimer(this, resources);

	} // public void setup

	public final void updateVisibleCount(int number) {

		// Only a change of exactly one swap is acted on; any other difference leaves the swaps and
		// visibleCount unchanged.
		final int diff = number - visibleCount;

		if (diff == 1) {	
			// Show next swap with fadein effect
			//
			ImageView swap = (ImageView) getChildAt( baseIndex + visibleCount);

			AlphaAnimation fadeIn = new AlphaAnimation(0,1);
			fadeIn.setDuration(getResources().getInteger(R.integer.win_timer3));

			swap.setVisibility(View.VISIBLE);
			swap.startAnimation(fadeIn);			

			++visibleCount;
		}

		if (diff == -1) {	
			// Hide last swap with fadeout effect
			//
			ImageView swap = (ImageView) getChildAt( baseIndex + visibleCount - 1);

			AlphaAnimation fadeOut = new AlphaAnimation(1,0);
			fadeOut.setDuration(getResources().getInteger(R.integer.win_timer3));
			fadeOut.setAnimationListener(new PileHideListener(this, swap)); 

			swap.startAnimation(fadeOut);			

			--visibleCount;
		}

	} // public void updateVisibleCount

	int visibleCount;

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

		final Resources resources = getResources();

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

		// Fixed background
		ImageView img = (ImageView) findViewById(R.id.ring);
		img.layout(0, 0, aW, aH);   

		img = (ImageView) findViewById(R.id.time_pad);
		img.layout(0, 0, aW, aH);

		img = (ImageView) findViewById(R.id.surface);
		img.layout(0, 0, aW, aH);

		img = (ImageView) findViewById(R.id.time_bg_green);
		img.layout(0,0,aW, aH);
		img = (ImageView) findViewById(R.id.time_dyn_green);
		img.layout(0,0,aW, aH);


		// green items

		ImageView swap = (ImageView) getChildAt(baseIndex);
		swap.layout(xo1 - staticSwap/2,aH - yo1 - staticSwap/2,xo1+ staticSwap/2,aH - yo1 + staticSwap/2);   //  BL

		swap = (ImageView) getChildAt(baseIndex + 1);
		swap.layout(xo2 - staticSwap/2,aH - yo2 - staticSwap/2,xo2+ staticSwap/2,aH - yo2 + staticSwap/2);    //  BR

		swap = (ImageView) getChildAt(baseIndex + 2);
		swap.layout(xo2 - staticSwap/2,yo2 - staticSwap/2, xo2 + staticSwap/2,yo2 + staticSwap/2);      //  TR

		swap = (ImageView) getChildAt(baseIndex + 3);
		swap.layout(xo1 - staticSwap/2,yo1 - staticSwap/2, xo1 + staticSwap/2,yo1 + staticSwap/2);      //  TL


		// Hint image
		swap = (ImageView) getChildAt(baseIndex + 4);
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

		final Resources resources = getResources();

		int measuredWidth = 0;

		final int widthSpecMode = 
				MeasureSpec.getMode(widthMeasureSpec);

		// Square from the width spec. When unspecified, the side is pile_size percent of the
		// smaller absolute size hint: hints 800 and 600 with 50 give 300.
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
			// to be multiplied by the size hints
			measuredWidth = 
					Math.min(
							Math.abs(widthHint), Math.abs(heightHint)
							) * resources.getInteger(R.integer.pile_size) / 100;


			break;
		}

		// Set the size.
		setMeasuredDimension(measuredWidth, measuredWidth);

	} // protected void onMeasure

} // public class PileTutorial extends RelativeLayout
