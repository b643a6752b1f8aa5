// Stand-in for the Play billing library with its store: one store for the process. It answers
// unpaid: a purchase flow is cancelled unless a test's own call has set the store to pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean paying;

    private final PurchasesUpdatedListener listener;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: whether purchase flows are paid from now on. */
    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * This reports OK at once on the caller's thread, whereas the real client connects to the Play
     * service asynchronously and can report a failure.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** The store holds nothing per connection, so there is nothing to release. */
    public void endConnection() {
    }

    /**
     * No purchase screen is shown here, and the listener gets the result before this method
     * returns; the real flow answers later, after the user finishes in the Play store UI.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paying) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        String token = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(new JSONObject(Map.of("productId", params.getSku(), "purchaseToken", token)).toString());
        OWNED.put(token, purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    /**
     * skuType is ignored here, so every owned purchase comes back, unlike the real query, which
     * returns only that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(OWNED.values()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int responseCode = OWNED.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        consumeListener.onConsumeResponse(responseCode, purchaseToken);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(new JSONObject(Map.of("productId", sku, "type", params.getSkuType())).toString()));
        }
        detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
    }
}
