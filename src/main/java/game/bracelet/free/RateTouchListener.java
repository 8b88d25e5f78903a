/*
 * Handles the rate button. A press while welcomeShown is false and a network is available plays
 * the click sound, fades the grey overlay, grants a one-time credit bonus guarded by the rate flag
 * in visit_pref, and opens the rate_it address. Without a network it shows a toast when
 * toastAllowed is set.
 */
package game.bracelet.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

final class RateTouchListener implements View.OnTouchListener {
    final Leaderboard activity;

    RateTouchListener(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN acts, so one tap triggers once.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !this.activity.welcomeShown) {
            if (this.activity.isNetworkAvailable()) {
                if (this.activity.soundsEnabled && this.activity.player2 != null)
                    this.activity.player2.start();

                AlphaAnimation animGrey = new AlphaAnimation(1f, 0f);
                animGrey.setDuration(this.activity.getResources().getInteger(R.integer.win_timer3));
                animGrey.setFillAfter(true);
                ImageView greyBtn = (ImageView) this.activity.findViewById(R.id.rate_btn_grey);
                // The overlay is made fully opaque before the fade, and fillAfter keeps it hidden
                // afterwards.
                greyBtn.setAlpha(255);
                greyBtn.startAnimation(animGrey);

                SharedPreferences visitPrefs = this.activity.getSharedPreferences("visit_pref", Context.MODE_PRIVATE);
                // The flag defaults to true and is committed as false before crediting, so only
                // the first press ever adds the rate bonus.
                if (visitPrefs.getBoolean("rate", true)) {
                    SharedPreferences.Editor edVisit = visitPrefs.edit();
                    edVisit.putBoolean("rate", false);
                    edVisit.commit();
                    int numRate = this.activity.getResources().getInteger(R.integer.credi_rateit);
                    this.activity.creditsStore.addCredits(numRate);
                    this.activity.showCreditsBonus(numRate);
                }
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse(this.activity.getResources().getString(R.string.rate_it)));
                this.activity.startActivity(browser);
            } else if (this.activity.toastAllowed)
                this.activity.showToast(this.activity.getResources().getString(R.string.toast_buttons));
        }

        // Every touch is consumed, so no other handler sees touches on this button.
        return true;
     }
}
