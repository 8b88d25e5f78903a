// Stand-in for the ads service (not the real SDK): the blank screen InterstitialAd.b() opens.
// It shows the word "Ad"; a tap or back closes it, and closing reports b() to the ad's listener.
package com.google.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public final class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            InterstitialAd.closed();
        }
        super.onDestroy();
    }
}
