// Stand-in for the ads service (not the real SDK): a full-screen ad. Loading reports a received
// (blank) ad, posted to the main looper, after which a() is true. b() shows it as the blank
// AdActivity; when the player closes that, the listener hears b() and the ad is no longer ready
// until it is loaded again. No ad network is contacted.
package com.google.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** The ad AdActivity is showing, if any. */
    static InterstitialAd showing;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private c_2 listener;
    private boolean ready;
    private boolean destroyed;

    /**
     * The ad unit id is ignored in this stub; the real SDK requests ads for that unit.
     */
    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    /** Loads with a request: same as {@link #loadAd(AdRequest)}. */
    public void a(d request) {
        if (destroyed) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || ready) {
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    public void setAdListener(c_2 adListener) {
        listener = adListener;
    }

    /** Whether a loaded ad is ready to show. */
    public boolean a() {
        return ready && !destroyed;
    }

    /** Shows the ready ad (the blank AdActivity). */
    public void b() {
        if (!a()) {
            return;
        }
        ready = false;
        showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    /** Destroys the ad: no more reports. */
    public void c() {
        destroyed = true;
        ready = false;
        listener = null;
        if (showing == this) {
            showing = null;
        }
    }

    /** Called by AdActivity when the player closes it. */
    static void closed() {
        InterstitialAd ad = showing;
        showing = null;
        if (ad != null && !ad.destroyed && ad.listener != null) {
            ad.listener.b();
        }
    }
}
