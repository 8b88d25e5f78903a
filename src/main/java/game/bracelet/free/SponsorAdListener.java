/*
 * Implements c_2. a() does nothing. b() passes the stored request to bracelet.interstitialAd.a and
 * then posts, to bracelet.handler, a task that adds the credi_sponsor amount to creditsStore.
 */
package game.bracelet.free;

import com.google.ads.c_2;

final class SponsorAdListener implements c_2 {
    final Bracelet bracelet;

    private final com.google.ads.d adRequest;

    SponsorAdListener(Bracelet container, com.google.ads.d adRequest) {
        bracelet = container;
        this.adRequest = adRequest;
    }

    @Override
    public final void a() {}

    @Override
    public final void b() {
        bracelet.interstitialAd.a(adRequest);
        // The credit is added in a separate task on the handler's thread, after the call above has
        // returned.
        bracelet.handler.post(new Runnable() {
            @Override
            public void run() {
                final int credit = bracelet.getResources().getInteger(R.integer.credi_sponsor);
                bracelet.creditsStore.addCredits(credit);
            }
        });
    }
}
