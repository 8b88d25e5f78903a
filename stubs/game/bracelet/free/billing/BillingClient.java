// Stand-in for the billing service (not the real library). It answers UNPAID: setup succeeds,
// nothing is owned (the inventory is empty) and a purchase flow ends as "not purchased".
// Only a test's own call to payNextPurchase(true) makes the next purchase flow succeed.
// The key is taken and never used. Every result is posted to the main looper, as the real
// service answers later; nothing is reported after dispose().
package game.bracelet.free.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class BillingClient {
    private static boolean payNext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public BillingClient(Context context, String key) {
    }

    /** Test hook only: when true, the next launchPurchaseFlow (one) reports success. */
    public static void payNextPurchase(boolean pay) {
        payNext = pay;
    }

    public void startSetup(final PurchaseResultListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new BillingResult(true, "Setup done"));
            }
        });
    }

    public void queryInventory(final InventoryListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInventory(new BillingResult(true, "Inventory loaded"), new InventoryData());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int credits,
            final CreditsPurchaseListener listener, String requestId) {
        final boolean paid = payNext;
        payNext = false;
        final PurchaseData purchase = paid ? new PurchaseData(sku, requestId, credits) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onCreditsPurchase(new BillingResult(true, "Purchased"), purchase);
                } else {
                    listener.onCreditsPurchase(new BillingResult(false, "Not purchased"), null);
                }
            }
        });
    }

    public void consume(final PurchaseData purchase, final ConsumeListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onConsume(new BillingResult(true, "Consumed"));
                } else {
                    listener.onConsume(new BillingResult(false, "Nothing to consume"));
                }
            }
        });
    }

    /** The stand-in opens no purchase screen, so there is no activity result to handle. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable report) {
        if (disposed) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    report.run();
                }
            }
        });
    }
}
