/*
 * Runs the game's launch screen: it shows a full-screen logo, then cross-fades to a start screen
 * with play, tutorial, music, sound and buy buttons, plus a purchase dialog inflated into the same
 * base layout. applyLayout sizes every widget from the display's pixel width and height, once in
 * onCreate and again on each configuration change. introShown records which of the two screens is
 * up, and it picks both the background and whether music may resume. Purchases go through three
 * click handlers that need purchaseStatus and serviceInit to both be true; each gets a fresh
 * contextID and hands off to BillingClient, and onActivityResult passes billing results back to
 * it. The lifecycle methods track pause and keyguard state for the music, and onDestroy cancels
 * posted tasks and releases the players, views and billing.
 */
package game.bracelet.free;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import game.bracelet.free.billing.BillingClient;
import game.bracelet.free.billing.ConsumeListener;
import game.bracelet.free.billing.CreditsPurchaseListener;
import game.bracelet.free.billing.InventoryListener;

public class GameLaunch extends Activity {
	
	/**
	 * Both players are checked for null in showStartScreen, onPause, onResume and onDestroy,
	 * because the music loader thread started in onCreate may not have created them yet.
	 */
	MediaPlayer musicPlayer;
	MediaPlayer soundPlayer;
	/**
	 * Created during construction on the main thread, so posted tasks run on the UI thread where
	 * the views can be touched.
	 */
	Handler handler = new Handler();
	Thread preloadThread;
	BillingClient billingHelper;
	
	/**
	 * Cancelled in onDestroy together with startDelayTask, so neither runs against a destroyed
	 * activity.
	 */
	Runnable hideLogoTask = new StartScreenRunnable(this);
	
    /**
     * Posted 2000 ms after onCreate.
     */
    Runnable startDelayTask = new TutorialIntroRunnable(this);
    
    /**
     * One tenth of applyLayout's reference size in pixels; onResume scales the welcome text sizes
     * from it.
     */
    int textUnit = 0;
    
    /**
     * False until showStartScreen runs. While false, applyLayout keeps the logo transition
     * background, and onResume won't restart music.
     */
    boolean introShown = false;
    
    String dbVersion = "1";
    
    /**
     * User toggles: musicCtl decides whether onResume restarts music, and soundCtl decides whether
     * taps play the click sound.
     */
    boolean musicCtl = true;
    boolean soundCtl = true;
    
    /**
     * True between onPause and onResume, which stops showStartScreen from starting music while the
     * activity is in the background.
     */
    boolean pause = false;
    boolean keyguard = false;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the field keeps the instance so the
     * same object can be unregistered.
     */
    public BroadcastReceiver userPresentReceiver = null;
    
    boolean pendingFlag = false;
    
    /**
     * Gate for the three buy handlers: showLogoTutor sets it, and exitPurchase clears it.
     */
    boolean purchaseStatus = false;
    
    boolean firstTime = false;
    
    boolean suppProc = false;
    
    /**
     * Replaced by a new random UUID on every purchase attempt, so each billing flow carries its
     * own identifier.
     */
    String contextID = "";
    
    int numRetry = 0;
    
    /**
     * Must be true before any startPurchase handler will act.
     */
    boolean serviceInit = false;
    
    InventoryListener queryListener = new InventoryLoadCallback(this);
    
    ConsumeListener processCallback = new PurchaseConsumeCallback(this);
    
    CreditsPurchaseListener archivedRefundListener = new CreditsPurchaseCallback(this);
	
    /**
     * Walks the view tree depth first. Each background is swapped for a blank drawable and its
     * callback cleared, so the drawable no longer refers to the view. Children are handled before
     * removeAllViews detaches them, because afterwards they can no longer be reached.
     */
    private void releaseViews(View view) {
    	if (view.getBackground() != null) {
    		view.setBackgroundResource(R.drawable.blank);
    		view.getBackground().setCallback(null);
    	}
    	if (view instanceof ViewGroup) {
    		for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
    			releaseViews(((ViewGroup)view).getChildAt(i));
    		}
    		((ViewGroup)view).removeAllViews();
    	}
    }
    
    /**
     * Shows a short toast centred on screen, then starts a SplashDelayThread bound to this
     * activity.
     */
    void showToast(String text) {
    	Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    	new SplashDelayThread(this).start();
    }
    
    /**
     * Only enables the purchase handlers; exitPurchase is the matching step that disables them
     * again.
     */
    final void showLogoTutor() {
    	purchaseStatus = true;
    }
    
    /**
     * Plays the click sound if sounds are on, then opens the billing flow for the item. The
     * outcome comes back through archivedRefundListener and onActivityResult.
     */
    private void startPurchase(String itemCode, int numCredits) {
    	if (soundCtl) {
			soundPlayer.start();
		}
    	contextID = UUID.randomUUID().toString();
    	billingHelper.launchPurchaseFlow(GameLaunch.this, itemCode, numCredits,
    			archivedRefundListener, contextID);
    }
    
    /**
     * Sets every widget's margins from raw pixel sizes, with separate branches for landscape and
     * portrait. Each branch ends with awidth as the side of the square purchase dialog and aheight
     * as the reference size for the shared logo, text and dialog-button code below.
     */
    private void applyLayout() {
    	Resources res = getResources();
    	
    	DisplayMetrics metrics = res.getDisplayMetrics();
    	int commWidth = metrics.widthPixels;
    	int commHeight = metrics.heightPixels;
    	
    	RelativeLayout logiLay = (RelativeLayout)findViewById(R.id.base);
    	int awidth;
    	int aheight;
    	if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		
		  	if (!introShown) {
		  		logiLay.setBackgroundResource(R.drawable.company_logo_transition);
		  	} else {
		  		logiLay.setBackgroundResource(R.drawable.start_screen_h);
		  	}
		  	
		  	awidth = commWidth;
		  	aheight = commHeight;
		  	MarginLayoutParams params = (MarginLayoutParams)findViewById(R.id.glogo_place).getLayoutParams();
		  	// A right margin of width minus height leaves a square as tall as the screen at the
		  	// left edge; on 1920x1080 that margin is 840, leaving a 1080x1080 area.
		  	params.setMargins(0, 0, commWidth - commHeight, 0);
		  	
		  	// On 1920x1080, aheight becomes 652 (the button width scale) and awidth becomes 75 (a
		  	// vertical offset); these are not the final values of either variable.
		  	aheight = (int)(.34 * awidth);
		  	awidth = (int)(.07 * commHeight);
		  	params = (MarginLayoutParams)findViewById(R.id.cont).getLayoutParams();
		  	// cont is about 0.227 of aheight tall and its bottom edge sits awidth above the
		  	// vertical centre. On 1920x1080 the top margin is 540-148-75=317 and the bottom margin
		  	// is 615, so the button covers y 317 to 465.
		  	params.setMargins((int)(.6 * commWidth),
		  			(int)(.5 * commHeight) - (int)(.22727272727f * aheight) - awidth,
		  			(int)(.06 * commWidth),
		  			(int)(.5 * commHeight) + awidth);
		  	
		  	// Each gray overlay copies its button's margins exactly, so it stacks on top and can
		  	// fade in as a pressed state.
		  	params = (MarginLayoutParams)findViewById(R.id.cont_gray).getLayoutParams();
		  	params.setMargins((int)(.6 * commWidth),
		  			(int)(.5 * commHeight) - (int)(.22727272727f * aheight) - awidth,
		  			(int)(.06 * commWidth),
		  			(int)(.5 * commHeight) + awidth);
		  	
		  	// tutorial starts where cont ends, at the centre minus awidth (465 on 1920x1080), and
		  	// has the same 148 px height, so the two stack with no gap.
		  	params = (MarginLayoutParams)findViewById(R.id.tutorial).getLayoutParams();
		  	params.setMargins((int)(.6 * commWidth),
		  			(int)(.5 * commHeight) - awidth,
		  			(int)(.06 * commWidth),
		  			(int)(.5 * commHeight) - (int)(.22727272727f * aheight) + awidth);
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.tutorial_gray).getLayoutParams();
		  	params.setMargins((int)(.6 * commWidth),
		  			(int)(.5 * commHeight) - awidth,
		  			(int)(.06 * commWidth),
		  			(int)(.5 * commHeight) - (int)(.22727272727f * aheight) + awidth);

		  	params = (MarginLayoutParams)findViewById(R.id.welcome).getLayoutParams();
		  	// Keeps welcome in a strip across the top tenth, inset by 20% of the width on each
		  	// side.
		  	params.setMargins((int)(.2 * commWidth),
		  			0,
		  			(int)(.2 * commWidth),
		  			(int)(.9 * commHeight));
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.music).getLayoutParams();
		  	// music, buy_now and sounds are squares of side 0.2*height in one row, with their
		  	// bottom edge at 85% of the height. sounds sits 5% of the width from the right,
		  	// buy_now one side further left, and music two sides further left; on 1920x1080 the
		  	// side is 216 and sounds spans x 1608 to 1824.
		  	params.setMargins((int)(.95 * commWidth - 3d * (.2 * commHeight)),
		  			(int)(.85 * commHeight - .2 * commHeight),
		  			(int)(.05 * commWidth + 2d * .2 * commHeight),
		  			(int)(.15 * commHeight));
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.sounds).getLayoutParams();
		  	params.setMargins((int)(.95 * commWidth - .2 * commHeight),
		  			(int)(.85 * commHeight - .2 * commHeight),
		  			(int)(.05 * commWidth),
		  			(int)(.15 * commHeight));
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.buy_now).getLayoutParams();
		  	params.setMargins((int)(.95 * commWidth - 2d * .2 * commHeight),
		  			(int)(.85 * commHeight - .2 * commHeight),
		  			(int)(.05 * commWidth + .2 * commHeight),
		  			(int)(.15 * commHeight));
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.buy_now_gray).getLayoutParams();
		  	params.setMargins((int)(.95 * commWidth - 2d * .2 * commHeight),
		  			(int)(.85 * commHeight - .2 * commHeight),
		  			(int)(.05 * commWidth + .2 * commHeight),
		  			(int)(.15 * commHeight));
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.tutor_intro).getLayoutParams();
		  	// tutor_intro gets a 2:1 box centred on screen: its height is 0.35*width and its width
		  	// is twice that. On 1920x1080 that is 1344x672, with 288 px side margins and 204 px
		  	// top and bottom margins.
		  	aheight = (int)(.35 * commWidth);
		  	int newHeight = commHeight - aheight;
		  	params.setMargins(commWidth/2 - aheight,
		  			newHeight/2,
		  			commWidth/2 - aheight,
		  			newHeight/2);
		  	
		  	params = (MarginLayoutParams)findViewById(R.id.purch_bg).getLayoutParams();
		  	// The purchase dialog is a centred square with side 0.96*height, which is 1036 on
		  	// 1920x1080.
		  	newHeight = (int)(0.96d * commHeight);
		  	params.setMargins((commWidth - newHeight)/2,
		  			(commHeight - newHeight)/2,
		  			(commWidth - newHeight)/2,
		  			(commHeight - newHeight)/2);
		  	
		  	awidth = newHeight;
		  	aheight = commHeight;
		  	
    	} else {
    	  	if (!introShown) {
    			logiLay.setBackgroundResource(R.drawable.company_logo_transition);
    		} else { 
    			logiLay.setBackgroundResource(R.drawable.start_screen_v);
    		}

    		// The bottom 6% of the height (takenSpace) is held back, and the button rows are
    		// placed within the remaining avHeight.
    		int avHeight = (int)(.94d * commHeight);
    		int takenSpace = commHeight - avHeight;
    		
			MarginLayoutParams params = (MarginLayoutParams)findViewById(R.id.glogo_place).getLayoutParams();
			// A bottom margin of height minus width leaves a square as wide as the screen at the
			// top.
			params.setMargins(0, 0, 0, commHeight - commWidth);
    		
			awidth = (int)(.7d * commWidth);
			params = (MarginLayoutParams)findViewById(R.id.cont).getLayoutParams();
			// cont is 70% of the width wide and about 0.227 of that tall, starting at 60% of
			// avHeight. On 1080x1920, avHeight is 1804 and takenSpace is 116, so the top margin is
			// 1082 and the height is about 172.
			params.setMargins((int)(0.15d * commWidth),
					(int)(.6d * avHeight),
					(int)(.15d * commWidth),
					(int)(.4d * avHeight) - (int)(.22727272727f * awidth) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.cont_gray).getLayoutParams();
			params.setMargins((int)(0.15d * commWidth),
					(int)(.6d * avHeight),
					(int)(.15d * commWidth),
					(int)(.4d * avHeight) - (int)(.22727272727f * awidth) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.tutorial).getLayoutParams();
			// tutorial starts one button height lower than cont, so it sits directly under it.
			params.setMargins((int)(0.15d * commWidth),
					(int)(.6d * avHeight) + (int)(.22727272727f * awidth),
					(int)(.15d * commWidth),
					(int)(.4d * avHeight) - (int)(.45454545454f * awidth) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.tutorial_gray).getLayoutParams();
			params.setMargins((int)(0.15d * commWidth),
					(int)(.6d * avHeight) + (int)(.22727272727f * awidth),
					(int)(.15d * commWidth),
					(int)(.4d * avHeight) - (int)(.45454545454f * awidth) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.welcome).getLayoutParams();
			params.setMargins((int)(.12 * commWidth),
					(int)(.01d * commHeight),
					(int)(.12 * commWidth),
					(int)(.93 * commHeight));
			  	
			params = (MarginLayoutParams)findViewById(R.id.music).getLayoutParams();
			// The three small buttons are squares of side 0.2*width, with their bottom edge at 95%
			// of the height minus takenSpace. music starts at 18% of the width, buy_now at 40% and
			// sounds at 62%.
			params.setMargins((int)(.18 * commWidth),
					(int)(.95 * commHeight - takenSpace - (.2 * commWidth)),
					(int)(.62 * commWidth),
					(int)(.05 * commHeight) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.sounds).getLayoutParams();
			params.setMargins((int)(.62 * commWidth),
					(int)(.95 * commHeight - takenSpace - (.2 * commWidth)),
					(int)(.18 * commWidth),
					(int)(.05 * commHeight) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.buy_now).getLayoutParams();
			params.setMargins((int)(.40 * commWidth),
					(int)(.95 * commHeight - takenSpace - (.2 * commWidth)),
					(int)(.40 * commWidth),
					(int)(.05 * commHeight) + takenSpace);
			
			params = (MarginLayoutParams)findViewById(R.id.buy_now_gray).getLayoutParams();
			params.setMargins((int)(.40 * commWidth),
					(int)(.95 * commHeight - takenSpace - (.2 * commWidth)),
					(int)(.40 * commWidth),
					(int)(.05 * commHeight) + takenSpace);

			
			params = (MarginLayoutParams)findViewById(R.id.purch_bg).getLayoutParams();
		  	// The purchase dialog is a centred square with side 0.96*width. aheight is set to the
		  	// full width so the shared code below scales against it.
		  	awidth = (int)(0.96d * commWidth);
		  	params.setMargins((commWidth - awidth)/2,
		  			(commHeight - awidth)/2,
		  			(commWidth - awidth)/2,
		  			(commHeight - awidth)/2);
		  	
		  	aheight = commWidth;
    	}
	  	
	  	
	  	MarginLayoutParams params;
	  	params = (MarginLayoutParams)findViewById(R.id.glogo).getLayoutParams();
	  	// glogo is centred vertically within aheight, with side margins of 0.1*aheight. With
	  	// aheight 1080, the top and bottom margins are each 175 and the side margins 108.
	  	double newHeight = 0.6753684043884278d * aheight;
	  	params.setMargins((int)(0.1D * aheight),
	  			(int)((aheight - newHeight) / 2d),
	  			(int)(0.1D * aheight),
	  			(int)((aheight - newHeight) / 2d));
	  	
	  	params = (MarginLayoutParams)findViewById(R.id.wel_city).getLayoutParams();
	  	// wel_city occupies the band from 56% to 66% of aheight, inset 3% on each side.
	  	params.setMargins((int)(.03d * aheight),
	  			(int)(.56d * aheight),
	  			(int)(.03d * aheight),
	  			(int)(.34d * aheight));

		textUnit =(int)(.1d * aheight);
		
		// purchase dialog buttons are laid out on a 300x300 grid scaled to the dialog size
		RelativeLayout rLay = (RelativeLayout)findViewById(R.id.purch_bg);
		params = (MarginLayoutParams)rLay.findViewById(R.id.exit).getLayoutParams();
	  	// Multiplying before dividing keeps integer precision. exit is a roughly 25-unit square in
	  	// the top-right corner; with awidth 1036 its left margin is 897 and its top margin is 51.
	  	params.setMargins(awidth * 260 / 300,
	  			awidth * 15 / 300,
	  			awidth * 15 / 300,
	  			awidth * 260 / 300);
	  	params = (MarginLayoutParams)rLay.findViewById(R.id.buy1).getLayoutParams();
	  	// buy1, buy2 and buy3 are each 90 units wide and 68 units tall along the bottom, starting
	  	// at units 15, 105 and 195.
	  	params.setMargins(awidth * 15 / 300,
	  			awidth * 217 / 300,
	  			awidth * 195 / 300,
	  			awidth * 15 / 300);
	  	params = (MarginLayoutParams)rLay.findViewById(R.id.buy2).getLayoutParams();
	  	params.setMargins(awidth * 105 / 300,
	  			awidth * 217 / 300,
	  			awidth * 105 / 300,
	  			awidth * 15 / 300);
	  	params = (MarginLayoutParams)rLay.findViewById(R.id.buy3).getLayoutParams();
	  	params.setMargins(awidth * 195 / 300,
	  			awidth * 217 / 300,
	  			awidth * 15 / 300,
	  			awidth * 15 / 300);
    }
	
    /**
     * Cross-fades the background from logo to start screen over 350 ms, fades out the intro image,
     * then fades in the start-screen widgets and starts music.
     */
    public final void showStartScreen() {
		  View rLay = findViewById(R.id.base);
		  rLay.setBackgroundResource(R.drawable.start_screen_transition);
		  ((TransitionDrawable)rLay.getBackground()).startTransition(350);
		  ImageView imgView = (ImageView)findViewById(R.id.tutor_intro);
		  AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		  fadeOut.setDuration(350);
		  fadeOut.setAnimationListener(new ImageFadeOutListener(this, imgView));
		  imgView.startAnimation(fadeOut);
		  // introShown is set before orientation is unlocked, so any layout pass after this point
		  // uses the start-screen background.
		  introShown = true;
		  // Lets the system choose the orientation again from here on.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		  // One animation instance is shared by all the widgets below, so they fade in together.
		  AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		  fadeIn.setDuration(350);
		  ImageView nextBtn = (ImageView)findViewById(R.id.cont);
		  nextBtn.setVisibility(View.VISIBLE);
		  SharedPreferences firstRunPrefs = getSharedPreferences("first_run",
					  Context.MODE_PRIVATE);
			// The preference defaults to true, so the first launch takes this branch. commit
			// writes false immediately, so the branch runs only once.
			firstTime = firstRunPrefs.getBoolean("first", true);
			if (firstTime) {
				SharedPreferences.Editor editor = firstRunPrefs.edit();
				editor.putBoolean("first", false);
				editor.commit();
				AlphaAnimation alpha = new AlphaAnimation(0.0f, 0.3f);
				alpha.setDuration(350);
				// On first run cont fades only to 0.3, and its alpha is fixed at 85 of 255, so it
				// shows dimmed.
				nextBtn.setAlpha(85);
			    nextBtn.startAnimation(alpha);
			} else {
				nextBtn.startAnimation(fadeIn);
			}

		  ImageView btnImgView = (ImageView)findViewById(R.id.tutorial);
		  btnImgView.setVisibility(View.VISIBLE);
		  btnImgView.startAnimation(fadeIn);
		  
		  ImageView fadeImg = (ImageView)findViewById(R.id.glogo);
		  fadeImg.setVisibility(View.VISIBLE);
		  fadeImg.startAnimation(fadeIn);

		  TextView welcomeText = (TextView)findViewById(R.id.welcome);
		  TextView welcomeCityText = (TextView)findViewById(R.id.wel_city);
		  welcomeText.setVisibility(View.VISIBLE);
		  welcomeText.startAnimation(fadeIn);
		  welcomeCityText.setVisibility(View.VISIBLE);
		  welcomeCityText.startAnimation(fadeIn);

		  btnImgView = (ImageView)findViewById(R.id.music);
		  btnImgView.setVisibility(View.VISIBLE);
		  btnImgView.startAnimation(fadeIn);
			
		  btnImgView = (ImageView)findViewById(R.id.sounds);
		  btnImgView.setVisibility(View.VISIBLE);
		  btnImgView.startAnimation(fadeIn);
		  
		  btnImgView = (ImageView)findViewById(R.id.buy_now);
		  btnImgView.setVisibility(View.VISIBLE);
		  btnImgView.startAnimation(fadeIn);
		  
		  // Music starts only if the loader has created the player and the activity is not paused.
		  if (musicPlayer != null && !pause) {
			  musicPlayer.start();
			  musicPlayer.setLooping(true);
		  }
	}
    
    /**
     * Plays the click sound, fades the purchase dialog out over the win_timer3 duration
     * (HideViewAnimationListener receives the dialog view), makes the start-screen widgets visible
     * again, and fades them in with one shared animation.
     */
    public void exitPurchase(View view) {
		if (soundCtl) {
			soundPlayer.start();
		}

    	Resources res = getResources();
    	int msDuration = res.getInteger(R.integer.win_timer3);
    	View relView = findViewById(R.id.purch_bg);
    	AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    	fadeOut.setDuration(msDuration);
    	fadeOut.setAnimationListener(new HideViewAnimationListener(this, relView));
    	relView.startAnimation(fadeOut);
    	
    	AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    	fadeIn.setDuration(res.getInteger(R.integer.win_timer3));
	  	
	  	findViewById(R.id.welcome).setVisibility(View.VISIBLE);
		findViewById(R.id.glogo_place).setVisibility(View.VISIBLE);
		findViewById(R.id.cont).setVisibility(View.VISIBLE);
		
		
		findViewById(R.id.tutorial).setVisibility(View.VISIBLE);
		findViewById(R.id.music).setVisibility(View.VISIBLE);
		findViewById(R.id.sounds).setVisibility(View.VISIBLE);
		findViewById(R.id.buy_now).setVisibility(View.VISIBLE);
		
		findViewById(R.id.welcome).setAnimation(fadeIn);
		findViewById(R.id.glogo_place).setAnimation(fadeIn);
		findViewById(R.id.cont).setAnimation(fadeIn);
		findViewById(R.id.tutorial).setAnimation(fadeIn);
		findViewById(R.id.music).setAnimation(fadeIn);
		findViewById(R.id.sounds).setAnimation(fadeIn);
		findViewById(R.id.buy_now).setAnimation(fadeIn);

		fadeIn.start();
		
		// Disables the buy handlers until showLogoTutor enables them again.
		purchaseStatus = false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// Request code 10 rebuilds the billing client and runs setup again, with
    	// ResumePurchaseCallback handling the outcome.
    	if (requestCode == 10) {
	    	// billing key is assembled from several string resources
	    	String wtKnow = getResources().getString(R.string.lc) + getResources().getString(R.string.rk) + 
	    			getResources().getString(R.string.sa) + getResources().getString(R.string.od) +
	    				getResources().getString(R.string.bw) + getResources().getString(R.string.hz);
	    	billingHelper = new BillingClient(GameLaunch.this, wtKnow);
	    	
	    	billingHelper.startSetup(new ResumePurchaseCallback(this));
    	}
    	
		// These codes equal the credit counts that startPurchase1 to 3 pass on. Only these codes
		// are forwarded to billingHelper.
		if (requestCode == 200 || requestCode == 500 || requestCode == 1000) {
			
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
    }
	
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This callback runs instead of recreating the activity, so fields such as introShown
		// survive and only the margins are recomputed for the new metrics.
		super.onConfigurationChanged(newConfig);
		applyLayout();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
	    // Android requires the no-title request before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.game_launch);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    final Context ctx = getApplicationContext();
	    Thread loadMusicThread = new MusicLoaderThread(this, ctx);
	    loadMusicThread.start();
	    
	    // The purchase dialog must be inflated into base before applyLayout, which looks up
	    // purch_bg, exit and buy1 to buy3 and would fail on missing views.
	    View.inflate(this, R.layout.purchase, ((RelativeLayout)findViewById(R.id.base)));
	    
	    applyLayout();

	  	ImageView mImgView = (ImageView)findViewById(R.id.cont_gray);
	  	// The gray pressed-state overlays start fully transparent; each touch listener receives
	  	// its overlay.
	  	mImgView.setAlpha(0);
		View.OnTouchListener touchListener = new PlayTouchListener(this, mImgView);
		
		findViewById(R.id.cont).setOnTouchListener(touchListener);
		  	
		mImgView = (ImageView)findViewById(R.id.tutorial_gray);
		mImgView.setAlpha(0);
		  	
		touchListener = new TutorialLaunchTouchListener(this, 
			(ImageView)findViewById(R.id.cont), mImgView);
		findViewById(R.id.tutorial).setOnTouchListener(touchListener);
		  	
		mImgView = (ImageView)findViewById(R.id.music);
		touchListener = new MusicToggleTouchListener(this, mImgView);
		mImgView.setOnTouchListener(touchListener);
		
		mImgView = (ImageView)findViewById(R.id.sounds);
		touchListener = new SoundToggleTouchListener(this, mImgView);
		mImgView.setOnTouchListener(touchListener);
		  	
		mImgView = (ImageView)findViewById(R.id.buy_now_gray);
		mImgView.setAlpha(0);
		  	
		touchListener = new IntroTouchListener(this, mImgView);
		findViewById(R.id.buy_now).setOnTouchListener(touchListener);
			
		preloadThread = new DatabaseWarmupThread(this, ctx);
		preloadThread.start();
		  	
		// startDelayTask runs 2 s after creation; onDestroy removes it if it is still pending.
		handler.postDelayed(startDelayTask, 2000);
		  	
		IntentFilter keyFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		userPresentReceiver = new UserPresentReceiver(this);
		registerReceiver(userPresentReceiver, keyFilter);
		  
		
		 // Billing setup starts at creation, with StartupPurchaseCallback handling the outcome.
		 String wtKnow = getResources().getString(R.string.lc) + getResources().getString(R.string.rk) + 
	    			getResources().getString(R.string.sa) + getResources().getString(R.string.od) +
	    				getResources().getString(R.string.bw) + getResources().getString(R.string.hz);
		  	billingHelper = new BillingClient(GameLaunch.this, wtKnow);
		    	
		 billingHelper.startSetup(new StartupPurchaseCallback(this));
		 
		 SharedPreferences pref = getSharedPreferences(
				"credits_pref", 0);
			int initCredits = getResources().getInteger(R.integer.initial);
			// Built from the credits_pref preferences and the initial credit count resource; the
			// instance is not kept.
			new CreditStore(pref, initCredits);
    }
    
    
    @Override
    public void onDestroy() {
    	
    	// Pending tasks are removed first, so none runs while the views and players are being torn
    	// down.
    	if (handler != null) {
			handler.removeCallbacks(startDelayTask);
			handler.removeCallbacks(hideLogoTask);
    	}
    	
    	unregisterReceiver(userPresentReceiver);
    	
    	// The loaders may not have made the players yet; what they make later they release.
    	if (musicPlayer != null)
    		musicPlayer.release();
    	if (soundPlayer != null)
    		soundPlayer.release();
    	
    	final RelativeLayout rLay = (RelativeLayout)findViewById(R.id.base);
    	
    	releaseViews(rLay);
    	
    	if (billingHelper != null) {
			billingHelper.dispose();
		}
	  	billingHelper = null;
    	
    	// Both calls only ask the VM to collect garbage; neither guarantees a collection.
    	System.gc();
    	Runtime.getRuntime().gc();
    	
    	super.onDestroy();
    }
    
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Records the paused state for showStartScreen.
    	pause = true;
    	if (musicPlayer != null && musicPlayer.isPlaying()) {
    		musicPlayer.pause();
    	}
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	pause = false;
    	
    	ImageView fadeImg = (ImageView)findViewById(R.id.glogo);
    	
    	SharedPreferences nameCityPrefs = getSharedPreferences("name_city", Context.MODE_PRIVATE);
    	String name = nameCityPrefs.getString("name", null);
    	// A missing name becomes empty, so the title shows only the welcome text.
    	if (name == null) {
    		name = "";
    	}
    	String city = nameCityPrefs.getString("city", null);
    	// A stored city switches the logo and fills both welcome texts in pixel sizes from
    	// textUnit; with textUnit 108 the sizes are 57 px and 59 px.
    	if (city != null) {
    		fadeImg.setImageResource(R.drawable.logo_input);
    		TextView welcomeText = (TextView)findViewById(R.id.welcome);
    		welcomeText.setText(getResources().getString(R.string.welcome_title) + name);
    		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(.53 * textUnit));
    		TextView welcomeCityText = (TextView)findViewById(R.id.wel_city);
    		welcomeCityText.setText(city);
    		welcomeCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(.55 * textUnit));
    	} else {
    		fadeImg.setImageResource(R.drawable.logo_8_jewels);
    	}
    	
    	KeyguardManager keyManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
	    final boolean onKeyguard = keyManager.inKeyguardRestrictedInputMode();
	    // keyguard is set true here and cleared by UserPresentReceiver on unlock.
	    if (onKeyguard) {
	    	keyguard = true;
	    }
	    
	    // Music restarts only after the intro, with music enabled and the device unlocked.
	    if (musicPlayer != null && introShown && musicCtl && !onKeyguard) {
	    	musicPlayer.start();
	    	musicPlayer.setLooping(true);
	    }
    }
    
    /**
     * The three buy handlers differ only in item resource and credit count; each does nothing
     * unless purchases are enabled and the billing service is ready.
     */
    public void startPurchase1(View view) {
	    if (!purchaseStatus || !serviceInit) {
	    	return;
	    }
	    startPurchase(getResources().getString(R.string.item200), 200);
    }
    
    public void startPurchase2(View view) {
	    if (!purchaseStatus || !serviceInit) {
	    	return;
	    }
	    startPurchase(getResources().getString(R.string.item500), 500);
    }
    
    public void startPurchase3(View view) {
	    if (!purchaseStatus || !serviceInit) {
	    	return;
	    }
	    startPurchase(getResources().getString(R.string.item1000), 1000);
    }
}
