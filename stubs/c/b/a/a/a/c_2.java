package c.b.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the BillingProcessor of the Android In-App Billing v3 library, under the obfuscated
 * names that InAppBillActivity reaches into (it inlines the library's purchase() and release()).
 * That library is not served here, and there is no store to talk to: the stand-in always answers
 * "not purchased". A buy request gets BILLING_UNAVAILABLE, so the screen reports a billing error,
 * and a restore finds nothing. Nothing in the app marks a product owned; only a test's own call to
 * {@link ProductCache#markOwned(String)} does.
 */
public class c_2 {

    /** IBillingHandler: the callbacks the processor sends to its owner. */
    public interface c_3 {
        /** onProductPurchased */
        void a(String productId, g details);

        /** onPurchaseHistoryRestored */
        void a();

        /** onBillingInitialized */
        void b();

        /** onBillingError */
        void a(int errorCode, Throwable error);
    }

    /** The products and subscriptions this device owns, as the processor's caches hold them. */
    public static class ProductCache {

        private final Set<String> owned = new HashSet<>();

        /** includesProduct */
        public boolean a(String productId) {
            return owned.contains(productId);
        }

        /** For tests only: marks the product owned. The app never calls this. */
        public void markOwned(String productId) {
            owned.add(productId);
        }
    }

    /** The billing service the processor binds to; here it can never sell. */
    public static class BillingService {

        // The Play billing API's BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE.
        private static final int BILLING_UNAVAILABLE = 3;

        public Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type,
                                   String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
    }

    /** context */
    public Context a;
    /** billing service */
    public BillingService b_4;
    /** package name */
    public String c_4;
    /** owned products */
    public ProductCache e;
    /** owned subscriptions */
    public ProductCache f;
    /** event handler */
    public c_3 g;
    /** service connection: there is no service bound, so it stays null */
    public ServiceConnection i;

    private String purchasePayload;

    public c_2(Context context, String licenseKey, c_3 handler) {
        a = context;
        c_4 = context.getPackageName();
        g = handler;
        b_4 = new BillingService();
        e = new ProductCache();
        f = new ProductCache();
    }

    /** initialize */
    public void c() {
        // There is no billing service to bind, so i stays null and no callback follows.
    }

    /** isInitialized */
    public boolean d() {
        // Always true here though nothing is bound; the library's isInitialized is true only once
        // its billing service is connected.
        return true;
    }

    /** savePurchasePayload */
    public void a(String payload) {
        purchasePayload = payload;
    }

    /** loadOwnedPurchasesFromGoogle: there is no store to ask. */
    public boolean e() {
        return false;
    }

    /** getPurchaseTransactionDetails: a record only for an owned product. */
    public g a(String productId, ProductCache cache) {
        return cache.a(productId) ? new g(productId) : null;
    }

    /** checkMerchant */
    public boolean a(g details) {
        return true;
    }

    /** reportBillingError */
    public void a(int errorCode, Throwable error) {
        if (g != null) g.a(errorCode, error);
    }

    /** handleActivityResult: no purchase screen is ever started, so no result is the processor's. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
