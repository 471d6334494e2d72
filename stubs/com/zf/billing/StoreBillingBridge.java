package com.zf.billing;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It knows the products
 * added through addSku and answers every purchase as unpaid.
 */
public class StoreBillingBridge extends BillingBridge {
    private boolean ready = false;

    public StoreBillingBridge(Activity activity, GLSurfaceView glView) {
        super(activity, glView);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isConnected() {
        return ready;
    }

    @Override
    public void connectBilling() {
        active = true;
        ready = true;
        queueInit();
    }

    @Override
    public void buyProduct(String key) {
        queueFailure(key);
    }

    @Override
    public void requestProducts(String[] keys) {
        for (String key : keys) {
            if (containsProduct(key)) {
                queueEventPair("ok", key, getProductSku(key));
            } else {
                queueLog("unknown product " + key);
            }
        }
    }
}
