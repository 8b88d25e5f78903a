// Stand-in for the ads service (not the real SDK): a blank banner view, inflatable from XML.
// Setting a listener reports one received (blank) ad to it, posted to the main looper.
// No ad network is contacted.
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean destroyed;

    /**
     * The ad size and ad unit id that the real SDK reads from these XML attributes are ignored
     * here; attrs reach only View.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener; it is then told that a blank ad was received. */
    public void a(final c_2 adListener) {
        listener = adListener;
        if (adListener == null || destroyed) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener == adListener) {
                    adListener.a();
                }
            }
        });
    }

    /** Same as {@link #a(c_2)}. */
    public void setAdListener(c_2 adListener) {
        a(adListener);
    }

    /** Destroys the banner: no more reports. */
    public void a() {
        destroyed = true;
        listener = null;
    }
}
