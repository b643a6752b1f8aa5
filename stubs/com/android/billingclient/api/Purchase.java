// Stand-in for a purchase of the billing library.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson) {
        // The string is only kept here; the billing library's Purchase also parses it as JSON.
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
