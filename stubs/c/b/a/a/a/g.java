package c.b.a.a.a;

/**
 * Stand-in for the purchase record (TransactionDetails) of the Android In-App Billing v3 library,
 * under the obfuscated name InAppBillActivity imports. That library is not served here. The
 * stand-in billing processor c_2 hands one out only for a product a test has marked owned.
 */
public class g {

    /**
     * The library's record also holds order and purchase data.
     */
    public final String productId;

    public g(String productId) {
        this.productId = productId;
    }
}
