/*
 * Grants the sponsor credit to an AdLoadListener's activity when run: the amount from a resource
 * is added to creditsStore, then shown as a bonus.
 */
package game.bracelet.free;

final class LeaderboardSponsorCreditRunnable implements Runnable {
    final AdLoadListener listener;

    LeaderboardSponsorCreditRunnable(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The amount comes from a resource. Credits are stored before the bonus is shown.
        int numSponsor = this.listener.activity.getResources().getInteger(R.integer.credi_sponsor);
        this.listener.activity.creditsStore.addCredits(numSponsor);
        this.listener.activity.showCreditsBonus(numSponsor);
    }
}
