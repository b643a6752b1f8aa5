/*
 * Shows AdMob ads when native code sends request codes. The constructor loads all three ads at
 * once: it adds the banner hidden to the given layout, and it makes the interstitial and the
 * rewarded video load again from their close callbacks, so each has a fresh ad for the next
 * request. OnUserCommand turns each code into a visibility change or a show call. The one answer
 * that goes back to native code is the reward's amount, sent through the activity's
 * nativeUserActivityCallback.
 */
package com.github.welnerix;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
    WelneRix ads: a banner in the engine's layout, an interstitial and a rewarded video, each
    loaded at start and loaded again after it is shown.
 */
public class AdmobExtension
{
    private static final String TAG = "WelneRix_A_ads";

    //request code ads
    private static final int REQUEST_BANNER_SHOW = 3001;
    /**
     * Native code sends these codes, and OnUserCommand compares against them; REQUEST_BANNER_SHOW
     * is 3001 and the others follow up to 3004.
     */
    private static final int REQUEST_BANNER_HIDE = 3002;
    private static final int REQUEST_INTERSTITIAL_SHOW = 3003;
    private static final int REQUEST_REWARDED_SHOW = 3004;
    // Sent through nativeUserActivityCallback with the reward's amount once it is earned
    private static final int RESPONSE_REWARDED = 3004;

    private final WelneRix mActivity;
    /**
     * These three fields are package-private rather than private, so code in the same package can
     * reach them; the tests read mAdView this way.
     */
    final AdView mAdView;
    final InterstitialAd mInterstitialAd;
    final RewardedVideoAd mRewardedVideoAd;

    public AdmobExtension(WelneRix activity, ViewGroup layout)
    {
        mActivity = activity;
        // The banner is loaded now and stays hidden until native code asks for it.
        mAdView = new AdView(activity);
        mAdView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        mAdView.setVisibility(View.GONE);
        layout.addView(mAdView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override public void onAdClosed()
            {
                // An InterstitialAd object shows a loaded ad once. Without this reload, the next
                // REQUEST_INTERSTITIAL_SHOW would find isLoaded false and would only be logged.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override public void onRewarded(RewardItem reward)
            {
                // The reward's amount goes to native code as the second argument of the callback.
                mActivity.nativeUserActivityCallback(RESPONSE_REWARDED, reward.getAmount());
            }

            @Override public void onRewardedVideoAdClosed()
            {
                // This listener does for the rewarded video what onAdClosed does for the
                // interstitial, so a later REQUEST_REWARDED_SHOW finds an ad loaded.
                loadRewardedVideo();
            }
        });
        loadRewardedVideo();
    }

    /**
     * The constructor calls this for the first load, and the close listener calls it for every
     * reload, so both use the same ad unit id.
     */
    private void loadRewardedVideo()
    {
        mRewardedVideoAd.loadAd(mActivity.getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    /** A command from native code that WelneRix itself doesn't handle. */
    public void OnUserCommand(int command)
    {
        // Banner commands only toggle visibility and never check whether the banner has loaded.
        // The two show commands need their ad loaded; when it isn't, they fall through to the log
        // branch below.
        if (command == REQUEST_BANNER_SHOW) {
            mAdView.setVisibility(View.VISIBLE);
        }
        else if (command == REQUEST_BANNER_HIDE) {
            mAdView.setVisibility(View.GONE);
        }
        else if (command == REQUEST_INTERSTITIAL_SHOW && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else if (command == REQUEST_REWARDED_SHOW && mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
        else {
            Log.i(TAG, "command " + command + " not done: unknown, or its ad is not loaded");
        }
    }
}
