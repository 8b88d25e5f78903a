/*
 * Handles the fbook button. A press while welcomeShown is false and a network is available plays
 * the click sound, fades out the grey overlay, grants a one-time credit bonus guarded by the fbook
 * flag in visit_pref, and opens the R.string.facebook address in a browser. Without a network it
 * shows a toast when toastAllowed is set.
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

final class FacebookTouchListener implements View.OnTouchListener {
    final Leaderboard activity;

    FacebookTouchListener(Leaderboard activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN acts, so a tap fires once and not again on move or up events.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                !this.activity.welcomeShown) {
            if (this.activity.isNetworkAvailable()) {
                if (this.activity.soundsEnabled && this.activity.player2 != null)
                    this.activity.player2.start();

                // grey button
                AlphaAnimation animGrey = new AlphaAnimation(1f, 0f);
                animGrey.setDuration(this.activity.getResources().getInteger(R.integer.win_timer3));
                animGrey.setFillAfter(true);
                // The overlay is made fully opaque before the fade, and setFillAfter keeps it at
                // zero alpha once the fade ends.
                ImageView greyBtn = (ImageView) this.activity.findViewById(R.id.fbook_btn_grey);
                greyBtn.setAlpha(255);
                greyBtn.startAnimation(animGrey);

                SharedPreferences visitPrefs = this.activity.getSharedPreferences("visit_pref", Context.MODE_PRIVATE);
                // The flag defaults to true, so the first press earns the credits. It is committed
                // as false before the credits are added, so later presses only open the page.
                if (visitPrefs.getBoolean("fbook", true)) {
                    SharedPreferences.Editor edVisit = visitPrefs.edit();
                    edVisit.putBoolean("fbook", false);
                    edVisit.commit();
                    int numFbook = this.activity.getResources().getInteger(R.integer.credi_fbook);
                    this.activity.creditsStore.addCredits(numFbook);
                    this.activity.showCreditsBonus(numFbook);
                }
                Intent browser = new Intent(Intent.ACTION_VIEW);
                browser.setData(Uri.parse(this.activity.getResources().getString(R.string.facebook)));
                this.activity.startActivity(browser);
            } else if (this.activity.toastAllowed)
                this.activity.showToast(this.activity.getResources().getString(R.string.toast_buttons));
        }
        // Every touch is consumed, so no other handler sees touches on this button.
        return true;
     }
}
