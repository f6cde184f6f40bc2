// Stand-in for the app store's billing library, used by the donation shop (ShopMenu).
// It never charges anything: every purchase answers "unpaid" unless a test called
// setPaidForTest(true).
package stub.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Billing stand-in: records the requested product and answers on the main Looper.
 */
public final class BillingService {

    /** Receives the answer of one purchase request. */
    public interface Callback {
        void onResult(boolean paid);
    }

    private static final BillingService INSTANCE = new BillingService();
    private static volatile boolean paidForTest;

    private volatile String lastRequestedKey;

    private BillingService() {
    }

    public static BillingService getInstance() {
        return INSTANCE;
    }

    /** Tests only: makes later purchases answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Asks to buy productKey; cb gets the answer later on the main Looper. */
    public void purchase(String productKey, final Callback cb) {
        lastRequestedKey = productKey;
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(paid);
            }
        });
    }

    /** The product key of the last purchase request, or null if none. */
    public String getLastRequestedKey() {
        return lastRequestedKey;
    }
}
