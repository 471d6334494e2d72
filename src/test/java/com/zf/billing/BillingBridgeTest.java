/*
 * Tests the billing bridge that Engine.start registers in the ServiceLocator. Two SKUs are added
 * before each test. The tests check SKU lookup and price formatting, and that connecting, product
 * queries and purchases end in BillingNatives lines in Engine.output() once the GL thread's queue
 * is drained.
 */
package com.zf.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zf.Engine;
import com.zf3.core.ServiceLocator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgeTest {
    private BillingBridge billing;

    @Before
    public void start() {
        Engine.start();
        // Engine.start must run first, because the bridge is looked up in the ServiceLocator
        // rather than built by the test.
        billing = ServiceLocator.getInstance().getService(BillingBridge.class);
        billing.addSku("coins", new BillingBridge.SkuInfo("sku.coins"));
        // "vip" is given the type "subs", while "coins" uses the one-argument constructor, so both
        // SKU kinds are registered.
        billing.addSku("vip", new BillingBridge.SkuInfo("sku.vip", "subs"));
    }

    @Test
    public void productsAreListedAndFoundBySku() {
        assertEquals(new HashSet<String>(Arrays.asList("sku.coins", "sku.vip")), new HashSet<String>(billing.listSkus()));
        assertEquals("vip", billing.getProductIdBySku("sku.vip"));
        // An unknown SKU gives the empty string, not null, so callers compare against "".
        assertEquals("", billing.getProductIdBySku("sku.none"));
    }

    @Test
    public void formatPriceUsesCurrencySymbolAndRejectsUnknownCode() {
        Locale previous = Locale.getDefault();
        // The formatted text depends on the default locale, so it is pinned to US here and
        // restored in finally, leaving other tests unaffected.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("$1.99", BillingBridge.formatPrice("USD", 1.99));
            BillingBridge.formatPrice("XYZW", 1.99);
            // This line is reached only if the unknown code is accepted. AssertionError is not an
            // IllegalArgumentException, so the empty catch does not swallow it.
            throw new AssertionError("unknown currency accepted");
        } catch (IllegalArgumentException expected) {
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void connectMakesBridgeReadyAndInitReachesEngine() throws Exception {
        assertFalse(billing.isActive());
        billing.connectBilling();
        assertTrue(billing.isActive() && billing.isReady());
        // Calls to the engine are queued for the GL thread, and they appear in Engine.output()
        // only after draining.
        Engine.drainGlThread();
        assertTrue(Engine.output().contains("BillingNatives.sendInit\n"));
    }

    @Test
    public void knownProductReachesEngineAsEventThenQuery() throws Exception {
        // "nothing" is not registered, so only "coins" yields a product event, and that event must
        // come directly before the query result.
        billing.requestProducts(new String[] {"nothing", "coins"});
        Engine.drainGlThread();
        String out = Engine.output();
        assertTrue(out, out.contains("BillingNatives.sendProductEvent coins sku.coins\nBillingNatives.sendQuery ok\n"));
        assertFalse(out, out.contains("sendProductEvent nothing"));
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        billing.buyProduct("coins");
        // A purchase and an event for a registered product both end in sendFailure, in call order,
        // and no sendPurchase line appears.
        billing.handleEvent("vip", "ignored");
        Engine.drainGlThread();
        String out = Engine.output();
        assertTrue(out, out.contains("BillingNatives.sendFailure coins\nBillingNatives.sendFailure vip\n"));
        assertFalse(out, out.contains("sendPurchase"));
    }
}
