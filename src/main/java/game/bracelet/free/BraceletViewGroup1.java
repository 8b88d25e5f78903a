/*
 * Draws and animates a ring of eight tokens around a center button, lets the player swap tokens by
 * tapping, and reports animation progress to the hosting context. The constructor builds every
 * child and each child is addressed by index. onMeasure and onLayout place the children on a ring
 * inside a square, and the animate, swap and marker methods look them up with getChildAt. The
 * bitmaps array and the tokenOrder string record the token at each ring position, and both swap
 * methods keep the two in step. The animating flag gates onTouch, and readyCallback fires after
 * the first real layout, so methods that read child bounds, such as animateIn, need that layout
 * first.
 */
package game.bracelet.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child index 0 is the center button, 1 to 8 are win markers, 9 to 16 markers, 17 to 24 tokens, 25
 * to 32 touch areas over the tokens, 33 a hidden text view and 34 an extra image view. Ring
 * position p (1 to 8) maps to token p + 16, marker p + 8, win marker p and touch area p + 24.
 */
public final class BraceletViewGroup1 extends ViewGroup implements
		View.OnTouchListener {

	Handler handler = new Handler();

	/**
	 * Allocates a new filtered bitmap turned by angle degrees on each call and wraps it with this
	 * view's resources, so every redraw of a token creates a fresh bitmap.
	 */
	private Drawable rotateBitmap(Bitmap image, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedImage = Bitmap.createBitmap(image, 0, 0,
				image.getWidth(), image.getHeight(), matrix, true);
		return new BitmapDrawable(getResources(), rotatedImage);
	}

	/**
	 * Attached to only one or two animations of each sequence, so it hears a single end per swap
	 * or entry rather than one per token.
	 */
	public Animation.AnimationListener animationListener = null;
	/**
	 * Token bitmap per ring position, at index position minus 1, drawn turned by index times 45
	 * degrees.
	 */
	public Bitmap[] bitmaps = new Bitmap[8];
	/**
	 * Child indices (17 to 24) of the two tokens in the last tap-driven swap; a big swap stores
	 * them smallest first.
	 */
	public int[] swapPair = new int[2];
	public boolean centerPressed = false;
	/**
	 * One character per ring position, at index position minus 1; it must be set, with at least
	 * eight characters, before any swap, since both swap methods call toCharArray on it.
	 */
	public String tokenOrder = null;
	/**
	 * width and height are read only by onMeasure when the parent leaves the size unspecified.
	 */
	int width = 0;
	int height = 0;
	/**
	 * Run at the end of the first layout that changes bounds.
	 */
	Runnable readyCallback = null;
	boolean firstLayout = true;
	/** Touches on tokens and the center are ignored while this is set */
	public boolean animating = true;
	/**
	 * Set on each token tap that starts a swap.
	 */
	boolean swapStarted = false;
	/**
	 * Set on every center press, even while animating.
	 */
	boolean centerTouched = false;

	/**
	 * Built during field initialization, which runs after super(context), so getResources is
	 * already available; onTouch starts it when the center becomes pressed and cancels it when
	 * released.
	 */
	public CountDownTimer centerTimer = new ResetFrameTimer(this,
			getResources().getInteger(R.integer.selection_big_swap),
			getResources().getInteger(R.integer.selection_big_swap) + 100);
	/**
	 * startSpinners creates and starts a new thread for this field and for blinkThread on each
	 * call.
	 */
	public Thread spinThread = null;
	public Thread blinkThread = null;

	/**
	 * Length of each shuffle move; the win animation uses half of it per move.
	 */
	long duration = getResources().getInteger(R.integer.duration);
	long winInterval = getResources().getInteger(R.integer.win_timer1);
	/**
	 * Delay between successive pairs in animateShuffle.
	 */
	long winOffsetStep = getResources().getInteger(R.integer.win_timer2);

	/**
	 * Children are created and win markers set up before w, h and the callback are stored.
	 */
	public BraceletViewGroup1(Context context, Runnable callback, int w, int h) {
		super(context);
		addChildViews();
		// The context must implement Animation.AnimationListener, or this cast throws a
		// ClassCastException during construction.
		animationListener = (Animation.AnimationListener) context;
		setupWinMarkers();
		width = w;
		height = h;
		readyCallback = callback;
	}

	/**
	 * Adds children in index order with matching ids, so getChildAt(n) and getId() agree for every
	 * child. Only the center and the eight touch areas listen, so the token images never receive
	 * taps themselves.
	 */
	private void addChildViews() {
		Context context = getContext();
		// Add center view
		ImageView centerView = new ImageView(context);
		centerView.setId(0);
		centerView.setOnTouchListener(this);
		addView(centerView, 0);
		// Add win marker, marker and token views
		for (int id = 1; id <= 24; id++) {
			ImageView frameView = new ImageView(context);
			frameView.setId(id);
			addView(frameView, id);
		}
		// Add touch areas
		for (int id = 25; id <= 32; id++) {
			ImageView touchArea = new ImageView(context);
			touchArea.setId(id);
			touchArea.setOnTouchListener(this);
			addView(touchArea, id);
		}
		// Add hidden text view
		TextView frameView = new TextView(context);
		frameView.setId(33);
		frameView.setVisibility(INVISIBLE);
		addView(frameView, 33);
		// Add extra image view
		ImageView tokenView = new ImageView(context);
		tokenView.setId(34);
		addView(tokenView, 34);
	}

	/** Sets rotated win marker images and hides them */
	private void setupWinMarkers() {
		// Win marker k is tilted by (int)(45 * (k - 1) - 22.5) degrees. For k = 1 the cast
		// truncates -22.5 to -22, and k = 2 gives 22. The win_mark resource is decoded again for
		// each marker.
		for (int i = 1; i <= 8; i++) {
			ImageView winView = (ImageView) getChildAt(i);
			winView.setScaleType(ImageView.ScaleType.FIT_XY);
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.win_mark);
			winView.setImageDrawable(rotateBitmap(bm,
					(int) (45 * (i - 1) - 22.5)));
			winView.setVisibility(INVISIBLE);
		}
	}

	/** Clears the marker views */
	public final void clearMarkers() {
		// Blanks markers 9 to 16; showMarkers or startSpinners fills them again.
		for (int markerId = 9; markerId <= 16; markerId++) {
			ImageView markerView = (ImageView) getChildAt(markerId);
			markerView.setScaleType(ImageView.ScaleType.FIT_XY);
			markerView.setImageResource(R.drawable.blank);
		}
	}

	/**
	 * Plays the small hint animation on a token
	 * 
	 * @param tokenId
	 *            position of the token, 1 to 8
	 */
	public final void playHint(int tokenId) {
		// Position 1 to 8 maps to token child 17 to 24.
		ImageView tokenView = (ImageView) getChildAt(16 + tokenId);
		Animation anm = AnimationUtils.loadAnimation(getContext(),
				R.anim.hint_anim_small);
		tokenView.startAnimation(anm);
	}

	/**
	 * Swaps two tokens
	 * 
	 * @param id1
	 *            id of first token to be swapped
	 * @param id2
	 *            id of second token to be swapped
	 */
	public final void swapTokens(int id1, int id2) {
		// id1 and id2 are child indices 17 to 24; after subtracting 16 they are ring positions.
		View token1 = getChildAt(id1);
		View token2 = getChildAt(id2);
		id1 -= 16;
		id2 -= 16;

		// Swap bitmaps
		Bitmap tempBitmap = bitmaps[id1 - 1];
		// The views show their new tokens before the animation begins. Each is redrawn at its own
		// position's angle, (position - 1) * 45.
		bitmaps[id1 - 1] = bitmaps[id2 - 1];
		bitmaps[id2 - 1] = tempBitmap;
		((ImageView) token1).setImageDrawable(rotateBitmap(bitmaps[id1 - 1],
				(id1 - 1) * 45));
		((ImageView) token2).setImageDrawable(rotateBitmap(bitmaps[id2 - 1],
				(id2 - 1) * 45));

		// Swap tokenOrder
		char[] token_order = tokenOrder.toCharArray();
		// Keeps tokenOrder in step with bitmaps; a null tokenOrder throws here.
		char temp_token = token_order[id1 - 1];
		token_order[id1 - 1] = token_order[id2 - 1];
		token_order[id2 - 1] = temp_token;
		tokenOrder = String.valueOf(token_order);

		// Animation
		final float left1 = token1.getLeft();
		final float left2 = token2.getLeft();
		final float top1 = token1.getTop();
		final float top2 = token2.getTop();
		// Both animations use token1's half size as pivot. The neighbours paired by onTouch have
		// the same parity, so onLayout gives their boxes equal sizes.
		final float pivotX = (token1.getRight() - left1) / 2;
		final float pivotY = (token1.getBottom() - top1) / 2;
		boolean reversed2 = true;
		boolean reversed1 = false;
		// From onTouch, id1 is the tapped token's left neighbour p - 1 and id2 its right neighbour
		// p + 1, with wrapping. A tap on 3 gives (2, 4), a difference of -2, and the flags stay as
		// set. Only a pair that wraps past 8 differs by 6: a tap on 1 gives (8, 2) and a tap on 8
		// gives (7, 1), and then the two flags are flipped.
		if (id1 - id2 == 6) {
			reversed2 = false;
			reversed1 = true;
		}
		SmallSwapAnimation animation1 = new SmallSwapAnimation(
				this, left2, left1, top2, top1, pivotX, pivotY, -90,
				reversed1);
		SmallSwapAnimation animation2 = new SmallSwapAnimation(
				this, left1, left2, top1, top2, pivotX, pivotY, 90,
				reversed2);
		animation1.setDuration(getResources().getInteger(R.integer.duration));
		// Only animation1 reports to the listener, so one swap yields one set of callbacks.
		animation1.setAnimationListener(animationListener);
		animation2.setDuration(getResources().getInteger(R.integer.duration));
		token1.startAnimation(animation1);
		token2.startAnimation(animation2);
	}

	/**
	 * pair holds ring positions 1 to 8. Both tokens share one loaded hint animation. The center
	 * fades to transparent and back once, 100 ms each way.
	 */
	public final void highlightPair(int[] pair) {
		ImageView token1 = (ImageView) getChildAt(16 + pair[0]);
		ImageView token2 = (ImageView) getChildAt(16 + pair[1]);
		Animation anm = AnimationUtils.loadAnimation(getContext(),
				R.anim.hint_anim_big);
		token1.startAnimation(anm);
		token2.startAnimation(anm);
		Animation blink = new AlphaAnimation(1.0f, 0.0f);
		blink.setRepeatCount(1);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setDuration(100);
		ImageView centerView = (ImageView) getChildAt(0);
		centerView.startAnimation(blink);
	}

	/** Animates the tokens into place; timing comes from the sa_timer constants */
	public final void animateIn(Bitmap[] bitmaps) {
		// Touches stay blocked from here on.
		animating = true;
		this.bitmaps = bitmaps;
		int centerX = (getRight() - getLeft()) / 2;
		int centerY = (getBottom() - getTop()) / 2;
		ImageView firstView = (ImageView) getChildAt(20);
		int width20 = (firstView.getRight() - firstView.getLeft()) / 2;
		// Token 4 sits straight right of the center (angle 0 in onLayout), so the x offset of its
		// center equals the ring radius.
		int rotateRadius = (firstView.getLeft() + width20) - centerX;
		ImageView lastView = (ImageView) getChildAt(23);
		int width23 = (lastView.getRight() - lastView.getLeft()) / 2;
		int height23 = (lastView.getBottom() - lastView.getTop()) / 2;
		// Center of token 7, at the lower left (-135 degrees); every token starts its path here.
		int targetX = lastView.getLeft() + width23;
		int targetY = lastView.getTop() + height23;
		int sa_time = getResources().getInteger(R.integer.sa_timer2)
				+ getResources().getInteger(R.integer.sa_timer1);
		// Fraction of each run spent fading and growing, sa_timer2 / (sa_timer1 + sa_timer2).
		float sa_part = getResources().getInteger(R.integer.sa_timer2)
				/ (float) (sa_time);
		int sa_timer3 = getResources().getInteger(R.integer.sa_timer3);
		// Item i goes to ring position (order[i] + 2) % 8 + 1, giving positions 3, 4, 2, 5, 1, 6,
		// 8, 7 in turn, so position 7, where every path starts, comes last.
		int order[] = new int[] { 0, 1, 7, 2, 6, 3, 5, 4 };
		int slow_time = getResources().getInteger(R.integer.slow);
		// Degrees that each position sweeps along the ring from token 7's spot; position 7 itself
		// sweeps 0.
		int angle[] = new int[] { 90, 135, 180, -135, -90, -45, 0, 45 };
		final AnimationSet set = new AnimationSet(true);
		for (int i = 0; i < bitmaps.length; i++) {
			int id = (order[i] + 2) % 8 + 1;
			int tokenId = id + 16;
			double startAngle = angle[id - 1];
			ImageView imageView = (ImageView) getChildAt(tokenId);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(rotateBitmap(bitmaps[id - 1],
					(id - 1) * 45));
			int imageWidth = (imageView.getRight() - imageView.getLeft()) / 2;
			int imageHeight = (imageView.getBottom() - imageView.getTop()) / 2;
			int fromX = imageView.getLeft() + imageWidth;
			int fromY = imageView.getTop() + imageHeight;
			// The override builds the whole matrix and never calls super, so the deltas passed to
			// TranslateAnimation do not move the view.
			final TranslateAnimation anm = new TranslateAnimation(fromX,
					targetX, fromY, targetY) {
				private final Matrix translationMatrix = new Matrix();
				private final Matrix rotationMatrix = new Matrix();
				private final Matrix scaleMatrix = new Matrix();

				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					Matrix matrix = t.getMatrix();
					// The start of the animation runs slowed down
					float time = interpolatedTime;
					// Before sa_part the elapsed time is divided by slow_time, so the sweep barely
					// moves, and at sa_part it jumps to the full interpolated time. If slow_time
					// were 4, a time of 0.2 inside that phase would sweep as 0.05.
					if (interpolatedTime < sa_part)
						time /= slow_time;
					float rotateAngle = (float) (startAngle * time);
					// Moves the view's center to angle 225 - rotateAngle degrees on the ring, with
					// y negated for screen coordinates. At 0 this is 225 degrees, token 7's spot.
					// For position 3, with startAngle 180, it ends at 45 degrees, which is where
					// onLayout puts position 3.
					float translateX = (float) (centerX - fromX + rotateRadius
							* Math.cos(Math.toRadians((90 + 135) - rotateAngle)));
					float translateY = (float) (centerY - fromY - rotateRadius
							* Math.sin(Math.toRadians((90 + 135) - rotateAngle)));
					translationMatrix.setTranslate(translateX, translateY);
					// Turns the token about its center from -startAngle to 0, so it ends upright
					// as laid out.
					rotationMatrix.setRotate((float) (-startAngle + rotateAngle),
							imageWidth, imageHeight);
					matrix.setConcat(translationMatrix, rotationMatrix);
					float scaleX = 1;
					// Scale grows linearly from 0 to 1 during the first sa_part of the run and
					// then stays at 1.
					if (interpolatedTime < sa_part)
						scaleX = interpolatedTime / sa_part;
					scaleMatrix.setScale(scaleX, scaleX, imageWidth, imageHeight);
					matrix.setConcat(matrix, scaleMatrix);
				}
			};
			// Consecutive items pair up. i = 0 alone gets index 0, i = 1 and 2 get 1, i = 3 and 4
			// get 2, i = 5 and 6 get 3, and i = 7 gets 4. Each index adds sa_timer3 of delay.
			int index = (i % 2 == 0) ? i / 2 : (i + 1) / 2;
			// The duration factor falls with each pair. i = 0 gives 1, i = 1 (position 4) gives (4
			// - 1) / 4 = 0.75, as does i = 2 ((4 - 1) / 4), then 0.5 and 0.25. i = 7 (position 7)
			// gives 0, so that token takes only sa_timer2.
			float x = (i % 2 == 0) ? ((4 - i / 2f) / 4) : (id - i) / 4f;
			anm.setDuration((long) (x
					* getResources().getInteger(R.integer.sa_timer1)
					+ getResources().getInteger(R.integer.sa_timer2)));
			// The listener hears only position 7, the token that starts last.
			if (tokenId == 23)
				anm.setAnimationListener(animationListener);
			final AlphaAnimation anm2 = new AlphaAnimation(0, 1);
			anm2.setDuration(getResources()
					.getInteger(R.integer.sa_timer2));
			// The fade and the path share one interpolator inside the set.
			AnimationSet aSet = new AnimationSet(true);
			aSet.addAnimation(anm2);
			aSet.addAnimation(anm);
			aSet.setStartOffset(index * sa_timer3);
			imageView.setAnimation(aSet);
			set.addAnimation(aSet);
		}
		// The center frame fades in over sa_timer2, alongside the tokens' fade.
		final ImageView imageView = (ImageView) getChildAt(0);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.center_frame);
		final AlphaAnimation anm2 = new AlphaAnimation(0, 1);
		anm2.setDuration(getResources().getInteger(R.integer.sa_timer2));
		imageView.setAnimation(anm2);
		set.addAnimation(anm2);
		// Starts the collected set after every view has its animation attached.
		set.start();
	}

	/** Shows the markers and starts the spin and blink threads */
	public final void startSpinners() {
		// mutate gives each view's layers their own state, so a change made to one marker does not
		// spread to the others loaded from the same resources.
		for (int i = 9; i <= 16; i++) {
			ImageView markerView = (ImageView) getChildAt(i);
			markerView.setScaleType(ImageView.ScaleType.FIT_XY);
			Drawable[] layers = new Drawable[2];
			layers[0] = getResources().getDrawable(R.drawable.marker_frame);
			layers[1] = getResources().getDrawable(R.drawable.marker);
			layers[0].mutate();
			layers[1].mutate();
			LayerDrawable rotatingArrow = new LayerDrawable(layers);
			markerView.setImageDrawable(rotatingArrow);
		}
		spinThread = new WheelAnimationThread(this);
		spinThread.start();
		blinkThread = new BlinkThread(this);
		blinkThread.start();
	}

	/** Sets the alpha of all win marker views */
	public final void setMarkerAlpha(int number) {
		// Applies to win markers 1 to 8; ImageView.setAlpha(int) takes 0 to 255.
		for (int i = 1; i <= 8; i++) {
			ImageView winView = (ImageView) getChildAt(i);
			winView.setAlpha(number);
		}
	}

	/**
	 * Swaps two tokens
	 * 
	 * @param id1
	 *            id of first token to be swapped
	 * @param id2
	 *            id of second token to be swapped
	 */
	public final void swapTokensBig(int id1, int id2) {
		// The arguments are child indices 17 to 24, converted to positions and back. From onTouch
		// they are a position and its opposite, smallest first.
		id1 -= 16;
		id2 -= 16;
		View token1 = getChildAt(16 + id1);
		View token2 = getChildAt(16 + id2);

		// Swap bitmaps
		Bitmap tempBitmap = bitmaps[id1 - 1];
		// Same bitmap and tokenOrder swap as in swapTokens, so the views already show their new
		// tokens.
		bitmaps[id1 - 1] = bitmaps[id2 - 1];
		bitmaps[id2 - 1] = tempBitmap;
		((ImageView) token1).setImageDrawable(rotateBitmap(bitmaps[id1 - 1],
				(id1 - 1) * 45));
		((ImageView) token2).setImageDrawable(rotateBitmap(bitmaps[id2 - 1],
				(id2 - 1) * 45));

		// Swap tokenOrder
		char[] token_order = tokenOrder.toCharArray();
		char temp_token = token_order[id1 - 1];
		token_order[id1 - 1] = token_order[id2 - 1];
		token_order[id2 - 1] = temp_token;
		tokenOrder = String.valueOf(token_order);

		// Animation
		float left1 = token1.getLeft();
		float left2 = token2.getLeft();
		float top1 = token1.getTop();
		float top2 = token2.getTop();
		BigSwapAnimation animation1 = new BigSwapAnimation(
				this, left2, left1, top1, top2, token1);
		BigSwapAnimation animation2 = new BigSwapAnimation(
				this, left1, left2, top2, top1, token1);
		// One tap animation is shared by both sets. The moves have a 720 ms start offset, so they
		// follow the tap.
		Animation tapAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.jewel_tap);
		animation1.setDuration(getResources().getInteger(R.integer.duration));
		animation1.setStartOffset(720);
		// Only token1's move reports to the listener.
		animation1.setAnimationListener(animationListener);
		animation2.setDuration(getResources().getInteger(R.integer.duration));
		animation2.setStartOffset(720);
		AnimationSet animationSet1 = new AnimationSet(true);
		AnimationSet animationSet2 = new AnimationSet(true);
		animationSet1.addAnimation(tapAnim);
		animationSet1.addAnimation(animation1);
		animationSet2.addAnimation(tapAnim);
		animationSet2.addAnimation(animation2);
		token1.startAnimation(animationSet1);
		token2.startAnimation(animationSet2);
	}

	/**
	 * Shows marker frames at the given positions and blanks the others
	 * 
	 * @param markers
	 *            positions to mark, 1 to 8
	 */
	public final void showMarkers(int[] markers) {
		// Each value in markers is a position 1 to 8 and shows marker p + 8. Values outside 1 to 8
		// match nothing, duplicates are harmless, and an empty array blanks all eight.
		boolean isVisible;
		for (int markerId = 9; markerId <= 16; markerId++) {
			ImageView markerView = (ImageView) getChildAt(markerId);
			isVisible = false;
			for (int k = 0; k < markers.length; k++)
				if (markerId == markers[k] + 8)
					isVisible = true;
			if (isVisible) {
				markerView.setScaleType(ImageView.ScaleType.FIT_XY);
				markerView.setImageResource(R.drawable.marker_frame);
			} else {
				markerView.setScaleType(ImageView.ScaleType.FIT_XY);
				markerView.setImageResource(R.drawable.blank);
			}
		}
	}

	/** Sets the token bitmaps without animation */
	public final void setBitmaps(Bitmap[] bitmaps) {
		// Touches stay blocked. bitmaps[i] goes to token 17 + i, turned by i * 45 degrees, so
		// eight entries fill the ring in order.
		animating = true;
		this.bitmaps = bitmaps;
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView tokenView = (ImageView) getChildAt(17 + i);
			tokenView.setScaleType(ImageView.ScaleType.FIT_XY);
			tokenView.setImageDrawable(rotateBitmap(bitmaps[i], i
					* 45));
		}
	}

	/** Swaps each token with the opposite one, one pair after another */
	public final void animateShuffle() {
		AnimationSet animationSet = new AnimationSet(true);
		// Positions 1 to 4 each pair with the opposite position p + 4, and each view is redrawn
		// with its partner's bitmap at its own angle. Only the displayed images change: bitmaps
		// and tokenOrder keep their order.
		for (int id = 17; id <= 20; id++) {
			int i = id - 16;
			View orig = getChildAt(id);
			View dest = getChildAt(id + 4);
			((ImageView) orig).setImageDrawable(rotateBitmap(bitmaps[i + 4 - 1],
					(i - 1) * 45));
			((ImageView) dest).setImageDrawable(rotateBitmap(bitmaps[i - 1],
					(i + 4 - 1) * 45));
			float xLeft = orig.getLeft();
			float xRight = dest.getLeft();
			float yTop = orig.getTop();
			float yBottom = dest.getTop();
			BigSwapAnimation animation1 = new BigSwapAnimation(
					this, xRight, xLeft, yTop, yBottom, orig);
			BigSwapAnimation animation2 = new BigSwapAnimation(
					this, xLeft, xRight, yBottom, yTop, orig);
			animation1.setDuration(duration);
			animation2.setDuration(duration);
			// Pair p starts (p - 1) * winOffsetStep after the first pair, so the pairs run one
			// after another when winOffsetStep is at least duration.
			animation1.setStartOffset((i - 1) * winOffsetStep);
			animation2.setStartOffset((i - 1) * winOffsetStep);
			AnimationSet animationSet1 = new AnimationSet(true);
			animationSet1.addAnimation(animation1);
			animationSet1.addAnimation(animation2);
			// setAnimation attaches each move without starting it; the outer set is started after
			// the loop. No listener is attached here.
			orig.setAnimation(animation1);
			dest.setAnimation(animation2);
			animationSet.addAnimation(animationSet1);
		}
		animationSet.start();
	}

	/** Plays the win animation on tokens and win markers */
	public final void animateWin() {
		invalidate();
		// Animation
		AnimationSet animationSet = new AnimationSet(true);
		for (int id = 17; id <= 20; id++) {
			// Animate jewels
			View orig1 = getChildAt(id);
			View dest1 = getChildAt(id + 4);
			View orig2 = getChildAt(id - 16);
			View dest2 = getChildAt(id - 12);
			float xLeft1 = orig1.getLeft();
			float xRight1 = dest1.getLeft();
			float yTop1 = orig1.getTop();
			float yBottom1 = dest1.getTop();
			float xLeft2 = orig2.getLeft();
			float xRight2 = dest2.getLeft();
			float yTop2 = orig2.getTop();
			float yBottom2 = dest2.getTop();
			WinAnimation animation11 = new WinAnimation(
					this, xLeft1, xRight1, yTop1, yBottom1, orig1);
			WinAnimation animation12 = new WinAnimation(
					this, xRight1, xLeft1, yBottom1, yTop1, orig1);
			WinAnimation animation21 = new WinAnimation(
					this, xLeft2, xRight2, yTop2, yBottom2, orig2);
			WinAnimation animation22 = new WinAnimation(
					this, xRight2, xLeft2, yBottom2, yTop2, orig2);
			animation11.setDuration(duration / 2);
			// Only pair 4 (token 20) reports, through both its move and its fade, so the listener
			// hears two ends.
			if (id == 20)
				animation11.setAnimationListener(animationListener);
			animation12.setDuration(duration / 2);
			animation21.setDuration(duration / 2);
			animation22.setDuration(duration / 2);
			AnimationSet animationSet11 = new AnimationSet(true);
			AnimationSet animationSet12 = new AnimationSet(true);
			AnimationSet animationSet21 = new AnimationSet(true);
			AnimationSet animationSet22 = new AnimationSet(true);
			animationSet11.addAnimation(animation11);
			animationSet12.addAnimation(animation12);
			animationSet21.addAnimation(animation21);
			animationSet22.addAnimation(animation22);
			// Animate alpha
			AlphaAnimation anim1 = new AlphaAnimation(1, 0);
			// One fade, shared by all four sets, starts win_timer4 after the moves end and lasts
			// win_timer3.
			anim1.setDuration(getResources()
					.getInteger(R.integer.win_timer3));
			anim1.setStartOffset(duration / 2
					+ getResources().getInteger(R.integer.win_timer4));
			if (id == 20)
				anim1.setAnimationListener(animationListener);
			animationSet11.addAnimation(anim1);
			animationSet12.addAnimation(anim1);
			animationSet21.addAnimation(anim1);
			animationSet22.addAnimation(anim1);
			// Set animations
			orig1.setAnimation(animationSet11);
			dest1.setAnimation(animationSet12);
			orig2.setAnimation(animationSet21);
			dest2.setAnimation(animationSet22);

			AnimationSet animationSetTotal = new AnimationSet(true);
			animationSetTotal.addAnimation(animationSet11);
			animationSetTotal.addAnimation(animationSet12);
			animationSetTotal.addAnimation(animationSet21);
			animationSetTotal.addAnimation(animationSet22);

			animationSet.addAnimation(animationSetTotal);
		}
		animationSet.start();
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Nothing is placed again unless the bounds changed.
		if (!changed)
			return;
		// The board is a square of the smaller side, anchored at the top left, and sizes from
		// resources are percentages of that side.
		int minSize = Math.min(Math.abs(r - l), Math.abs(b - t));
		int center = minSize / 2;
		int size, left, right, top, bottom;
		int[] rotateX = new int[8];
		int[] rotateY = new int[8];
		// Center view
		View centerView = getChildAt(0);
		// buttonSize is half the center view's side, so the center spans 2 * buttonSize.
		int buttonSize = getResources().getInteger(R.integer.center_width)
				* minSize / 100;
		centerView.layout(center - buttonSize, center - buttonSize, center
				+ buttonSize, center + buttonSize);
		// Token view
		int tokenSize = getResources().getInteger(R.integer.token_width)
				* minSize / 100;
		for (int id = 17; id <= 24; id++) {
			int i = id - 16;
			// Position p sits at 180 - 45p degrees: 1 is upper left (135), 2 top, 4 right (0), 6
			// bottom and 8 left. y is subtracted because screen y grows downward.
			int angle = 180 - i * 45;
			double sin = Math.sin(Math.toRadians(angle));
			double cos = Math.cos(Math.toRadians(angle));
			// Even positions draw bitmaps turned by an odd multiple of 45 degrees, whose outline
			// is about 1.41 (the square root of 2) times wider. Their boxes grow by that factor,
			// so FIT_XY keeps every token at the same scale.
			size = (i % 2 == 0) ? (int) (1.41 * tokenSize) : tokenSize;
			// The ring radius leaves room for half a larger box, so even the larger boxes stay
			// inside the square. The offsets are saved for the touch areas.
			rotateX[i - 1] = (int) (cos * (center - 1.41 * tokenSize / 2.));
			rotateY[i - 1] = (int) (sin * (center - 1.41 * tokenSize / 2.));
			left = center + rotateX[i - 1] - size / 2;
			right = center + rotateX[i - 1] + size / 2;
			top = center - rotateY[i - 1] - size / 2;
			bottom = center - rotateY[i - 1] + size / 2;
			getChildAt(id).layout(left, top, right, bottom);
		}
		// Marker views
		int markerSize = getResources().getInteger(R.integer.marker_width)
				* minSize / 100;
		// Markers sit on their own ring, in the same directions as the tokens.
		int radius = getResources().getInteger(R.integer.marker_center_radius)
				* minSize / 100;
		for (int id = 9; id <= 16; id++) {
			int angle = 180 - (id - 8) * 45;
			double sin = Math.sin(Math.toRadians(angle));
			double cos = Math.cos(Math.toRadians(angle));
			int offsetX = (int) (cos * radius);
			int offsetY = (int) (sin * radius);
			left = center + offsetX - markerSize / 2;
			right = center + offsetX + markerSize / 2;
			top = center - offsetY - markerSize / 2;
			bottom = center - offsetY + markerSize / 2;
			getChildAt(id).layout(left, top, right, bottom);
		}
		// Win marker views
		int winMarkerHeight = getResources().getInteger(R.integer.win_marker_height)
				* minSize / 100;
		int winMarkerWidth = getResources().getInteger(R.integer.win_marker_width)
				* minSize / 100;
		for (int winMarkerId = 1; winMarkerId <= 8; winMarkerId++) {
			// Win marker k sits at 157.5 - 45k degrees, halfway between tokens k and k + 1. k = 1
			// gives 180 - 45 - 22 - 0.5 = 112.5, between 135 and 90.
			int angle = 180 - winMarkerId * 45 - 22;
			double y = Math.sin(Math.toRadians(angle - 0.5));
			double x = Math.cos(Math.toRadians(angle - 0.5));
			// Bounding box of the rotated marker
			int boxHeight = (int) (Math.abs(winMarkerWidth * x) + Math.abs(winMarkerHeight * y));
			int boxWidth = (int) (Math.abs(winMarkerWidth * y) + Math.abs(winMarkerHeight * x));
			// Same ring radius as the tokens.
			int offsetX = (int) (x * (center - 1.41 * tokenSize / 2.));
			int offsetY = (int) (y * (center - 1.41 * tokenSize / 2.));
			left = center + offsetX - boxWidth / 2;
			right = center + offsetX + boxWidth / 2;
			top = center - offsetY - boxHeight / 2;
			bottom = center - offsetY + boxHeight / 2;
			getChildAt(winMarkerId).layout(left, top, right, bottom);
		}
		// Touch area
		int areaSize = getResources().getInteger(R.integer.touch_area_width)
				* minSize / 100;
		for (int areaId = 25; areaId <= 32; areaId++) {
			// Touch area 25 + p - 1 is centered on token p.
			left = center + rotateX[areaId - 25] - areaSize / 2;
			right = center + rotateX[areaId - 25] + areaSize / 2;
			top = center - rotateY[areaId - 25] - areaSize / 2;
			bottom = center - rotateY[areaId - 25] + areaSize / 2;
			getChildAt(areaId).layout(left, top, right, bottom);
		}
		// readyCallback runs only once; later changed layouts do not run it again.
		if (firstLayout) {
			readyCallback.run();
			firstLayout = false;
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewSize = 0;
		// Only the width spec is read, and the result is square. EXACTLY and AT_MOST both take the
		// offered width. UNSPECIFIED takes br_size percent of the smaller constructor dimension:
		// 1080 by 1920 with br_size 90 would give 972.
		switch (MeasureSpec.getMode(widthMeasureSpec)) {
		case MeasureSpec.EXACTLY:
			viewSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.AT_MOST:
			viewSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.UNSPECIFIED:
			viewSize = Math.min(Math.abs(width), Math.abs(height))
					* getResources().getInteger(R.integer.br_size) / 100;
			break;
		}
		setMeasuredDimension(viewSize, viewSize);
	}

	/**
	 * Handles tap on view depending on its id
	 * 
	 * @param v
	 *            the view which was tapped
	 * @param event
	 *            the type of motion event
	 * @return consumer of event
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled. Returning false leaves the event to the view's own
		// handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Taps on touch areas are ignored while animating. Otherwise animating is set, so no
			// second swap can start over this one.
			if (v.getId() >= 25 && v.getId() <= 32) {
				if (!animating) {
					swapStarted = true;
					animating = true;
					// From here v is the token under the area, so the center check below cannot
					// match.
					v = getChildAt(v.getId() - 8);
					int id1 = v.getId();
					int id2;
					if (centerPressed) { // Big swap
						// A big swap pairs the token with its opposite position: p = 2 gives (2 +
						// 3) % 8 + 1 = 6, and p = 5 gives 1.
						id2 = ((id1 - 16) + 3) % 8 + 1 + 16;
						swapPair[0] = Math.min(id1, id2);
						swapPair[1] = Math.max(id1, id2);
						swapTokensBig(swapPair[0], swapPair[1]);
					} else { // Simple swap
						Animation anm = AnimationUtils.loadAnimation(
								getContext(), R.anim.jewel_tap);
						v.startAnimation(anm);
						// A simple swap trades the tapped token's two neighbours, while the tapped
						// token only plays the tap. p = 3 gives 18 and 20 (positions 2 and 4), and
						// p = 1 gives 24 and 18 (positions 8 and 2).
						swapPair[0] = ((id1 - 16) + 6) % 8 + 1 + 16;
						swapPair[1] = ((id1 - 16) % 8) + 1 + 16;
						swapTokens(swapPair[0], swapPair[1]);
					}

				}
			}

			// Center taps set centerTouched even while animating but toggle the pressed state only
			// when idle. Since animating starts true, center taps change nothing until it is
			// cleared.
			if (v.getId() == 0) { // Touched center button
				centerTouched = true;
				if (!animating) {
					// Set pressed/unpressed center button
					((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
					// Pressing arms a big swap for the next token tap and starts centerTimer;
					// pressing again cancels both.
					if (centerPressed) {
						centerTimer.cancel();
						((ImageView) v).setImageResource(R.drawable.center_frame);
						centerPressed = false;
					} else {
						((ImageView) v).setImageResource(R.drawable.center);
						centerPressed = true;
						centerTimer.start();
					}
				}
			}

		}
		return false;
	}

}
