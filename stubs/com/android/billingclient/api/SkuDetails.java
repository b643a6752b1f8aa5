// Stand-in for a product's details in the billing library.
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + originalJson;
    }
}
