/*
 * Runs the first tutorial screen. onCreate sizes the side buttons and the two centre images from
 * the screen size, starts the background transition and fades in the images and buttons. It then
 * hands the shared views and one hide animation to touch listeners on the prev and next buttons.
 * startTutorialAnimation shows the pair of drawables for the current pageNumber, and can only run
 * after onCreate has set resources. onPause and onResume stop and restart the two frame
 * animations, each guarded by a flag that skips one call.
 */
package game.bracelet.free;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Tutorial1 extends Activity {
	
	Resources resources = null;
    /**
     * Duration in milliseconds of every fade and of the background transition.
     */
    int animDuration = 350;
    boolean isTouchEnabled = false;
    boolean backEnabled = false;
    boolean skipPauseAnimation = false;
    boolean leftFirstPage = false;
    /**
     * Starts at 1 and picks the drawable names built in startTutorialAnimation.
     */
    int pageNumber = 1;
	ImageView nextView;
	ImageView prevView; 
	ImageView prevTapView;
	ImageView nextTapView;
	boolean skipResumeAnimation = true;
	
	/**
	 * Looks up both drawables by name, e.g. pageNumber 2 gives "tutorial_anim2a" and
	 * "tutorial_anim2b". A missing name makes getIdentifier return 0, which clears that view's
	 * background. Both views share one AlphaAnimation, so they fade in together.
	 */
	public final void startTutorialAnimation() 
	{
        final ImageView imageViewA = (ImageView) findViewById(R.id.tutor_anim_a);
        final ImageView imageViewB = (ImageView) findViewById(R.id.tutor_anim_b);

        final AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0F);
        showAnimation.setDuration(animDuration);

        showAnimation.setAnimationListener(new AnimationResetListener(this, imageViewA, imageViewB));

        // Reads the resources field, which is null until onCreate has run.
        imageViewA.setBackgroundResource(resources.getIdentifier("tutorial_anim"+pageNumber+"a", "drawable", "game.bracelet.free"));
        imageViewB.setBackgroundResource(resources.getIdentifier("tutorial_anim"+pageNumber+"b", "drawable", "game.bracelet.free"));
	    
        imageViewA.setAnimation(showAnimation);
        imageViewB.setAnimation(showAnimation);
        showAnimation.start();
        
    }
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // full-screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tutorial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.base);
        
        rl.setBackgroundResource(R.drawable.tut_bg_0_1);
        
        // Buttons take a quarter of the screen height at a 64:96 width ratio. For a 1280x720
        // screen this gives buttonSize 180, buttonWidth 120 and top and bottom margins of 270
        // each.
        int buttonSize = (int)( 0.25 * height );
        int buttonWidth = (buttonSize*64)/96;
        
        ViewGroup.MarginLayoutParams marginParams = null;
    
        // prev button at the left
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.prev).getLayoutParams();
        marginParams.setMargins(0, (height - buttonSize)/2, width - buttonWidth, (height - buttonSize)/2);
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.prev_tap).getLayoutParams();
        marginParams.setMargins(0, (height - buttonSize)/2, width - buttonWidth, (height - buttonSize)/2);
        
        // next button at the right
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.next).getLayoutParams();
        // The next button's left margin is width minus buttonWidth (1160 on a 1280-wide screen),
        // which pins it to the right edge.
        marginParams.setMargins(width - buttonWidth, (height - buttonSize)/2, 0, (height - buttonSize)/2);
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.next_tap).getLayoutParams();
        marginParams.setMargins(width - buttonWidth, (height - buttonSize)/2, 0, (height - buttonSize)/2);
        
        // animation images side by side in the center
        int animSize = (int)( 0.35 * width );
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.tutor_anim_a).getLayoutParams();
        marginParams.setMargins((width/2)-animSize, (height - animSize)/2, width/2, (height - animSize)/2);
        marginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.tutor_anim_b).getLayoutParams();
        marginParams.setMargins(width/2, (height - animSize)/2, (width/2)-animSize, (height - animSize)/2);


        // Must be set before startTutorialAnimation runs, since that method reads this field.
        resources = getResources();

        final RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.base);
        
        final ImageView imageViewA = (ImageView) findViewById(R.id.tutor_anim_a);
        final ImageView imageViewB = (ImageView) findViewById(R.id.tutor_anim_b);

        int buttonEnableDelay = resources.getInteger(R.integer.win_timer3);

        AlphaAnimation showAnimation = new AlphaAnimation(0f, 1.0F);
        showAnimation.setDuration(animDuration);
        final AlphaAnimation hideAnimation = new AlphaAnimation(1.0F, 0f);
        hideAnimation.setDuration(animDuration);

        // Image fades use animDuration, while button fades use buttonEnableDelay from an integer
        // resource.
        showAnimation.setAnimationListener(new AnimationDrawableStartListener(this, imageViewA, imageViewB));
        hideAnimation.setAnimationListener(new NextActivityListener(this, imageViewA, imageViewB));
        
        // start background transition
        TransitionDrawable transition = (TransitionDrawable) baseLayout.getBackground();
        transition.startTransition(animDuration);
        
        imageViewA.setVisibility(View.VISIBLE);
        imageViewB.setVisibility(View.VISIBLE);
        
        imageViewA.setAnimation(showAnimation);
        imageViewB.setAnimation(showAnimation);
        showAnimation.start();
        
        nextView = (ImageView)findViewById(R.id.next);
        prevView = (ImageView)findViewById(R.id.prev);
        
        AlphaAnimation nextButtonAnim = new AlphaAnimation(0f,1f);
        nextButtonAnim.setDuration(buttonEnableDelay);
        // Only the next button's fade gets a listener, so its end callback arrives after
        // buttonEnableDelay milliseconds.
        nextButtonAnim.setAnimationListener(new TutorialStepListener(this));
        
        // make prev-button half transparent
        AlphaAnimation prevButtonAnim = new AlphaAnimation(0f,0.5f);
        prevButtonAnim.setDuration(buttonEnableDelay);
        
        // Fill-after keeps the prev button at half alpha once its fade ends. Without it the button
        // would snap back to full opacity.
        prevButtonAnim.setFillAfter(true);
        
        nextView.setVisibility(View.VISIBLE);
        nextView.startAnimation(nextButtonAnim);
        prevView.setVisibility(View.VISIBLE);
        prevView.startAnimation(prevButtonAnim);
        
        prevTapView = (ImageView)findViewById(R.id.prev_tap);
        // Both touch listeners get the same hideAnimation instance, whose NextActivityListener was
        // attached at creation.
        prevView.setOnTouchListener(new PreviousStepTouchListener(this, imageViewA, hideAnimation, imageViewB, baseLayout));

        
        nextTapView = (ImageView)findViewById(R.id.next_tap);
        nextView.setOnTouchListener(new NextStepTouchListener(this, imageViewA, hideAnimation, imageViewB, baseLayout));
        
    }

    @Override
    public void onPause() {
        super.onPause();
        // The skip flag is consumed once. If either frame animation is running, both are stopped.
        // Once page 3 has handed on to Tutorial2 the backgrounds are cleared (null).
        if (!skipPauseAnimation)
        {
            final ImageView imageViewA = (ImageView) findViewById(R.id.tutor_anim_a);
            final ImageView imageViewB = (ImageView) findViewById(R.id.tutor_anim_b);
            final AnimationDrawable drawableA = (AnimationDrawable) imageViewA.getBackground();
            final AnimationDrawable drawableB = (AnimationDrawable) imageViewB.getBackground();
            // Only drawableA is null-checked.
            if (drawableA != null && (drawableA.isRunning() || drawableB.isRunning())) {
                drawableA.stop();
                drawableB.stop();
            }
        }
        else
        {
        	skipPauseAnimation = false;
        }        
    }

    @Override
    public void onResume() {
        super.onResume();
        // skipResumeAnimation starts true, so the first onResume after onCreate only clears the
        // flag. Later resumes restart both frame animations, unless page 3 has cleared them.
        // Both backgrounds must be AnimationDrawables or the casts throw.
        if (!skipResumeAnimation)
        {
            final ImageView viewA = (ImageView) findViewById(R.id.tutor_anim_a);
            final ImageView viewB = (ImageView) findViewById(R.id.tutor_anim_b);
            final AnimationDrawable drawableA = (AnimationDrawable) viewA.getBackground();
            final AnimationDrawable drawableB = (AnimationDrawable) viewB.getBackground();
            // A null drawableA means the backgrounds were cleared, so nothing is restarted.
            if (drawableA != null) {
                drawableA.start();
                drawableB.start();
            }
        }
        else
        {
        	skipResumeAnimation = false;
        }        
        
    }
    
}
