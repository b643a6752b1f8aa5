/*
 * Wraps a BillingClient whose purchase listener is this class. The constructor starts the
 * connection; once setup reports OK, it tells the game's listener and queries the owned in-app
 * purchases. Those owned purchases and the results of launched purchase flows both pass through
 * onPurchasesUpdated, which forwards only OK results. Consume results go to onConsumeFinished, and
 * SKU details go straight to the listener the caller passes. destroy ends the connection.
 */
package com.github.welnerix;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
    Connects to the billing client and hands purchase updates and consume results on to the
    game's BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener
{
    private static final String TAG = "WelneRix_A_bill";

    public interface BillingUpdatesListener
    {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int responseCode);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener)
    {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Registering this object is what routes the results of launchBillingFlow into
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override public void onBillingSetupFinished(int responseCode)
            {
                if (responseCode == BillingResponse.OK)
                {
                    updatesListener.onBillingClientSetupFinished();
                    // This runs only after an OK setup, so purchases the user already owns reach
                    // the listener as soon as billing is ready.
                    queryPurchases();
                }
                else
                {
                    // After a failed setup nothing retries the connection, and the game's listener
                    // gets no call at all.
                    Log.e(TAG, "Billing setup failed: " + responseCode);
                }
            }
        });
    }

    /**
     * This handles both new purchase flows and the owned purchases reported by queryPurchases. A
     * non-OK code, such as USER_CANCELED (1) when a flow is dismissed, is only logged, and the
     * listener is not called.
     */
    @Override public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        if (responseCode == BillingResponse.OK)
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        else
            Log.i(TAG, "Purchase not made: " + responseCode);
    }

    public void initiatePurchaseFlow(String skuId, String billingType)
    {
        // billingType is passed through unchecked; it is a SKU type such as
        // BillingClient.SkuType.INAPP.
        mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build());
    }

    public void consumeAsync(String purchaseToken)
    {
        mBillingClient.consumeAsync(purchaseToken, new ConsumeResponseListener()
        {
            @Override public void onConsumeResponse(int responseCode, String token)
            {
                // The library gives (responseCode, token), but the listener takes them as (token,
                // responseCode).
                mBillingUpdatesListener.onConsumeFinished(token, responseCode);
            }
        });
    }

    /** Hands the owned in-app purchases to the listener. */
    public void queryPurchases()
    {
        // This call returns its result directly rather than through a callback, and it asks only
        // for INAPP purchases. Routing the result through onPurchasesUpdated applies the same OK
        // check as a new purchase.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    /**
     * The caller's listener receives the details directly; this class keeps nothing from the
     * answer.
     */
    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener)
    {
        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
    }

    public void destroy()
    {
        mBillingClient.endConnection();
    }
}
