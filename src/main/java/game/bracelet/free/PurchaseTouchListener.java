package game.bracelet.free;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * A {@link View.OnTouchListener} that resets the level when enough credits are left, or else shows the purchase
 * panel.
 */
final class PurchaseTouchListener implements View.OnTouchListener
{
	/**
	 * 1st parameter of constructor.
	 */
	final Bracelet	bracelet;
	
	/**
	 * Shared 2nd parameter of constructor.<br>
	 * Reference upon request.
	 */
	private final Resources	resources;
	
	/**
	 * Shared 3rd parameter of constructor.<br>
	 * View convenient reference.
	 */
	private final ImageView	overlay;
	
	/**
	 * Create a new {@link PurchaseTouchListener}.
	 * 
	 * @param bracelet
	 *            the owner
	 * @param resources
	 *            the resources
	 * @param overlay
	 *            the overlay
	 */
	PurchaseTouchListener(final Bracelet bracelet, final Resources resources, final ImageView overlay)
	{
		this.bracelet = bracelet;
		this.resources = resources;
		this.overlay = overlay;
	}
	
	/**
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event)
	{
		// This is the same gate as the other session buttons: press-down only, session started,
		// and no purchase already pending.
		if (event.getAction() == MotionEvent.ACTION_DOWN && bracelet.sessionStarted && !bracelet.purchasePending)
		{
			if (bracelet.musicOn)
			{
				// The music is paused and rewound so it starts from the beginning next time.
				bracelet.sessionWinMusic.pause();
				bracelet.sessionWinMusic.seekTo(0);
			}
			if (bracelet.soundOn)
			{
				bracelet.effectPool.play(bracelet.effectSoundIds[8], 1, 1, 0, 0, 1);
			}
			
			/* Hide the overlay image */
			final AlphaAnimation hideOverlayAnim = new AlphaAnimation(1.0f, 0.0f);
			hideOverlayAnim.setDuration(resources.getInteger(R.integer.win_timer3));
			// Fill-after keeps the overlay transparent once the fade ends instead of snapping
			// back.
			hideOverlayAnim.setFillAfter(true);
			// The image alpha is set to opaque (255 of 255) so the fade starts from a fully drawn
			// overlay.
			overlay.setAlpha(255);
			overlay.startAnimation(hideOverlayAnim);
			
			/* Hide the score field and the buttons */
			final AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
			hideAnim.setDuration(bracelet.animDuration);
			hideAnim.setFillAfter(true);
			
			bracelet.scoreLayout.startAnimation(hideAnim);
			bracelet.buttonsLayout.startAnimation(hideAnim);
			
			// The cost of a new session comes from a resource. For example, with a cost of 5, 4
			// stored credits show the purchase panel, while 5 reset the level.
			final int sessionCreditCost = bracelet.getResources().getInteger(R.integer.alarm);
			final SharedPreferences creditsPref = bracelet.getSharedPreferences("credits_pref", 0);
			// A missing "credit" entry counts as zero credits.
			final int credits = creditsPref.getInt("credit", 0);
			if (credits < sessionCreditCost)
			{
				// This blocks every button that checks purchasePending.
				bracelet.purchasePending = true;
				
				final AlphaAnimation showPurchAnim = new AlphaAnimation(0.0f, 1.0f);
				showPurchAnim.setDuration(resources.getInteger(R.integer.win_timer3));
				showPurchAnim.setAnimationListener(new PurchaseShowListener(this));
				
				final View purchPanel = bracelet.findViewById(R.id.purch_bg);
				purchPanel.setVisibility(View.VISIBLE);
				purchPanel.startAnimation(showPurchAnim);
			}
			else
			{
				bracelet.resetLevel();
			}
		}
		return false;
	}
	
}
