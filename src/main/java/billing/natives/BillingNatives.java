/*
 * Declares the native callbacks the Java side uses to report billing events to engine code. Each
 * call fails with UnsatisfiedLinkError unless a loaded native library implements it.
 */
package billing.natives;

/**
 * The engine's billing entry points; BillingBridge reports every result through them.
 */
public class BillingNatives {
    public static native void sendNotify(String message, String status);

    public static native void sendFailure(String failure);

    public static native void sendRestore();

    public static native void sendQuery(String status);

    public static native void sendInit();

    public static native void sendConfirm(String orderId);

    /**
     * The price goes across as a double amount, next to its currency code.
     */
    public static native void sendPurchase(String sku, String orderId, int quantity, String receipt,
            String signedData, String productId, String currencyCode, double priceAmount);

    public static native void sendLog(String status);

    public static native void sendProductEvent(String key, String value);
}
