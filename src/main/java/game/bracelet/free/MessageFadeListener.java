/*
 * Clears a message view when its fade ends, and when the fade starts it schedules a
 * CreditsTextUpdater on the activity's handler for two seconds later.
 */
package game.bracelet.free;

import android.view.animation.Animation;
import android.widget.TextView;

final class MessageFadeListener implements Animation.AnimationListener {
	final Bracelet activity;
	private final TextView messageView;
	
	MessageFadeListener(final Bracelet activity, final TextView messageView) {
		this.activity = activity;
		this.messageView = messageView;
	}

	@Override
	public final void onAnimationEnd(final Animation arg0) {
		this.messageView.setVisibility(TextView.INVISIBLE);
		// The view is emptied as well as hidden, so a later show starts blank.
		this.messageView.setText("");
	}

	@Override
	public final void onAnimationRepeat(final Animation arg0) {
	}

	@Override
	public final void onAnimationStart(final Animation arg0) {
		activity.handler.postDelayed(new CreditsTextUpdater(this, this.messageView), 2000L);
	}
}
