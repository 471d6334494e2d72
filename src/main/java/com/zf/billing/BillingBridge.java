/*
 * Base class for a store-specific billing backend. It maps product ids to store SKUs, and
 * subclasses implement connecting, querying and buying. Results go back to native code in two
 * hops: each queueX method posts a Runnable onto the GLSurfaceView's render thread, and there the
 * matching static sendX forwards to BillingNatives. Native billing callbacks therefore run on the
 * GL thread, whichever thread the subclass produced the result on.
 */
package com.zf.billing;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import billing.natives.BillingNatives;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BillingBridge {
    /**
     * The one-argument constructor sets the item type to "inapp".
     */
    public static class SkuInfo {
        public String sku;
        public String itemType;

        public SkuInfo(String sku) {
            this.sku = sku;
            this.itemType = "inapp";
        }

        public SkuInfo(String sku, String type) {
            this.sku = sku;
            this.itemType = type;
        }
    };

    /**
     * The shorter constructors set priceText and subscriptionPeriod to "" and keep the "inapp"
     * item type. The longer ones take the item type and the price text.
     */
    public static class ProductDetails extends SkuInfo {
        public String title;
        public int category;
        public String description;
        public double priceAmount;
        public String priceText;
        public String currency;
        public String subscriptionPeriod;

        /**
         * Delegates with a priceAmount of 0.
         */
        public ProductDetails(String sku, String title, int category, String description, String currency) {
            this(sku, title, category, description, currency, 0);
        }
        public ProductDetails(String sku, String title, int category, String description, String currency, double priceAmount) {
            super(sku);
            this.title = title;
            this.category = category;
            this.description = description;
            this.currency = currency;
            this.priceText = "";
            this.subscriptionPeriod = "";
            this.priceAmount = priceAmount;
        }

        /**
         * Delegates with a priceAmount of 0.
         */
        public ProductDetails(String sku, String title, int category, String description, String currency, String priceText, String subscriptionPeriod, String itemType) {
            this(sku, title, category, description, currency, priceText, subscriptionPeriod, itemType, 0);
        }
        public ProductDetails(String sku, String title, int category, String description, String currency, String priceText, String subscriptionPeriod, String itemType, double priceAmount) {
            super(sku, itemType);
            this.title = title;
            this.category = category;
            this.description = description;
            this.currency = currency;
            this.priceText = priceText;
            this.subscriptionPeriod = subscriptionPeriod;
            this.priceAmount = priceAmount;
        }
    }

    protected Activity activity;
    protected GLSurfaceView glView;
    /**
     * Keyed by the caller's product id, with the store SKU in the value, so the two identifiers
     * can differ.
     */
    protected HashMap<String, SkuInfo> products;
    /**
     * Never set true in this class. It is only read by isActive.
     */
    protected boolean active = false;

    public BillingBridge(Activity activity, GLSurfaceView glView) {
        this.activity = activity;
        this.glView = glView;
        this.products = new HashMap<String, SkuInfo>();
    }

    public abstract boolean isReady();
    public abstract boolean isConnected();
    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns false by default; a backend that supports restoring purchases overrides it.
     */
    public boolean canRestore() {
        return false;
    }

    /**
     * Linear search returning "" when no product has the SKU. If several products share a SKU, the
     * one returned depends on HashMap iteration order.
     */
    protected String getProductIdBySku(String queriedSku) {
        for (Map.Entry<String, SkuInfo> p : this.products.entrySet()) {
            if (queriedSku.equals(p.getValue().sku)) {
                return p.getKey();
            }
        }
        return "";
    }

    /**
     * An unknown productId makes get return null and the .sku access throw NullPointerException,
     * so check containsProduct first.
     */
    protected String getProductSku(String productId) {
        return this.products.get(productId).sku;
    }

    protected boolean containsProduct(String productId) {
        return this.products.containsKey(productId);
    }
    /**
     * The order follows HashMap iteration, not insertion, and SKUs shared by several products
     * appear once per product.
     */
    public List<String> listSkus() {
        List<String> skuList = new ArrayList<String>();
        for (Map.Entry<String, SkuInfo> p : this.products.entrySet()) {
            skuList.add(p.getValue().sku);
        }
        return skuList;
    }
    /**
     * Replaces any entry already stored under the same productId.
     */
    public void addSku(String productId, SkuInfo productInfo) {
        this.products.put(productId, productInfo);
    }

    /**
     * Returns at once. sendNotify runs later on the GL render thread, like every other queue
     * method here.
     */
    protected void queueNotify(final String message, final String status) {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendNotify(message, status);
            }
        });
    }

    protected void queueFailure(final String message) {
        this.glView.queueEvent(new Runnable() {
           public void run() {
               sendFailure(message);
           }
        });
    }

    /**
     * For example, with a US default locale, ("EUR", 1.99) gives "€1.99". Currency.getInstance
     * throws IllegalArgumentException for a code it does not know.
     */
    public static String formatPrice(String currencyCode, double priceAmount) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.getDefault());
        nf.setCurrency(Currency.getInstance(currencyCode));
        return nf.format(priceAmount);
    }

    protected void queueRestore() {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendRestore();
            }
        });
    }

    protected void queueQuery(final String status) {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendQuery(status);
            }
        });
    }

    protected void queueInit() {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendInit();
            }
        });
    }

    protected void queueConfirm(final String orderId) {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendConfirm(orderId);
            }
        });
    }

    protected void queuePurchase(
            final String sku,
            final String orderId,
            final int quantity,
            final String receipt,
            final String signedData,
            final String productId,
            final String currencyCode,
            final double priceAmount
    ) {
        this.glView.queueEvent(new Runnable() {
           public void run() {
               sendPurchase(sku, orderId, quantity, receipt, signedData, productId, currencyCode, priceAmount);
           }
        });
    }

    protected void queueLog(final String message) {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendLog(message);
            }
        });
    }

    /**
     * Both calls share one Runnable, so the product event always reaches native code just before
     * the query status, with no other queued event between them.
     */
    protected void queueEventPair(final String query, final String key, final String value) {
        this.glView.queueEvent(new Runnable() {
            public void run() {
                sendProductEvent(key, value);
                sendQuery(query);
            }
        });
    }


    public abstract void connectBilling();
    public abstract void buyProduct(String key);
    public abstract void requestProducts(String keys[]);

    /**
     * The default ignores value and treats key as a product to buy.
     */
    public void handleEvent(String key, String value) {
        this.buyProduct(key);
    }

    /**
     * The default does nothing; subclasses override it to react to errors.
     */
    public void onError(String title) {
    }

    /**
     * The queue methods call these static forwarders on the GL thread. Each passes its arguments
     * to BillingNatives unchanged.
     */
    protected static void sendNotify(String message, String status) {
        BillingNatives.sendNotify(message, status);
    }

    protected static void sendFailure(String failure) {
        BillingNatives.sendFailure(failure);
    }

    protected static void sendRestore() {
        BillingNatives.sendRestore();
    }

    protected static void sendQuery(String status) {
        BillingNatives.sendQuery(status);
    }

    protected static void sendInit() {
        BillingNatives.sendInit();
    }

    protected static void sendConfirm(String orderId) {
        BillingNatives.sendConfirm(orderId);
    }

    /**
     * The argument order must match BillingNatives.sendPurchase, since values are passed straight
     * through by position.
     */
    protected static void sendPurchase(
            String sku,
            String orderId,
            int quantity,
            String receipt,
            String signedData,
            String productId,
            String currencyCode,
            double priceAmount
    ) {
        BillingNatives.sendPurchase(sku, orderId, quantity, receipt, signedData, productId, currencyCode, priceAmount);
    }

    protected static void sendLog(String status) {
        BillingNatives.sendLog(status);
    }

    protected static void sendProductEvent(String key, String value) {
        BillingNatives.sendProductEvent(key, value);
    }
}
